/*
 * Connects an AboutActivity to its inflated views. The constructor looks up the version text view
 * and toolbar into the activity's fields. It also puts debounced click listeners on the feedback,
 * share, rate and more-apps views, and each listener calls the matching activity method. The four
 * clicked views are kept so that unbind can detach their listeners, and unbind may run only once.
 */
package com.studio.weather.forecast.ui.about;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View feedbackView;

  private View shareView;

  private View rateView;

  private View moreAppView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // A required lookup fails with an error naming the given field or method string if the id is
    // missing from source.
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onFeedbackClicked'");
    feedbackView = view;
    // The debouncing listener suppresses rapid repeat clicks before it calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rate, "method 'onRateClicked'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_app, "method 'onMoreAppClicked'");
    moreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreAppClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The first unbind nulls target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersionName = null;
    target.toolbar = null;

    // Each anonymous listener captures target, so detaching the listeners stops the views from
    // keeping the activity reachable.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    moreAppView.setOnClickListener(null);
    moreAppView = null;
  }
}
