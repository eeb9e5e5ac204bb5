/*
 * Shows a floating, non-cancelable card with the current weather for one address and lets the user
 * open the app from it. showDialog inflates and binds the layout, styles the settings link, sets
 * up an overlay window, fills the views through updateWeather, and shows the card. It then records
 * the showing in NewsPrefs. updateWeather, updateAddress and adjustBackgroundHeight touch bound
 * views, so they need showDialog to have bound them first. The click handlers dismiss the dialog
 * and may start MainActivity, and unbind releases the view references.
 */
package com.studio.weather.forecast.ui.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.markup.html.builder.HtmlBuilder;
import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.preferences.NewsPrefs;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class WeatherNewsDialog {

    /**
     * Set by showDialog and used by the layout helpers, the preference checks and every activity
     * launch, so it is null until showDialog runs.
     */
    private Context context;

    @BindView(R.id.iv_background_weather_news)
    ImageView ivBackgroundWeatherNews;

    @BindView(R.id.tv_address_name)
    TextView tvAddressName;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvHour)
    TextView tvHour;

    @BindView(R.id.tvHourType)
    TextView tvHourType;

    @BindView(R.id.tv_temp_min)
    TextView tvTempMin;

    @BindView(R.id.tv_temp_min_unit)
    TextView tvTempMinUnit;

    @BindView(R.id.tv_temp_max)
    TextView tvTempMax;

    @BindView(R.id.tv_temp_max_unit)
    TextView tvTempMaxUnit;

    @BindView(R.id.ivPrecipType)
    ImageView ivSummary;

    @BindView(R.id.tvSummary)
    TextView tvSummary;

    @BindView(R.id.tvWind)
    TextView tvWind;

    @BindView(R.id.tv_rain_probability)
    TextView tvRainProbability;

    @BindView(R.id.tv_link_app_settings)
    TextView tvLinkToAppSettings;

    @BindView(R.id.ll_turn_off_feature)
    LinearLayout llTurnOffFeature;

    @BindView(R.id.ll_content_news)
    LinearLayout llContentNews;

    @BindView(R.id.container_weather_news)
    CardView containerWeatherNews;

    private WeatherEntity weatherEntity;
    private Dialog dialog;
    private Address address;

    private Unbinder unbinder;
    private Currently currently;

    /**
     * Offset in milliseconds, as returned by TimeZone, used for the date and clock text;
     * updateWeather recomputes it on each call.
     */
    private int timeOffset = 0;

    /**
     * Every exception is caught and logged, so a failed inflate, a failed binding or a window the
     * system refuses to add leaves no visible dialog and nothing propagates to the caller.
     */
    public void showDialog(final Context context,
                           final Address address,
                           WeatherEntity weatherEntity,
                           DialogInterface.OnDismissListener dismissListener) {
        try {
            this.context = context;
            this.address = address;
            this.weatherEntity = weatherEntity;
            final View view = LayoutInflater.from(this.context).inflate(R.layout.view_weather_news, null);

            // Binding has to come before any view field is used below; the returned Unbinder is
            // kept for unbind().
            unbinder = ButterKnife.bind(this, view);

            // Builds two font runs: white description text followed by a space, then the settings
            // label in light blue; Html.fromHtml turns them into styled spans.
            final HtmlBuilder htmlBuilder = new HtmlBuilder();
            htmlBuilder.font()
                    .color(Color.WHITE)
                    .text(context.getString(R.string.lbl_turn_off_feature_description))
                    .close()
                    .text(" ");

            htmlBuilder.close()
                    .font()
                    .color(Color.parseColor("#42A8D0"))
                    .text(context.getString(R.string.lbl_app_settings))
                    .close();

            // Link text pointing to the app settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the mode argument is required; FROM_HTML_MODE_LEGACY keeps the same
                // parsing as the older single-argument call.
                tvLinkToAppSettings.setText(Html.fromHtml(htmlBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                tvLinkToAppSettings.setText(Html.fromHtml(htmlBuilder.toString()));
            }

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background leaves only the card's own shape visible;
            // requireNonNull throws into the catch block if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both flags off, neither back nor an outside tap closes the card; only the
            // buttons, the second background tap or a failure in updateWeather dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            // An overlay window type lets the card appear without an activity; API 26 and later
            // take TYPE_APPLICATION_OVERLAY, older releases TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                //noinspection deprecation
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.setOnDismissListener(dismissListener);

            // Copying the current attributes keeps the window's other flags, so only the size and
            // gravity change: full width, height of the content, centered.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);

            // Views are filled before show() so the first frame already carries data.
            updateWeather(weatherEntity);
            dialog.show();

            if (NewsPrefs.shouldShowDescription(context)) {
                llTurnOffFeature.setVisibility(View.VISIBLE);
            } else {
                llTurnOffFeature.setVisibility(View.GONE);
            }

            // Both counters are updated only when every earlier step succeeded, because an
            // exception skips straight to the catch.
            NewsPrefs.incrementTurnOffCount(context);
            NewsPrefs.markNewsShown(context);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Heights in dp, converted to pixels with DateUtils.dpToPx wherever they are applied.
     */
    final int heightLarge = 330;
    final int heightMedium = 300;
    final int heightSmall = 270;
    final int heightTiny = 110;

    /**
     * The base height is 300 dp when the description row is shown and 270 dp otherwise, plus
     * addition; for example, 20 with the description gives 320 dp. The cast requires the image's
     * parent to be a FrameLayout.
     */
    public void adjustBackgroundHeight(int addition) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivBackgroundWeatherNews.getLayoutParams();

        int defaultHeight = heightSmall;
        if (NewsPrefs.shouldShowDescription(context)) {
            defaultHeight = heightMedium;
        }

        layoutParams.height = DateUtils.dpToPx(context, defaultHeight + addition);
        ivBackgroundWeatherNews.setLayoutParams(layoutParams);
    }

    /**
     * Gives the card the same base height as the background (300 or 270 dp) with 16 dp side
     * margins; the cast requires the card's parent to be a RelativeLayout.
     */
    private void adjustContainerLayout() {
        int height = heightSmall;
        if (NewsPrefs.shouldShowDescription(context)) {
            height = heightMedium;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerWeatherNews.getLayoutParams();

        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DateUtils.dpToPx(context, height);
        layoutParams.leftMargin = DateUtils.dpToPx(context, 16);
        layoutParams.rightMargin = DateUtils.dpToPx(context, 16);
        containerWeatherNews.setLayoutParams(layoutParams);
    }

    /**
     * The null check allows a call before showDialog; a second call reaches the binding's unbind
     * again, which throws IllegalStateException.
     */
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The layout is reset before the new entity is read. Any exception while filling the views
     * dismisses the dialog instead of leaving half-filled text.
     */
    @SuppressLint("DefaultLocale")
    public void updateWeather(WeatherEntity weatherEntity) {
        AppLog.log("");
        adjustContainerLayout();
        adjustBackgroundHeight(0);

        this.weatherEntity = weatherEntity;
        try {
            currently = weatherEntity.getCurrently();
            DataDay dataDay = getTodayData();

            // The final offset comes from TimeZone whenever it differs from the WeatherUtils
            // value. The device's default zone is used for the current address and the entity's
            // zone otherwise. DST savings are added when now falls in daylight time, so a zone
            // with a one-hour raw offset and one hour of DST gives 7,200,000 ms in summer.
            timeOffset = WeatherUtils.getTimezoneOffset(this.weatherEntity);
            if (address.isCurrentAddress()) {
                int rawOffset = TimeZone.getDefault().getRawOffset();
                if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())) {
                    rawOffset += TimeZone.getDefault().getDSTSavings();
                }

                if (timeOffset != rawOffset) {
                    timeOffset = rawOffset;
                }
            } else {
                // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so an unknown
                // timezone string yields a zero raw offset.
                TimeZone timeZone = TimeZone.getTimeZone(this.weatherEntity.getTimezone());
                int rawOffset = timeZone.getRawOffset();
                if (timeZone.inDaylightTime(Calendar.getInstance().getTime())) {
                    rawOffset += timeZone.getDSTSavings();
                }

                if (timeOffset != rawOffset) {
                    timeOffset = rawOffset;
                }
            }

            final boolean isDayTime = WeatherUtils.isDayTime(weatherEntity);
            @DrawableRes int backgroundImage = WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(), isDayTime);
            @DrawableRes final int iconRes = WeatherUtils.getIconResource(currently.getIcon(), isDayTime);

            // The dark-background setting replaces only the background image; the condition icon
            // set above stays.
            if (AppSettings.isDarkBackground(context)) {
                backgroundImage = R.drawable.bg_dark_widget;
            }

            ivBackgroundWeatherNews.setImageResource(backgroundImage);

            ivSummary.setImageResource(iconRes);

            tvDate.setText(DateFormatter.formatCurrentDate(context, timeOffset));

            // The 24-hour clock with an empty AM/PM label is the default; 12-hour mode overwrites
            // both views.
            tvHour.setText(DateFormatter.formatTime(timeOffset,  "HH:mm"));
            tvHourType.setText("");
            if (AppSettings.is12HourFormat(context)) {
                tvHour.setText(DateFormatter.formatTime(timeOffset, "hh:mm"));
                tvHourType.setText(DateFormatter.formatTime(timeOffset, "a"));
            }

            tvSummary.setText(WeatherUtils.getSummaryText(currently.getSummary(), context, true));
            tvAddressName.setText(address.getAddressName());

            // Daily temperatures are shown rounded as they are in Fahrenheit mode and passed
            // through TemperatureUtils.fahrenheitToCelsius otherwise.
            if (AppSettings.isFahrenheit(context)) {
                // With assertions off, a null dataDay makes the next line throw, and the outer
                // catch dismisses the dialog.
                assert dataDay != null;
                tvTempMax.setText(String.format("%d", Math.round(dataDay.getTemperatureMax())));
                tvTempMin.setText(String.format("%d", Math.round(dataDay.getTemperatureMin())));
                tvTempMinUnit.setText(context.getString(R.string.temp_f));
                tvTempMaxUnit.setText(context.getString(R.string.temp_f));
            } else {
                assert dataDay != null;
                tvTempMax.setText(DateUtils.formatNumber(Math.round(TemperatureUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()))));
                tvTempMin.setText(DateUtils.formatNumber(Math.round(TemperatureUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()))));
                tvTempMinUnit.setText(context.getString(R.string.temp_c));
                tvTempMaxUnit.setText(context.getString(R.string.temp_c));
            }

            String windSpeed = TemperatureUtils.formatWindSpeed(context, weatherEntity.getCurrently().getWindSpeed(), true);
            String windBearing = WeatherUtils.getWindDirection(currently.getWindBearing(), context);
            tvWind.setText(windSpeed + ", " + windBearing);

            // Produces text such as "(type) 37%": a probability of 0.379 times 100 gives 37.9,
            // which the int cast truncates to 37.
            StringBuilder precipChance = new StringBuilder();
            precipChance.append("(").append(WeatherUtils.getPrecipTypeText(context, currently.getPrecipType())).append(")");
            try {
                precipChance.append(" ").append((int) (currently.getPrecipProbability() * 100));
            } catch (NumberFormatException ex) {
                precipChance.append(" ").append(0);
            }
            precipChance.append("%");
            tvRainProbability.setText(precipChance.toString().trim());
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * A null address is ignored, and only the name label changes; the weather views keep their
     * data.
     */
    public void updateAddress(Address address) {
        if (address != null) {
            this.address = address;
            tvAddressName.setText(this.address.getAddressName());
        }
    }

    /**
     * Each daily entry's time is in seconds, so it is scaled to milliseconds. It is then formatted
     * as dd-MM-yyyy in the entity's timezone and compared with the current moment formatted the
     * same way, and the first match wins. With no match the first entry is returned. A null entity
     * gives null, and an empty or missing list throws inside the try, which also gives null.
     */
    private DataDay getTodayData() {
        if (weatherEntity == null) {
            return null;
        }

        try {
            List<DataDay> dataDayList = weatherEntity.getDaily().getData();
            for (int i = 0; i < dataDayList.size(); i++) {
                String dayDate = DateUtils.formatDate(dataDayList.get(i).getTime() * 1000L, weatherEntity.getTimezone(), "dd-MM-yyyy");
                String today = DateUtils.formatDate(System.currentTimeMillis(), weatherEntity.getTimezone(), "dd-MM-yyyy");

                if (dayDate.equals(today)) {
                    return dataDayList.get(i);
                }
            }

            return dataDayList.get(0);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return null;
    }

    private void reset() {

    }

    /**
     * Acts only while the dialog is showing, and clearing the reference turns later calls into
     * no-ops; dismiss() also fires the OnDismissListener passed to showDialog.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The context need not be an activity, so FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP brings
     * an existing MainActivity forward with the chosen address id.
     */
    private void openMainActivity() {
        this.reset();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ADDRESS_ID", address.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Counted per instance and never reset, so every tap after the first opens the app.
     */
    int clickCount = 0;

    // Opens the app from the second tap on the background onwards
    @OnClick(R.id.iv_background_weather_news)
    void onClickContainer() {
        clickCount++;

        if (clickCount >= 2) {
            openMainActivity();
            dismissDialog();
        }
    }

    @OnClick(R.id.btn_got_it)
    void onGotIt() {
        dismissDialog();
    }

    /**
     * The activity is started before the dialog is dismissed, while context and address are still
     * set.
     */
    @OnClick(R.id.btn_more_details)
    void onMoreDetails() {
        openMainActivity();
        dismissDialog();
    }

    /**
     * The dialog closes first, then MainActivity starts with the settings extra, and OPEN_NAV_MENU
     * is posted on the default EventBus for any subscriber.
     */
    @OnClick(R.id.tv_link_app_settings)
    void onOpenAppSettings() {
        reset();
        dismissDialog();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_APP_SETTINGS", "OPEN_APP_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        EventBus.getDefault().post(SettingsEventType.OPEN_NAV_MENU);
    }
}
