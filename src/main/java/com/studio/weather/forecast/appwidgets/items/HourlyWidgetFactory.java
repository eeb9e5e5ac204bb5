/*
 * Feeds a widget's hourly forecast list. It reads the widget's address from WidgetStore, takes
 * that address's stored hourly weather, and shows five hours at a time. onCreate and
 * onDataSetChanged start a private WeatherSdk and then call loadItems, which rebuilds items.
 * getViewAt draws each entry with icon, temperature, unit and hour, using the address's offset
 * from UTC. A widget id in WidgetStore.hourlyPendingIds moves the window one page on the next data
 * change. Paging resets on an address change, on overflow and when placeholders are shown.
 */
package com.studio.weather.forecast.appwidgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.appwidgets.WidgetNavigator;
import com.studio.weather.forecast.appwidgets.provider.WidgetStore;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class HourlyWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private WidgetNavigator addressResolver;
    /**
     * Filled only by loadItems and fillPlaceholders, with up to six entries; nulls mean no data.
     */
    private volatile List<ForecastItem> items = new ArrayList<>();
    /**
     * Address whose rows are shown. It is compared in loadItems to reset paging and put into every
     * row's click intent.
     */
    private volatile long lastAddressId = 0;
    private volatile int widgetId;
    private volatile String addressName = "";
    private WeatherSdk weatherSdk;
    private AddressRepository addressRepository;
    private RemoteViews currentViews;
    /**
     * Zero-based page of five hours, advanced only through hourlyPendingIds.
     */
    private int pageIndex = 0;

    public HourlyWidgetFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        lastAddressId = WidgetStore.loadAddressId(context, widgetId);
    }

    @Override
    public void onCreate() {
        // A failed SDK start leaves items empty, so all five rows come back without data.
        if (!initServices()) return;
        loadItems();
    }

    /**
     * Called again on each data change: init is repeated, and repository and resolver are
     * recreated. Exceptions report false.
     */
    private boolean initServices() {
        try {
            // A private SDK instance, made once; onDestroy releases it.
            if (weatherSdk == null) weatherSdk = new WeatherSdk();
            weatherSdk.init(context);
            addressRepository = weatherSdk.getAddressRepository();
            addressResolver = new WidgetNavigator(context, addressRepository);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null)
            weatherSdk.release(context);
    }

    @Override
    public int getCount() {
        // Fixed at five rows even when fewer items loaded; the missing positions get bare rows
        // that still open the app.
        return 5;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Each call builds a new row, and getLoadingView reuses the latest one.
        currentViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_hourly);
        if (position <= items.size() - 1) {
            ForecastItem model = items.get(position);
            if (model != null) {
                // The entry's hour, formatted with the stored offset, goes to getIconResource with
                // the icon code.
                int hourDay = Integer.parseInt(DateUtils.formatWithOffset(model.time, model.offset, "HH"));
                currentViews.setImageViewResource(R.id.iv_item_widget_summary, WeatherUtils.getIconResource(model.icon, hourDay));
                // Data are Fahrenheit. Celsius mode converts the value and shows "C"; otherwise
                // the value is rounded and "F" is shown.
                if (!AppSettings.isFahrenheit(context)) {
                    currentViews.setTextViewText(R.id.tv_item_widget_temperature, String.valueOf(TemperatureUtils.fahrenheitToCelsius(model.temperatureMax)));
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_unit, "C");
                } else {
                    currentViews.setTextViewText(R.id.tv_item_widget_temperature, String.valueOf(Math.round(model.temperatureMax)));
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_unit, "F");
                }
                // E.g. "03:00 PM" in 12-hour mode, "15:00" otherwise.
                if (AppSettings.is12HourFormat(context))
                    currentViews.setTextViewText(R.id.tv_item_widget_hour, DateUtils.formatWithOffset(model.time, model.offset, "hh:mm a"));
                else
                    currentViews.setTextViewText(R.id.tv_item_widget_hour, DateUtils.formatWithOffset(model.time, model.offset, "HH:mm"));
            } else {
                // Placeholder rows keep the layout's own unit text.
                currentViews.setTextViewText(R.id.tv_item_widget_hour, "--");
                currentViews.setImageViewResource(R.id.iv_item_widget_summary, R.drawable.cloudy_color);
                currentViews.setTextViewText(R.id.tv_item_widget_temperature, "--");
            }
        }
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("ADDRESS_ID", lastAddressId);
        currentViews.setOnClickFillInIntent(R.id.ll_item_widget, fillInIntent);
        return currentViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null until getViewAt has run once, which makes the host fall back to its default loading
        // view.
        return currentViews;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, not tied to an hour.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * An hour has one temperature, copied into both min and max; getViewAt reads max. Times are
     * turned from seconds into milliseconds.
     */
    private ForecastItem toForecastItem(DataHour originalItem, int offset) {
        ForecastItem hourlyItem = new ForecastItem();
        hourlyItem.icon = originalItem.getIcon();
        hourlyItem.time = originalItem.getTime() * 1000L;
        hourlyItem.offset = offset;
        hourlyItem.temperatureMin = originalItem.getTemperature();
        hourlyItem.temperatureMax = originalItem.getTemperature();
        return hourlyItem;
    }

    /**
     * The address id is read fresh from WidgetStore. Exceptions are printed, leaving items partly
     * rebuilt.
     */
    private void loadItems() {
        if (addressRepository == null) return;
        try {
            long addressId = WidgetStore.loadAddressId(context, widgetId);
            Address address = addressResolver.getAddress(addressId);
            // Emptied before filling, so fillPlaceholders adds to an empty list.
            items.clear();
            ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
            if (address != null) {
                // Switching address restarts at the first page.
                if (lastAddressId != addressId)
                    pageIndex = 0;
                lastAddressId = addressId;
                WeatherEntity currentWeather = addressRepository.getWeatherEntity(addressId);
                if (currentWeather != null) {
                    // Stays 0 if reading the offset throws NumberFormatException, and times are
                    // then shown without an offset. E.g. 5.5 hours becomes 19,800,000 ms.
                    int offset = 0;
                    try {
                        // Time zone offset in hours, converted to milliseconds
                        offset = (int) (currentWeather.getOffset() * 60 * 60 * 1000);
                    } catch (NumberFormatException e) {
                        AppLog.logException(e);
                    }
                    addressName = address.getAddressName();
                    // Pages of five hours; start over when the page runs past the data
                    if ((pageIndex - 1) * 5 >= currentWeather.getHourly().getData().size())
                        pageIndex = 0;
                    // E.g. 48 hours on page 10: 50 >= 48, so paging wraps to 0.
                    if (pageIndex * 5 >= currentWeather.getHourly().getData().size())
                        pageIndex = 0;
                    int first = pageIndex * 5;
                    int last = (pageIndex + 1) * 5;
                    // E.g. 48 hours on page 9: first 45 and last 50, overflow 50 - 47 = 3, so
                    // first becomes 42 and the loop keeps 42 to 46.
                    if (last >= currentWeather.getHourly().getData().size()) {
                        int overflow = last - (currentWeather.getHourly().getData().size() - 1);
                        first = first - overflow;
                    }
                    // Stops before the last hourly entry and skips negative indices.
                    for (int i = first; i <= last; i++)
                        if (i >= 0 && i < currentWeather.getHourly().getData().size() - 1)
                            hourlyItems.add(toForecastItem(currentWeather.getHourly().getData().get(i), offset));
                } else
                    fillPlaceholders();
            } else
                fillPlaceholders();
            // Adds nothing after fillPlaceholders, so the six nulls stay.
            items.addAll(hourlyItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts six nulls into items and resets the page. loadItems clears items before calling it.
     */
    public void fillPlaceholders() {
        pageIndex = 0;
        for (int i = 0; i <= 5; i++)
            items.add(null);
    }

    @Override
    public void onDataSetChanged() {
        try {
            if (!initServices()) return;
            // Each pending entry moves this widget one page forward exactly once.
            if (WidgetStore.hourlyPendingIds.contains(String.valueOf(widgetId))) {
                WidgetStore.hourlyPendingIds.remove(String.valueOf(widgetId));
                pageIndex += 1;
            }
            loadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
