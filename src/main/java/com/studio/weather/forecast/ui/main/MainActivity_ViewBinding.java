/*
 * Connects MainActivity's annotated fields to views in its layout by ID and wires three click
 * listeners: the add-locations text to onAddNewLocation, and both the splash and the loading
 * overlay to fakeClickProgress. The constructor fills every field; unbind reverses this by nulling
 * the fields and removing the listeners, and a second unbind throws because the target reference
 * is cleared first.
 */
package com.studio.weather.forecast.ui.main;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Views that carry listeners are kept here so unbind can remove the listeners after the fields
   * are cleared.
   */
  private View addLocationView;

  private View splashView;

  private View progressView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the ID is missing from the layout.
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.errorView = Utils.findRequiredView(source, R.id.rl_error, "field 'errorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // One lookup serves both the field and the click method; castView checks the type before the
    // view is stored.
    view = Utils.findRequiredView(source, R.id.tv_add_new_locations, "field 'tvAddNewLocations' and method 'onAddNewLocation'");
    target.tvAddNewLocations = Utils.castView(view, R.id.tv_add_new_locations, "field 'tvAddNewLocations'", TextView.class);
    addLocationView = view;
    // DebouncingOnClickListener drops rapid repeat taps before it calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddNewLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash' and method 'fakeClickProgress'");
    target.frSplash = Utils.castView(view, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
    splashView = view;
    // The splash and the loading overlay share the empty handler, so taps stop at these overlays.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    target.frBannerBottom = Utils.findRequiredViewAsType(source, R.id.fr_banner_bottom, "field 'frBannerBottom'", FrameLayout.class);
    target.loadingIcon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingIcon'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navView = null;
    target.drawerLayout = null;
    target.errorView = null;
    target.ivError = null;
    target.tvError = null;
    target.tvAddNewLocations = null;
    target.frSplash = null;
    target.mProgressLoading = null;
    target.frBannerBottom = null;
    target.loadingIcon = null;

    // Listeners are removed from the kept views so they stop calling into the cleared activity.
    addLocationView.setOnClickListener(null);
    addLocationView = null;
    splashView.setOnClickListener(null);
    splashView = null;
    progressView.setOnClickListener(null);
    progressView = null;
  }
}
