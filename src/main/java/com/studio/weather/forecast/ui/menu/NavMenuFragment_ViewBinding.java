/*
 * Connects NavMenuFragment to its layout. It looks up the RecyclerView field by id and gives the
 * close, add-location and settings views click listeners that call the fragment's matching
 * handlers. unbind clears the field and removes those listeners, and it may run only once.
 */
package com.studio.weather.forecast.ui.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class NavMenuFragment_ViewBinding implements Unbinder {
  private NavMenuFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View closeNavView;

  private View addLocationView;

  private View settingsView;

  public NavMenuFragment_ViewBinding(final NavMenuFragment target, View source) {
    this.target = target;

    View view;
    target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_nav, "method 'onIvCloseNavClicked'");
    closeNavView = view;
    // A debounced listener ignores a click that comes right after another, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onIvCloseNavClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_location, "method 'onAddLocationClicked'");
    addLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onAddLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'onSettingsClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onSettingsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NavMenuFragment target = this.target;
    // A second unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAddress = null;

    closeNavView.setOnClickListener(null);
    closeNavView = null;
    addLocationView.setOnClickListener(null);
    addLocationView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
