/*
 * Draws the 4x2 weather widget for one widget id into a RemoteViews and pushes it through
 * AppWidgetManager. It resolves the widget's address from the position saved in WidgetStore and
 * uses the base class's empty view when none resolves. Otherwise it fills the clock, date,
 * address, current conditions, first-day high and low, precipitation and humidity from the
 * address's cached WeatherEntity. Without weather it shows placeholders and may start a refresh,
 * and data that is too old also triggers requestRefresh. The inherited createEmptyView,
 * requestRefresh, bindClickIntents and addressCount come from WidgetProvider.
 */
package com.studio.weather.forecast.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.DateUtils;
import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.appwidgets.provider.WidgetProvider;
import com.studio.weather.forecast.appwidgets.provider.WidgetStore;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

public class WidgetProvider_4x2 extends WidgetProvider {

    @Override
    public int getLayoutId(Context context) {
        return R.layout.view_widget_4x2;
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        try {
            // The stored id is only a starting value; once an address resolves, its own id
            // replaces it, so the refresh and mapping checks use the address actually shown.
            long addressId = WidgetStore.loadAddressId(context, widgetId);
            int position = WidgetStore.loadAddressPosition(context, widgetId);
            Address address = WidgetStore.resolveAddress(context, position, widgetId);
            // A fresh RemoteViews starts from the layout defaults, so any view not set below keeps
            // the layout's own content; it is replaced whole when no address resolves.
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), getLayoutId(context));
            if (address == null) {
                widgetView = createEmptyView(context, widgetId);
            } else {
                WeatherEntity weatherEntity = address.getWeatherEntity();
                addressId = address.getId();
                // Stays 0 when there is no weather, and is otherwise set to the location's hour to
                // choose the icon and background.
                int hourOfDay = 0;
                // Device-clock defaults are written first, in 24-hour form, and are overwritten
                // later when weather supplies the location's offset.
                widgetView.setTextViewText(R.id.tv_widget_hour, DateUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
                widgetView.setTextViewText(R.id.tv_widget_hour_type, "");
                // In 12-hour mode the AM/PM marker goes in its own view; 24-hour mode leaves it
                // empty.
                if (AppSettings.is12HourFormat(context)) {
                    widgetView.setTextViewText(R.id.tv_widget_hour, DateUtils.formatTime(System.currentTimeMillis(), "hh:mm"));
                    widgetView.setTextViewText(R.id.tv_widget_hour_type, DateUtils.formatTime(System.currentTimeMillis(), "a"));
                }
                widgetView.setTextViewText(R.id.tv_updated_time, "");
                // The date uses the device's default time zone until the weather branch replaces
                // it with the location's zone.
                widgetView.setTextViewText(R.id.tv_widget_date, DateFormatter.formatDate(context, System.currentTimeMillis(), TimeZone.getDefault().getID()));
                widgetView.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                widgetView.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);
                // Set only when there is no weather and a refresh was just requested; it forces
                // the spinner on further down.
                boolean shouldForceRefresh = false;
                if (weatherEntity != null) {
                    int offset = 0;
                    // If reading the offset throws, offset stays 0 and the clock shows unshifted
                    // time; for example, 5.5 hours becomes 5.5 × 3,600,000 = 19,800,000 ms.
                    try {
                        // offset is given in hours
                        offset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    // The current time is in seconds, so it is scaled to milliseconds; the "HH"
                    // result, 0 to 23, picks the day or night icon and background.
                    hourOfDay = Integer.parseInt(DateUtils.formatWithOffset(weatherEntity.getCurrently().getTime() * 1000L, offset, "HH"));
                    // Builds "label date time"; unlike the clock, the update stamp is formatted
                    // with formatTime and no location offset.
                    StringBuilder updatedString = new StringBuilder();
                    updatedString.append(context.getString(R.string.lbl_updated));
                    updatedString.append(" ");
                    updatedString.append(DateUtils.formatTime(weatherEntity.getUpdated(), "yyyy/MM/dd"));
                    updatedString.append(" ");
                    // Replaces the device-clock default with the location's local time.
                    widgetView.setTextViewText(R.id.tv_widget_hour, DateUtils.formatWithOffset(System.currentTimeMillis(), offset, "HH:mm"));
                    widgetView.setTextViewText(R.id.tv_widget_hour_type, "");
                    widgetView.setTextViewText(R.id.tv_widget_date, DateFormatter.formatDate(context, System.currentTimeMillis(), weatherEntity.getTimezone()));
                    if (AppSettings.is12HourFormat(context)) {
                        widgetView.setTextViewText(R.id.tv_widget_hour, DateUtils.formatWithOffset(System.currentTimeMillis(), offset, "hh:mm"));
                        widgetView.setTextViewText(R.id.tv_widget_hour_type, DateUtils.formatWithOffset(System.currentTimeMillis(), offset, "a"));
                        updatedString.append(DateUtils.formatTime(weatherEntity.getUpdated(), "hh:mm a"));
                    } else {
                        updatedString.append(DateUtils.formatTime(weatherEntity.getUpdated(), "HH:mm"));
                    }
                    widgetView.setTextViewText(R.id.tv_updated_time, updatedString.toString());
                    widgetView.setTextViewText(R.id.tv_widget_address_name, address.getAddressName());
                    widgetView.setTextViewText(R.id.tv_widget_summary, WeatherUtils.getSummaryText(weatherEntity.getCurrently().getSummary(), context, true));
                    widgetView.setImageViewResource(R.id.iv_widget_summary, WeatherUtils.getIconResource(weatherEntity.getCurrently().getIcon(), hourOfDay));
                    widgetView.setImageViewResource(R.id.iv_background_widget, WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(), hourOfDay));
                    // When the setting is not Fahrenheit, the Celsius branch shows converted
                    // values and the first daily entry supplies the high and low.
                    if (!AppSettings.isFahrenheit(context)) {
                        // The Fahrenheit value is converted, then rounded once; 71.6 becomes 22.
                        widgetView.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(TemperatureUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                        widgetView.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(TemperatureUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                        widgetView.setTextViewText(R.id.tv_widget_temperature, String.valueOf(TemperatureUtils.fahrenheitToCelsius(weatherEntity.getCurrently().getTemperature())));
                        widgetView.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_c));
                    } else {
                        // Math.round on a double gives a long, so 71.5 shows as 72 with no
                        // decimals.
                        widgetView.setTextViewText(R.id.tv_widget_temperature_max, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax())));
                        widgetView.setTextViewText(R.id.tv_widget_temperature_min, String.valueOf(Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin())));
                        widgetView.setTextViewText(R.id.tv_widget_temperature, String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                        widgetView.setTextViewText(R.id.tv_widget_temp_unit, context.getString(R.string.temp_f));
                    }
                    // Produces "label (type) NN%"; the cast truncates, so a probability of 0.999
                    // shows 99, not 100.
                    StringBuilder precipitationText = new StringBuilder();
                    precipitationText.append(context.getString(R.string.lbl_rain_probability));
                    precipitationText.append(" ");
                    precipitationText.append("(");
                    precipitationText.append(WeatherUtils.getPrecipTypeText(context, weatherEntity.getCurrently().getPrecipType()));
                    precipitationText.append(")");
                    try {
                        precipitationText.append(" ");
                        precipitationText.append((int) (weatherEntity.getCurrently().getPrecipProbability() * 100.0));
                    } catch (NumberFormatException e) {
                        precipitationText.append(" 0");
                    }
                    precipitationText.append("%");
                    widgetView.setTextViewText(R.id.tv_widget_chance_of_rain, precipitationText.toString());
                    // Humidity is rounded rather than truncated, so 0.456 shows as 46%.
                    widgetView.setTextViewText(R.id.tv_widget_humidity, context.getString(R.string.lbl_humidity) + " " + Math.round(weatherEntity.getCurrently().getHumidity() * 100.0) + "%");
                    // data older than 15 minutes is refreshed in the background
                    if (System.currentTimeMillis() - weatherEntity.getUpdated() >= 15 * 60 * 1000 && DateUtils.isNetworkConnected(context)) {
                        // The check also needs a connection, so offline the old values stay on
                        // screen; the limit is 15 × 60 × 1000 = 900,000 ms.
                        requestRefresh(context, addressId, widgetId);
                    }
                } else {
                    // An address whose refresh is recorded as failed, or a device offline, gets no
                    // request here, so the spinner stays off.
                    if (!WidgetStore.hasRefreshFailed(context, addressId) && DateUtils.isNetworkConnected(context)) {
                        requestRefresh(context, addressId, widgetId);
                        shouldForceRefresh = true;
                    }
                    widgetView.setTextViewText(R.id.tv_widget_address_name, "--");
                    widgetView.setTextViewText(R.id.tv_updated_time, "--");
                    widgetView.setTextViewText(R.id.tv_widget_summary, "--");
                    widgetView.setImageViewResource(R.id.iv_widget_summary, R.drawable.ic_cloudy);
                    widgetView.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);
                    // Only these fields are reset; high, low, rain and humidity keep the layout's
                    // default text.
                    widgetView.setTextViewText(R.id.tv_widget_temperature, "");
                    widgetView.setTextViewText(R.id.tv_widget_temp_unit, "");
                }
                // With zero or one address, stepping would land on the same one, so both arrows
                // are hidden.
                if (addressCount <= 1) {
                    widgetView.setViewVisibility(R.id.iv_next_widget, View.GONE);
                    widgetView.setViewVisibility(R.id.iv_previous_widget, View.GONE);
                } else {
                    widgetView.setViewVisibility(R.id.iv_next_widget, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.iv_previous_widget, View.VISIBLE);
                }
                // When the widget is mapped to this address, the spinner replaces the refresh
                // button.
                if (WidgetStore.isWidgetMapped(context, widgetId, addressId)) {
                    widgetView.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    widgetView.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                } else {
                    widgetView.setViewVisibility(R.id.iv_refresh_widget, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.iv_refresh_widget_animation, View.GONE);
                }
                // Comes after the mapped check so that a refresh started in this pass always shows
                // the spinner.
                if (shouldForceRefresh) {
                    widgetView.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
                    widgetView.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
                }
                // Click targets are bound only for a resolved address; the empty view keeps
                // whatever createEmptyView set.
                bindClickIntents(context, widgetView, widgetId, address);
            }
            // Pushes whichever view was built, the empty one or the filled one.
            appWidgetManager.updateAppWidget(widgetId, widgetView);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
