/*
 * Feeds a widget's daily forecast list. The factory reads the widget's address id from
 * WidgetStore, loads that address's stored weather through its own WeatherSdk, and turns a window
 * of five days into rows. onCreate and onDataSetChanged both start the SDK and then call
 * loadItems, which rebuilds the items list. getViewAt then draws one row per position, with dashes
 * for null entries. A widget id found in WidgetStore.dailyPendingIds moves the window one page
 * forward on the next data change. The page returns to 0 when the address changes or the data runs
 * out.
 */
package com.studio.weather.forecast.appwidgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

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
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class DailyWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private WidgetNavigator addressResolver;
    /**
     * Rebuilt by loadItems and read by getViewAt. It holds up to six entries: forecast items, or
     * null placeholders.
     */
    private volatile List<ForecastItem> items = new ArrayList<>();
    /**
     * The address the rows were built for. loadItems compares it to reset paging, and each row
     * sends it as ADDRESS_ID when tapped.
     */
    private volatile long lastAddressId = 0;
    private volatile int widgetId;
    private volatile String addressName = "";
    private WeatherSdk weatherSdk;
    private AddressRepository addressRepository;
    private RemoteViews currentViews;
    /**
     * Zero-based page of five days. onDataSetChanged raises it; an address change, overflow or
     * fillPlaceholders resets it to 0.
     */
    private int pageIndex = 0;

    public DailyWidgetFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        lastAddressId = WidgetStore.loadAddressId(context, widgetId);
    }

    @Override
    public void onCreate() {
        // If the SDK cannot start, items stays empty and every row comes back with no data bound.
        if (!initServices()) return;
        loadItems();
    }

    /**
     * Runs on every create and data change. The SDK object is kept, but init is called again and
     * the repository and resolver are rebuilt each time. Any exception reports false, so callers
     * skip loading.
     */
    private boolean initServices() {
        try {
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
        // Always five rows, whatever items holds. Positions past the end of items get a row with
        // no data but still with its click intent.
        return 5;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A new RemoteViews for each row; it is also kept for getLoadingView.
        currentViews = new RemoteViews(context.getPackageName(), R.layout.item_widget_daily);
        // Positions at or past items.size() skip all data binding.
        if (position <= items.size() - 1) {
            ForecastItem model = items.get(position);
            if (model != null) {
                // The hour in the address's time zone picks a day or night variant of the icon.
                int hourDay = Integer.parseInt(DateUtils.formatDate(model.time, model.timezone, "HH"));
                currentViews.setImageViewResource(R.id.iv_item_widget_summary, WeatherUtils.getIconResource(model.icon, hourDay));
                currentViews.setTextViewText(R.id.tv_item_widget_day, DateUtils.formatDate(model.time, model.timezone, "EEE"));
                // Stored temperatures are Fahrenheit. They are converted for Celsius and only
                // rounded otherwise, e.g. 71.6 shows as 72.
                if (!AppSettings.isFahrenheit(context)) {
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_min, String.valueOf(TemperatureUtils.fahrenheitToCelsius(model.temperatureMin)));
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_max, String.valueOf(TemperatureUtils.fahrenheitToCelsius(model.temperatureMax)));
                } else {
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_min, String.valueOf(Math.round(model.temperatureMin)));
                    currentViews.setTextViewText(R.id.tv_item_widget_temp_max, String.valueOf(Math.round(model.temperatureMax)));
                }
            } else {
                // Null entries come from fillPlaceholders.
                currentViews.setTextViewText(R.id.tv_item_widget_day, "--");
                currentViews.setImageViewResource(R.id.iv_item_widget_summary, R.drawable.cloudy_color);
                currentViews.setTextViewText(R.id.tv_item_widget_temp_min, "--");
                currentViews.setTextViewText(R.id.tv_item_widget_temp_max, "--");
            }
        }
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("ADDRESS_ID", lastAddressId);
        // Every row opens the app with the address id, merged into the list's template intent.
        currentViews.setOnClickFillInIntent(R.id.ll_item_widget, fillInIntent);
        return currentViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returns the last row built. Before the first getViewAt this is null, and the host then
        // uses its default loading view.
        return currentViews;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a stable id names a row slot, not a particular day.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private ForecastItem toForecastItem(DataDay originalItem, String timezone) {
        ForecastItem dailyItem = new ForecastItem();
        dailyItem.icon = originalItem.getIcon();
        // Data times are seconds; the date formatting above works in milliseconds.
        dailyItem.time = originalItem.getTime() * 1000L;
        dailyItem.timezone = timezone;
        dailyItem.temperatureMin = originalItem.getTemperatureMin();
        dailyItem.temperatureMax = originalItem.getTemperatureMax();
        return dailyItem;
    }

    /**
     * Reads the address id from WidgetStore each time, so a widget switched to another address
     * picks it up here. Exceptions are printed and leave items as far as it was rebuilt.
     */
    private void loadItems() {
        if (addressRepository == null) return;
        try {
            long addressId = WidgetStore.loadAddressId(context, widgetId);
            Address address = addressResolver.getAddress(addressId);
            // Cleared first, so placeholders from fillPlaceholders land in an empty list.
            items.clear();
            ArrayList<ForecastItem> dailyItems = new ArrayList<>();
            if (address != null) {
                // A different address restarts at page 0.
                if (lastAddressId != addressId)
                    pageIndex = 0;
                lastAddressId = addressId;
                WeatherEntity currentWeather = addressRepository.getWeatherEntity(addressId);
                if (currentWeather != null) {
                    addressName = address.getAddressName();
                    // Pages of five days; start over when the page runs past the data
                    if ((pageIndex - 1) * 5 >= currentWeather.getDaily().getData().size())
                        pageIndex = 0;
                    // E.g. 8 days on page 2: 10 >= 8, so the page wraps to 0.
                    if (pageIndex * 5 >= currentWeather.getDaily().getData().size())
                        pageIndex = 0;
                    int first = pageIndex * 5;
                    int last = (pageIndex + 1) * 5;
                    // Pulls the window back so it ends at the data's end. With 8 days on page 1,
                    // first 5 and last 10 give overflow 10 - 7 = 3, so first becomes 2.
                    if (last >= currentWeather.getDaily().getData().size()) {
                        int overflow = last - (currentWeather.getDaily().getData().size() - 1);
                        first -= overflow;
                    }
                    // Inclusive bounds below size - 1: page 0 with 8 days takes indices 0 to 5,
                    // six items, of which getCount shows five. Page 1 above takes 2 to 6.
                    for (int i = first; i <= last; i++)
                        if (i < currentWeather.getDaily().getData().size() - 1)
                            if (i >= 0)
                                dailyItems.add(toForecastItem(currentWeather.getDaily().getData().get(i), currentWeather.getTimezone()));
                } else
                    fillPlaceholders();
            } else
                fillPlaceholders();
            // After placeholders this list is empty, so items keeps the six nulls.
            items.addAll(dailyItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds six nulls straight to items and resets paging. Callers must have cleared items first.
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
            // The pending entry for this widget is used up once, and the list moves one page
            // forward before reloading.
            if (WidgetStore.dailyPendingIds.contains(String.valueOf(widgetId))) {
                WidgetStore.dailyPendingIds.remove(String.valueOf(widgetId));
                pageIndex += 1;
            }
            loadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
