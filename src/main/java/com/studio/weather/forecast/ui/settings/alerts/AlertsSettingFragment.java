/*
 * Settings screen for two alert features, severe alerts and a rain/snow alarm. It shows each
 * feature's on/off switch from AppSettings and covers a disabled section with an overlay image.
 * Taps go to AlertsSettingPresenter, which saves changes, starts or cancels background work and
 * opens choice dialogs. The presenter is created and attached in onCreateView and detached in
 * onDestroyView, so the click handlers depend on the span between those two calls. The presenter
 * calls back into setChanceOfPrecipitationText to refresh the threshold label.
 */
package com.studio.weather.forecast.ui.settings.alerts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;

public class AlertsSettingFragment extends BaseFragment implements AlertsSettingView {

  @BindView(R.id.fragment_container) RelativeLayout fragmentContainer;
  @BindView(R.id.switch_severe_alerts) SwitchCompat switchSevereAlerts;
  @BindView(R.id.rl_severe_alerts) RelativeLayout rlSevereAlerts;
  @BindView(R.id.iv_overlay_setting_severe_alerts) ImageView ivOverlaySettingSevereAlerts;
  @BindView(R.id.fr_locations_severe_alerts) FrameLayout frLocationsSevereAlerts;
  @BindView(R.id.switch_rain_snow_alarm) SwitchCompat switchRainSnowAlarm;
  @BindView(R.id.rl_rain_snow_alarm) RelativeLayout rlRainSnowAlarm;
  @BindView(R.id.tv_chance_of_precipitation) TextView tvChanceOfPrecipitation;
  @BindView(R.id.rl_chance_of_precipitation) RelativeLayout rlChanceOfPrecipitation;
  @BindView(R.id.iv_overlay_rain_snow_alarm) ImageView ivOverlayRainSnowAlarm;
  private Unbinder unbinder;
  private AlertsSettingPresenter presenter;
  /**
   * Set once in onCreate and used for every AppSettings read and for building the presenter.
   */
  private Context context;

  public static AlertsSettingFragment newInstance() {
    Bundle args = new Bundle();
    AlertsSettingFragment fragment = new AlertsSettingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured here because onCreate runs before onCreateView, where this context is handed to the
    // presenter.
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setting_alerts, container, false);
    // Binding must come before onViewCreated, which reads the bound switches and overlays; the
    // returned Unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    // A new presenter is built each time the view is created, and its constructor reads the saved
    // address list at that moment.
    presenter = new AlertsSettingPresenter(context);
    presenter.attachView(this);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter was attached in onCreateView, so its getView() is non-null here and the label
    // is filled.
    presenter.updateChanceOfPrecipitation();
    switchSevereAlerts.setChecked(AppSettings.isSevereAlertsEnabled(context));
    switchRainSnowAlarm.setChecked(AppSettings.isRainSnowAlarmEnabled(context));
    // Overlay state follows the stored flags, not the switches, so both agree on first display.
    updateSevereAlertsOverlay();
    updateRainSnowOverlay();
  }

  /**
   * Hides the overlay when the feature is on and shows it when off; clicks on the shown overlay
   * end in the empty onViewClicked.
   */
  public void updateSevereAlertsOverlay() {
    if (AppSettings.isSevereAlertsEnabled(context)) {
      ivOverlaySettingSevereAlerts.setVisibility(View.GONE);
    } else {
      ivOverlaySettingSevereAlerts.setVisibility(View.VISIBLE);
    }
  }

  public void updateRainSnowOverlay() {
    if (AppSettings.isRainSnowAlarmEnabled(context)) {
      ivOverlayRainSnowAlarm.setVisibility(View.GONE);
    } else {
      ivOverlayRainSnowAlarm.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setChanceOfPrecipitationText(String value) {
    tvChanceOfPrecipitation.setText(value);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both are null-checked because they are only set once onCreateView has run; detaching makes
    // later presenter label updates no-ops.
    if (unbinder != null) unbinder.unbind();
    if (presenter != null) {
      presenter.detachView();
    }
  }

  /**
   * Flips the saved flag rather than reading the switch. Example: saved false, user taps the
   * switch itself, SwitchCompat toggles it to true, then this line sets true again; the presenter
   * saves true, starts the job, and the overlay is hidden.
   */
  @OnClick({ R.id.rl_severe_alerts, R.id.switch_severe_alerts }) public void onSwitchSevereAlertsClicked() {
    switchSevereAlerts.setChecked(!AppSettings.isSevereAlertsEnabled(context));
    presenter.onSevereAlertsToggled(switchSevereAlerts.isChecked());
    updateSevereAlertsOverlay();
  }

  @OnClick(R.id.fr_locations_severe_alerts) public void onLocationsSevereAlertsClicked() {
    // true selects the severe-alerts location list.
    presenter.showLocationsDialog(true);
  }

  @OnClick({ R.id.switch_rain_snow_alarm, R.id.rl_rain_snow_alarm }) public void onSwitchRainSnowAlarmClicked() {
    switchRainSnowAlarm.setChecked(!AppSettings.isRainSnowAlarmEnabled(context));
    presenter.onRainSnowAlarmToggled(switchRainSnowAlarm.isChecked());
    updateRainSnowOverlay();
  }

  @OnClick(R.id.rl_chance_of_precipitation) public void onChanceOfPrecipitationClicked() {
    presenter.onChanceOfPrecipitationClicked();
  }

  @OnClick({ R.id.rl_location_rain_snow_alarm })
  public void onLocationRainSnowAlarm() {
    // false selects the rain/snow alarm location list.
    presenter.showLocationsDialog(false);
  }

  // Swallows clicks on the container and on the disabled-state overlays
  @OnClick({ R.id.fragment_container, R.id.iv_overlay_setting_severe_alerts, R.id.iv_overlay_rain_snow_alarm })
  public void onViewClicked() {
  }
}
