/*
 * Looks up each of the fragment's views in the inflated layout, casts it to its field type and
 * assigns it. Clicks on six views are routed to the fragment's handler methods through debouncing
 * listeners. The clickable views are kept in fields so unbind can remove their listeners. Unbind
 * also nulls every bound field of the fragment and may run only once per binding.
 */
package com.studio.weather.forecast.ui.home;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.custom.WrapContentHeightViewPager;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private HomeFragment target;

  /**
   * These are held only so unbind can detach their click listeners. rl_more and iv_nav_menu are
   * looked up just for their clicks and get no fragment field.
   */
  private View addressView;
  private View locationView;
  private View nextGraphView;
  private View previousGraphView;
  private View graphsDetailView;
  private View menuView;

  /**
   * Each lookup throws if the id is missing from the layout or the view has the wrong type; the
   * string names the field or method in that error.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    View view;
    // The address name is both a field and a click target, calling onMenuClicked like the nav menu
    // icon.
    view = Utils.findRequiredView(source, R.id.tv_address_name, "field 'tvAddressName' and method 'onMenuClicked'");
    target.tvAddressName = Utils.castView(view, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    addressView = view;
    // DebouncingOnClickListener ignores further clicks until a task it posts re-enables them, so a
    // quick double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClicked();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.containerWeatherData = Utils.findRequiredViewAsType(source, R.id.container_weather_data, "field 'containerWeatherData'", NestedScrollView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    // Same pattern as above: the view is read once into view, cast into the field, saved for
    // unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.iv_add_or_detect_location, "field 'ivAddOrDetectLocation' and method 'onAddOrDetectLocation'");
    target.ivAddOrDetectLocation = Utils.castView(view, R.id.iv_add_or_detect_location, "field 'ivAddOrDetectLocation'", AppCompatImageView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddOrDetectLocation();
      }
    });
    target.errorView = Utils.findRequiredView(source, R.id.rl_error, "field 'errorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvAddNewLocations = Utils.findRequiredViewAsType(source, R.id.tv_add_new_locations, "field 'tvAddNewLocations'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.frDetailWeather = Utils.findRequiredViewAsType(source, R.id.fr_detail_weather, "field 'frDetailWeather'", FrameLayout.class);
    target.frHourlyWeather = Utils.findRequiredViewAsType(source, R.id.fr_hourly_weather, "field 'frHourlyWeather'", FrameLayout.class);
    target.frDailyWeather = Utils.findRequiredViewAsType(source, R.id.fr_daily_weather, "field 'frDailyWeather'", FrameLayout.class);
    target.frWindPressureWeather = Utils.findRequiredViewAsType(source, R.id.fr_wind_pressure_weather, "field 'frWindPressureWeather'", FrameLayout.class);
    target.frRadar = Utils.findRequiredViewAsType(source, R.id.fr_radar, "field 'frRadar'", FrameLayout.class);
    target.tvTitleOfGraph = Utils.findRequiredViewAsType(source, R.id.tv_title_of_graph, "field 'tvTitleOfGraph'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onClickNextGraph'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    nextGraphView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNextGraph();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClickPreviousGraph'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    previousGraphView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPreviousGraph();
      }
    });
    target.llGraphView = Utils.findRequiredView(source, R.id.ll_graph_view, "field 'llGraphView'");
    target.viewPagerGraphs = Utils.findRequiredViewAsType(source, R.id.viewPager_graphs, "field 'viewPagerGraphs'", WrapContentHeightViewPager.class);
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onGraphsDetail'");
    graphsDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGraphsDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_menu, "method 'onMenuClicked'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // HomeFragment.loadSubViews checks these nulled fields, through frDetailWeather, to skip work
    // after the view is gone.
    target.tvAddressName = null;
    target.swipeRefreshLayout = null;
    target.containerWeatherData = null;
    target.loadingIndicatorView = null;
    target.ivAddOrDetectLocation = null;
    target.errorView = null;
    target.ivError = null;
    target.tvError = null;
    target.tvAddNewLocations = null;
    target.ivBackground = null;
    target.frDetailWeather = null;
    target.frHourlyWeather = null;
    target.frDailyWeather = null;
    target.frWindPressureWeather = null;
    target.frRadar = null;
    target.tvTitleOfGraph = null;
    target.ivRight = null;
    target.ivLeft = null;
    target.llGraphView = null;
    target.viewPagerGraphs = null;

    // Removing the listeners keeps the views from holding the anonymous listener objects, and
    // through them the fragment, reachable.
    addressView.setOnClickListener(null);
    addressView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    nextGraphView.setOnClickListener(null);
    nextGraphView = null;
    previousGraphView.setOnClickListener(null);
    previousGraphView = null;
    graphsDetailView.setOnClickListener(null);
    graphsDetailView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
