/*
 * Connects NotificationSettingFragment to its inflated layout. The constructor looks up each view
 * by id and fills fifteen @BindView fields in the fragment. It also sets twelve click listeners
 * that call the fragment's handlers. ButterKnife.bind in the fragment builds this object and
 * returns it as the fragment's Unbinder. unbind must run once per bind; afterwards the fragment's
 * fields are null and the twelve views hold no listener.
 */
package com.studio.weather.forecast.ui.settings.notifications;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class NotificationSettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; set to null by unbind to mark the bindings cleared.
     */
    private NotificationSettingFragment target;

    /**
     * One field per view that gets a click listener; the fragment's own fields cannot be used to
     * remove listeners because the container has none.
     */
    private View viewRlOngoingNotification;
    private View viewSwitchOngoingNotification;
    private View viewIvOverlaySettingOngoingNotification;
    private View viewIvOverlaySettingDailyNotification;
    private View viewRlLocationOngoingNotification;
    private View viewRlInformationOnStatusBar;
    private View viewRlDailyNotification;
    private View viewSwitchDailyNotification;
    private View viewRlLocationsDailyNotification;
    private View viewRlAfternoonTime;
    private View viewRlMorningTime;
    private View viewFragmentContainer;

    public NotificationSettingFragment_ViewBinding(final NotificationSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id, and this text names the
        // field and method in that error. castView then checks the type, here SwitchCompat.
        view = Utils.findRequiredView(source, R.id.switch_ongoing_notification, "field 'switchOngoingNotification' and method 'onSwitchOngoingNotificationClicked'");
        target.switchOngoingNotification = Utils.castView(view, R.id.switch_ongoing_notification, "field 'switchOngoingNotification'", SwitchCompat.class);
        viewSwitchOngoingNotification = view;
        // The debounced listener ignores a tap that arrives before the previous tap's re-enable
        // has run on the main thread. A quick double tap therefore flips the switch once, not
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchOngoingNotificationClicked();
            }
        });
        // The row gets the same handler as its switch, so a tap on either flips the ongoing
        // notification and its overlay.
        view = Utils.findRequiredView(source, R.id.rl_ongoing_notification, "field 'rlOngoingNotification' and method 'onSwitchOngoingNotificationClicked'");
        target.rlOngoingNotification = Utils.castView(view, R.id.rl_ongoing_notification, "field 'rlOngoingNotification'", RelativeLayout.class);
        viewRlOngoingNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchOngoingNotificationClicked();
            }
        });
        // A label bound as a field only, with no listener, so unbind nulls it but has no listener
        // to remove.
        target.tvInformationOnStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_information_on_status_bar, "field 'tvInformationOnStatusBar'", TextView.class);
        // The information row is both a field and a click target; its tap asks the presenter for
        // the information-type dialog.
        view = Utils.findRequiredView(source, R.id.rl_information_on_status_bar, "field 'rlInformationOnStatusBar' and method 'onInformationOnStatusBarClicked'");
        target.rlInformationOnStatusBar = Utils.castView(view, R.id.rl_information_on_status_bar, "field 'rlInformationOnStatusBar'", RelativeLayout.class);
        viewRlInformationOnStatusBar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInformationOnStatusBarClicked();
            }
        });
        // The ongoing location row forwards its tap so the presenter opens its address dialog.
        view = Utils.findRequiredView(source, R.id.rl_location_ongoing_notification, "field 'rlLocationOngoingNotification' and method 'onLocationOngoingNotificationClicked'");
        target.rlLocationOngoingNotification = Utils.castView(view, R.id.rl_location_ongoing_notification, "field 'rlLocationOngoingNotification'", RelativeLayout.class);
        viewRlLocationOngoingNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationOngoingNotificationClicked();
            }
        });
        // The overlay takes the empty fakeClick handler. Setting any click listener makes the view
        // clickable, which is what stops a tap from reaching the settings under it while the
        // ongoing notification is off.
        view = Utils.findRequiredView(source, R.id.iv_overlay_setting_ongoing_notification, "field 'ivOverlaySettingOngoingNotification' and method 'fakeClick'");
        target.ivOverlaySettingOngoingNotification = Utils.castView(view, R.id.iv_overlay_setting_ongoing_notification, "field 'ivOverlaySettingOngoingNotification'", ImageView.class);
        viewIvOverlaySettingOngoingNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
        // The daily section repeats the ongoing pattern: the switch and its row both call
        // onSwitchDailyNotificationClicked.
        view = Utils.findRequiredView(source, R.id.switch_daily_notification, "field 'switchDailyNotification' and method 'onSwitchDailyNotificationClicked'");
        target.switchDailyNotification = Utils.castView(view, R.id.switch_daily_notification, "field 'switchDailyNotification'", SwitchCompat.class);
        viewSwitchDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchDailyNotificationClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_daily_notification, "field 'rlDailyNotification' and method 'onSwitchDailyNotificationClicked'");
        target.rlDailyNotification = Utils.castView(view, R.id.rl_daily_notification, "field 'rlDailyNotification'", RelativeLayout.class);
        viewRlDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchDailyNotificationClicked();
            }
        });
        // The morning label is a field only. Its row, bound next, calls onMorningTimeClicked,
        // which passes true to the presenter's time picker.
        target.tvMorningTime = Utils.findRequiredViewAsType(source, R.id.tv_morning_time, "field 'tvMorningTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_morning_time, "field 'rlMorningTime' and method 'onMorningTimeClicked'");
        target.rlMorningTime = Utils.castView(view, R.id.rl_morning_time, "field 'rlMorningTime'", RelativeLayout.class);
        viewRlMorningTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMorningTimeClicked();
            }
        });
        // The afternoon label and row mirror the morning pair, but the row's handler passes false
        // to the time picker.
        target.tvAfternoonTime = Utils.findRequiredViewAsType(source, R.id.tv_afternoon_time, "field 'tvAfternoonTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_afternoon_time, "field 'rlAfternoonTime' and method 'onAfternoonTimeClicked'");
        target.rlAfternoonTime = Utils.castView(view, R.id.rl_afternoon_time, "field 'rlAfternoonTime'", RelativeLayout.class);
        viewRlAfternoonTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAfternoonTimeClicked();
            }
        });
        // The locations label is bound as a field only. The row below it calls
        // onLocationsDailyNotificationClicked to open the alert-addresses dialog.
        target.tvLocations = Utils.findRequiredViewAsType(source, R.id.tv_locations, "field 'tvLocations'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_locations_daily_notification, "field 'rlLocationsDailyNotification' and method 'onLocationsDailyNotificationClicked'");
        target.rlLocationsDailyNotification = Utils.castView(view, R.id.rl_locations_daily_notification, "field 'rlLocationsDailyNotification'", RelativeLayout.class);
        viewRlLocationsDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationsDailyNotificationClicked();
            }
        });
        // The second overlay, over the daily section, also gets the empty handler so taps stop
        // there while the daily notification is off.
        view = Utils.findRequiredView(source, R.id.iv_overlay_setting_daily_notification, "field 'ivOverlaySettingDailyNotification' and method 'fakeClick'");
        target.ivOverlaySettingDailyNotification = Utils.castView(view, R.id.iv_overlay_setting_daily_notification, "field 'ivOverlaySettingDailyNotification'", ImageView.class);
        viewIvOverlaySettingDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
        // fragment_container gets a listener but no field in the fragment, so it appears only in
        // this class's listener list.
        view = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeClick'");
        viewFragmentContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        NotificationSettingFragment target = this.target;
        // A second call throws instead of clearing again. Nulling target first means a failure
        // later in this method still counts as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields means any use of them after unbind gets null rather than a
        // stale view.
        target.switchOngoingNotification = null;
        target.rlOngoingNotification = null;
        target.tvInformationOnStatusBar = null;
        target.rlInformationOnStatusBar = null;
        target.rlLocationOngoingNotification = null;
        target.ivOverlaySettingOngoingNotification = null;
        target.switchDailyNotification = null;
        target.rlDailyNotification = null;
        target.tvMorningTime = null;
        target.rlMorningTime = null;
        target.tvAfternoonTime = null;
        target.rlAfternoonTime = null;
        target.tvLocations = null;
        target.rlLocationsDailyNotification = null;
        target.ivOverlaySettingDailyNotification = null;

        // Each listener is removed as well, because every anonymous listener holds the fragment,
        // and a view outliving it would keep it reachable.
        viewSwitchOngoingNotification.setOnClickListener(null);
        viewSwitchOngoingNotification = null;
        viewRlOngoingNotification.setOnClickListener(null);
        viewRlOngoingNotification = null;
        viewRlInformationOnStatusBar.setOnClickListener(null);
        viewRlInformationOnStatusBar = null;
        viewRlLocationOngoingNotification.setOnClickListener(null);
        viewRlLocationOngoingNotification = null;
        viewIvOverlaySettingOngoingNotification.setOnClickListener(null);
        viewIvOverlaySettingOngoingNotification = null;
        viewSwitchDailyNotification.setOnClickListener(null);
        viewSwitchDailyNotification = null;
        viewRlDailyNotification.setOnClickListener(null);
        viewRlDailyNotification = null;
        viewRlMorningTime.setOnClickListener(null);
        viewRlMorningTime = null;
        viewRlAfternoonTime.setOnClickListener(null);
        viewRlAfternoonTime = null;
        viewRlLocationsDailyNotification.setOnClickListener(null);
        viewRlLocationsDailyNotification = null;
        viewIvOverlaySettingDailyNotification.setOnClickListener(null);
        viewIvOverlaySettingDailyNotification = null;
        viewFragmentContainer.setOnClickListener(null);
        viewFragmentContainer = null;
    }
}
