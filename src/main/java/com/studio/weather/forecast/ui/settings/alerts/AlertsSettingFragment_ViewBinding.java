/*
 * Connects AlertsSettingFragment's annotated fields and click methods to the inflated layout. The
 * constructor looks up each id in the source view, casts it to the field's type and assigns it.
 * For each view with a click method it installs a debouncing listener that calls that method on
 * the fragment. Each of those views is also kept in a private field so unbind can remove its
 * listener later. ButterKnife.bind in the fragment creates this object and returns it as the
 * Unbinder. unbind clears the fragment's fields and every listener, and works only once.
 */
package com.studio.weather.forecast.ui.settings.alerts;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class AlertsSettingFragment_ViewBinding implements Unbinder {

  /**
   * Non-null until unbind; its null value marks the bindings as already cleared.
   */
  private AlertsSettingFragment target;

  /**
   * Views are held here as well as in the fragment's fields because unbind needs them after those
   * fields are nulled.
   */
  private View viewFragmentContainer;

  private View viewSwitchSevereAlerts;

  private View viewRlSevereAlerts;

  private View viewFrLocationsSevereAlerts;

  private View viewSwitchRainSnowAlarm;

  private View viewRlRainSnowAlarm;

  private View viewRlChanceOfPrecipitation;

  private View viewIvOverlaySettingSevereAlerts;

  /**
   * rl_location_rain_snow_alarm has a click method but no field on the fragment, so this is its
   * only stored reference.
   */
  private View viewRlLocationRainSnowAlarm;

  private View viewIvOverlayRainSnowAlarm;

  public AlertsSettingFragment_ViewBinding(final AlertsSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.fragment_container,
        "field 'fragmentContainer' and method 'onViewClicked'");
    // castView throws if the found view is not a RelativeLayout, so a layout type change fails at
    // bind time rather than at first use.
    target.fragmentContainer = Utils.castView(view, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
    viewFragmentContainer = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The switch and its row both route to onSwitchSevereAlertsClicked, so tapping either one
    // toggles the setting.
    view = Utils.findRequiredView(source, R.id.switch_severe_alerts, "field 'switchSevereAlerts' and method 'onSwitchSevereAlertsClicked'");
    target.switchSevereAlerts = Utils.castView(view, R.id.switch_severe_alerts, "field 'switchSevereAlerts'", SwitchCompat.class);
    viewSwitchSevereAlerts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchSevereAlertsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_severe_alerts, "field 'rlSevereAlerts' and method 'onSwitchSevereAlertsClicked'");
    target.rlSevereAlerts = Utils.castView(view, R.id.rl_severe_alerts, "field 'rlSevereAlerts'", RelativeLayout.class);
    viewRlSevereAlerts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchSevereAlertsClicked();
      }
    });
    // Giving the overlay a click listener makes it clickable, so taps on it are consumed by the
    // empty onViewClicked instead of falling through to the views beneath.
    view = Utils.findRequiredView(source, R.id.iv_overlay_setting_severe_alerts,
        "field 'ivOverlaySettingSevereAlerts' and method 'onViewClicked'");
    target.ivOverlaySettingSevereAlerts = Utils.castView(view, R.id.iv_overlay_setting_severe_alerts, "field 'ivOverlaySettingSevereAlerts'", ImageView.class);
    viewIvOverlaySettingSevereAlerts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The locations frame opens the severe-alerts location dialog through the fragment.
    view = Utils.findRequiredView(source, R.id.fr_locations_severe_alerts,
        "field 'frLocationsSevereAlerts' and method 'onLocationsSevereAlertsClicked'");
    target.frLocationsSevereAlerts = Utils.castView(view, R.id.fr_locations_severe_alerts, "field 'frLocationsSevereAlerts'", FrameLayout.class);
    viewFrLocationsSevereAlerts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationsSevereAlertsClicked();
      }
    });
    // As with severe alerts, the rain/snow switch and its row share one handler.
    view = Utils.findRequiredView(source, R.id.switch_rain_snow_alarm, "field 'switchRainSnowAlarm' and method 'onSwitchRainSnowAlarmClicked'");
    target.switchRainSnowAlarm = Utils.castView(view, R.id.switch_rain_snow_alarm, "field 'switchRainSnowAlarm'", SwitchCompat.class);
    viewSwitchRainSnowAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchRainSnowAlarmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rain_snow_alarm, "field 'rlRainSnowAlarm' and method 'onSwitchRainSnowAlarmClicked'");
    target.rlRainSnowAlarm = Utils.castView(view, R.id.rl_rain_snow_alarm, "field 'rlRainSnowAlarm'", RelativeLayout.class);
    viewRlRainSnowAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchRainSnowAlarmClicked();
      }
    });
    // The label has no click method, so it is found and cast in one step and no listener view is
    // kept for it.
    target.tvChanceOfPrecipitation = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_precipitation, "field 'tvChanceOfPrecipitation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_chance_of_precipitation,
        "field 'rlChanceOfPrecipitation' and method 'onChanceOfPrecipitationClicked'");
    target.rlChanceOfPrecipitation = Utils.castView(view, R.id.rl_chance_of_precipitation, "field 'rlChanceOfPrecipitation'", RelativeLayout.class);
    viewRlChanceOfPrecipitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChanceOfPrecipitationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_overlay_rain_snow_alarm,
        "field 'ivOverlayRainSnowAlarm' and method 'onViewClicked'");
    target.ivOverlayRainSnowAlarm = Utils.castView(view, R.id.iv_overlay_rain_snow_alarm, "field 'ivOverlayRainSnowAlarm'", ImageView.class);
    viewIvOverlayRainSnowAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Only a listener is bound here; there is no fragment field to assign.
    view = Utils.findRequiredView(source, R.id.rl_location_rain_snow_alarm, "method 'onLocationRainSnowAlarm'");
    viewRlLocationRainSnowAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationRainSnowAlarm();
      }
    });
  }

  @Override
  public void unbind() {
    AlertsSettingFragment target = this.target;
    // A second call throws, so the fragment must unbind exactly once per view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work so that any repeated unbind fails fast.
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view tree.
    target.fragmentContainer = null;
    target.switchSevereAlerts = null;
    target.rlSevereAlerts = null;
    target.ivOverlaySettingSevereAlerts = null;
    target.frLocationsSevereAlerts = null;
    target.switchRainSnowAlarm = null;
    target.rlRainSnowAlarm = null;
    target.tvChanceOfPrecipitation = null;
    target.rlChanceOfPrecipitation = null;
    target.ivOverlayRainSnowAlarm = null;

    // Each anonymous listener captured target, so removing the listeners keeps the views from
    // holding the fragment reachable.
    viewFragmentContainer.setOnClickListener(null);
    viewFragmentContainer = null;
    viewSwitchSevereAlerts.setOnClickListener(null);
    viewSwitchSevereAlerts = null;
    viewRlSevereAlerts.setOnClickListener(null);
    viewRlSevereAlerts = null;
    viewIvOverlaySettingSevereAlerts.setOnClickListener(null);
    viewIvOverlaySettingSevereAlerts = null;
    viewFrLocationsSevereAlerts.setOnClickListener(null);
    viewFrLocationsSevereAlerts = null;
    viewSwitchRainSnowAlarm.setOnClickListener(null);
    viewSwitchRainSnowAlarm = null;
    viewRlRainSnowAlarm.setOnClickListener(null);
    viewRlRainSnowAlarm = null;
    viewRlChanceOfPrecipitation.setOnClickListener(null);
    viewRlChanceOfPrecipitation = null;
    viewIvOverlayRainSnowAlarm.setOnClickListener(null);
    viewIvOverlayRainSnowAlarm = null;
    viewRlLocationRainSnowAlarm.setOnClickListener(null);
    viewRlLocationRainSnowAlarm = null;
  }
}
