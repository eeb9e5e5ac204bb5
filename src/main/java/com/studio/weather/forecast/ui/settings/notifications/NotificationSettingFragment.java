/*
 * Shows the notification settings. An ongoing-notification switch comes with its information-type
 * and location rows. A daily-notification switch comes with morning time, afternoon time and
 * locations rows. Each section has an overlay image that is visible while its switch is unchecked.
 * Taps go to NotificationSettingsPresenter, either passing a new switch state or asking it to open
 * a dialog or time picker. The NotificationSettingView methods here only put given text into row
 * labels or a toast. The presenter is created in onCreate, attached whenever a view exists, and
 * detached in onDestroyView before the bindings are cleared.
 */
package com.studio.weather.forecast.ui.settings.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;

public class NotificationSettingFragment extends BaseFragment implements NotificationSettingView {


    @BindView(R.id.switch_ongoing_notification)
    SwitchCompat switchOngoingNotification;
    @BindView(R.id.rl_ongoing_notification)
    RelativeLayout rlOngoingNotification;
    @BindView(R.id.tv_information_on_status_bar)
    TextView tvInformationOnStatusBar;
    @BindView(R.id.rl_information_on_status_bar)
    RelativeLayout rlInformationOnStatusBar;
    @BindView(R.id.rl_location_ongoing_notification)
    RelativeLayout rlLocationOngoingNotification;
    @BindView(R.id.iv_overlay_setting_ongoing_notification)
    ImageView ivOverlaySettingOngoingNotification;
    @BindView(R.id.switch_daily_notification)
    SwitchCompat switchDailyNotification;
    @BindView(R.id.rl_daily_notification)
    RelativeLayout rlDailyNotification;
    @BindView(R.id.tv_morning_time)
    TextView tvMorningTime;
    @BindView(R.id.rl_morning_time)
    RelativeLayout rlMorningTime;
    @BindView(R.id.tv_afternoon_time)
    TextView tvAfternoonTime;
    @BindView(R.id.rl_afternoon_time)
    RelativeLayout rlAfternoonTime;
    @BindView(R.id.tv_locations)
    TextView tvLocations;
    @BindView(R.id.rl_locations_daily_notification)
    RelativeLayout rlLocationsDailyNotification;
    @BindView(R.id.iv_overlay_setting_daily_notification)
    ImageView ivOverlaySettingDailyNotification;

    private Context context;
    private Unbinder unbinder;
    private NotificationSettingsPresenter presenter;

    public static NotificationSettingFragment newInstance() {
        Bundle args = new Bundle();
        NotificationSettingFragment fragment = new NotificationSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and used for every AppSettings read, the presenter and toasts.
        context = getContext();
        // Unlike the news screen, the presenter lives from onCreate; it is attached again to each
        // view made later, as onDestroyView detaches it.
        presenter = new NotificationSettingsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating alone is not enough; ButterKnife.bind fills the @BindView fields and sets the
        // click handlers, and its Unbinder is kept for onDestroyView.
        View view = inflater.inflate(R.layout.fragment_setting_notification, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        // The switches must be set before the overlays, because both overlay methods read the
        // switch state rather than the stored flags.
        refreshSwitches();
        updateOngoingOverlay();
        updateDailyOverlay();
    }

    private void refreshSwitches() {
        // The presenter is asked to refresh first, and then each switch takes its stored flag from
        // AppSettings.
        presenter.refresh();
        switchOngoingNotification.setChecked(AppSettings.isOngoingNotificationEnabled(context));
        switchDailyNotification.setChecked(AppSettings.isDailyNotificationEnabled(context));
    }

    private void updateOngoingOverlay() {
        // Driven by the switch rather than AppSettings. For example, an unchecked ongoing switch
        // makes this overlay VISIBLE over its section.
        if (switchOngoingNotification.isChecked()) {
            ivOverlaySettingOngoingNotification.setVisibility(View.GONE);
        } else {
            ivOverlaySettingOngoingNotification.setVisibility(View.VISIBLE);
        }
    }

    private void updateDailyOverlay() {
        // Same rule for the daily section: checked hides the overlay, unchecked shows it.
        if (switchDailyNotification.isChecked()) {
            ivOverlaySettingDailyNotification.setVisibility(View.GONE);
        } else {
            ivOverlaySettingDailyNotification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showInformationType(String data) {
        // These view methods only set text on bound views, so they work between onCreateView and
        // onDestroyView, while the fields are set.
        tvInformationOnStatusBar.setText(data);
    }

    @Override
    public void showMorningAlertTime(String time) {
        tvMorningTime.setText(time);
    }

    @Override
    public void showAfternoonAlertTime(String time) {
        tvAfternoonTime.setText(time);
    }

    @Override
    public void showMessage(String message) {
        // Uses the context from onCreate rather than the view, and shows a short toast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Enable, disable the ongoing notification.
     */
    @OnClick({R.id.switch_ongoing_notification, R.id.rl_ongoing_notification})
    public void onSwitchOngoingNotificationClicked() {
        // The new state is the opposite of the stored flag, not of the switch, and the presenter
        // receives that state. For example, stored true unchecks the switch, passes false and
        // shows the overlay.
        switchOngoingNotification.setChecked(!AppSettings.isOngoingNotificationEnabled(context));
        presenter.setOngoingNotificationEnabled(switchOngoingNotification.isChecked());
        updateOngoingOverlay();
    }

    @OnClick(R.id.rl_information_on_status_bar)
    public void onInformationOnStatusBarClicked() {
        // The information-type dialog is opened by the presenter; the fragment only forwards the
        // tap.
        presenter.showInformationTypeDialog();
    }

    @OnClick(R.id.rl_location_ongoing_notification)
    public void onLocationOngoingNotificationClicked() {
        presenter.showAddressDialog();
    }

    /**
     * Enable, disable the daily notification.
     */
    @OnClick({R.id.switch_daily_notification, R.id.rl_daily_notification})
    public void onSwitchDailyNotificationClicked() {
        // Same pattern as the ongoing switch: flip from the stored flag, pass the state on, then
        // set the daily overlay from the switch.
        switchDailyNotification.setChecked(!AppSettings.isDailyNotificationEnabled(context));
        presenter.setDailyNotificationEnabled(switchDailyNotification.isChecked());
        updateDailyOverlay();
    }

    @OnClick(R.id.rl_morning_time)
    public void onMorningTimeClicked() {
        // The flag tells the presenter which time is being set: true from the morning row here,
        // false from the afternoon row below.
        presenter.showTimePicker(true);
    }

    @OnClick(R.id.rl_afternoon_time)
    public void onAfternoonTimeClicked() {
        presenter.showTimePicker(false);
    }

    @OnClick(R.id.rl_locations_daily_notification)
    public void onLocationsDailyNotificationClicked() {
        // The daily locations row opens the presenter's alert-addresses dialog, separate from the
        // ongoing notification's single address dialog.
        presenter.showAlertAddressesDialog();
    }

    // Consumes clicks so they don't reach the views underneath
    @OnClick({R.id.iv_overlay_setting_ongoing_notification, R.id.iv_overlay_setting_daily_notification, R.id.fragment_container})
    public void fakeClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks let this run even if the presenter or unbinder was never set. The
        // presenter is detached before the bindings are cleared.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
