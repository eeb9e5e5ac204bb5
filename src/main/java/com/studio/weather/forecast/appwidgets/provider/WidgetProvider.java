/*
 * Base for the app's widget providers. Subclasses draw a widget in renderWidget and give its
 * layout id; this class handles updates, button broadcasts and the shared intents. onUpdate starts
 * the shared WeatherSdk instance, counts the addresses and renders each widget id. Buttons send
 * broadcasts back to the same subclass with a WIDGET_ACTION extra. onReceive turns next and
 * previous into WidgetNavigator calls. It turns refresh into a refreshing animation, a
 * widget-to-address mapping in WidgetStore and a WidgetDataService request. The daily list is
 * bound to WidgetDailyService, whose rows fill their address id into a launch template.
 */
package com.studio.weather.forecast.appwidgets.provider;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.appwidgets.WidgetNavigator;
import com.studio.weather.forecast.appwidgets.items.WidgetDailyService;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.services.WidgetDataService;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

public abstract class WidgetProvider extends AppWidgetProvider {

    /**
     * Number of saved addresses, refreshed on every onUpdate; this class does not read it.
     */
    protected int addressCount = 0;
    /**
     * Created once per provider object from the shared SDK's repository.
     */
    protected WidgetNavigator navigator;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The locale-wrapped context is used for rendering and also passed to super.
        context = LocaleHelper.wrap(context);
        // Uses the process-wide SDK instance, not the list factories' private ones. It is started
        // only if needed and is not released here.
        if (!WeatherSdk.getInstance().isInitialized())
            WeatherSdk.getInstance().init(context);
        // Without a repository no widget is rendered, but super.onUpdate still runs.
        if (WeatherSdk.getInstance().getAddressRepository() != null) {
            if (navigator == null)
                navigator = new WidgetNavigator(context, WeatherSdk.getInstance().getAddressRepository());
            addressCount = WeatherSdk.getInstance().getAddressRepository().getAddresses().size();
            for (int appWidgetId : appWidgetIds) {
                renderWidget(context, appWidgetManager, appWidgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as update and delete, before
        // custom actions are checked.
        super.onReceive(context, intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String action = "";
            // Stays -1 when the widget id extra is absent.
            int appWidgetId = -1;
            if (bundle.containsKey("com.realtime.weatherforecast.radarweather.WIDGET_ACTION"))
                action = bundle.getString("com.realtime.weatherforecast.radarweather.WIDGET_ACTION", "");
            if (bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID))
                appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Only broadcasts with a non-empty WIDGET_ACTION extra, as built by
            // createActionIntent, reach this block.
            if (!action.isEmpty()) {
                if (!WeatherSdk.getInstance().isInitialized())
                    WeatherSdk.getInstance().init(context);
                AppLog.log("[" + appWidgetId + "]: " + action);
                if (navigator == null)
                    navigator = new WidgetNavigator(context, WeatherSdk.getInstance().getAddressRepository());
                if (action.equals("com.realtime.weatherforecast.radarweather.WIDGET_NEXT"))
                    navigator.showNextAddress(context, appWidgetId);
                if (action.equals("com.realtime.weatherforecast.radarweather.WIDGET_PREVIOUS"))
                    navigator.showPreviousAddress(context, appWidgetId);
                // A manual refresh first clears the address's failure mark. It then continues only
                // if the address still exists and the device is online; otherwise nothing on
                // screen changes.
                if (action.equals("com.realtime.weatherforecast.radarweather.WIDGET_REFRESH")) {
                    long addressId = WidgetStore.loadAddressId(context, appWidgetId);
                    if (WidgetStore.hasRefreshFailed(context, addressId))
                        WidgetStore.clearRefreshFailed(context, addressId);
                    if (WeatherSdk.getInstance().getAddressRepository().getAddress(addressId) != null)
                        if (DateUtils.isNetworkConnected(context)) {
                            showRefreshing(context, appWidgetId, addressId);
                            WidgetStore.mapWidgetToAddress(context, appWidgetId, addressId);
                            requestRefresh(context, addressId, appWidgetId);
                        }
                }
                // Every custom action releases the shared SDK at the end, including actions that
                // match none of the three above.
                WeatherSdk.getInstance().release(context);
            }
        }
    }

    public abstract void renderWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * The layout resource id of this widget type, also used when the partial view in
     * showRefreshing is built.
     */
    public abstract int getLayoutId(Context context);

    /**
     * Wires the arrow, refresh and background buttons. The animated refresh icon sends "Fake
     * Refresh", which matches no action in onReceive, so tapping it only logs and starts and
     * releases the SDK.
     */
    protected void bindClickIntents(Context context, RemoteViews remoteViews, int appWidgetId, Address address) {
        PendingIntent pendingNext = createActionIntent(context, appWidgetId, "com.realtime.weatherforecast.radarweather.WIDGET_NEXT");
        PendingIntent pendingPrevious = createActionIntent(context, appWidgetId, "com.realtime.weatherforecast.radarweather.WIDGET_PREVIOUS");
        PendingIntent pendingRefresh = createActionIntent(context, appWidgetId, "com.realtime.weatherforecast.radarweather.WIDGET_REFRESH");
        PendingIntent pendingFakeRefresh = createActionIntent(context, appWidgetId, "Fake Refresh");
        remoteViews.setOnClickPendingIntent(R.id.iv_next_widget, pendingNext);
        remoteViews.setOnClickPendingIntent(R.id.iv_previous_widget, pendingPrevious);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh_widget, pendingRefresh);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh_widget_animation, pendingFakeRefresh);
        Intent launchIntent = new Intent(context, MainActivity.class);
        // The widget id as action gives each widget its own PendingIntent. Extras are not
        // compared, so without it FLAG_UPDATE_CURRENT would overwrite one widget's address id with
        // another's.
        launchIntent.setAction(String.valueOf(appWidgetId));
        // A null address opens the app with id 0.
        launchIntent.putExtra("ADDRESS_ID", address == null ? 0L : address.getId());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_background_widget, pendingIntent);
    }

    /**
     * Binds the daily list to WidgetDailyService; its rows fill their address id into a template
     * that opens the app.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void bindDailyList(Context context, RemoteViews remoteViews, int appWidgetId) {
        Intent widgetIntent = new Intent(context, WidgetDailyService.class);
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's own URI as data makes intents for different widget ids unequal, so each
        // widget gets its own list factory instead of sharing one.
        widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_daily_list, widgetIntent);
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setAction(String.valueOf(appWidgetId));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 1 keeps this template apart from the request-code-0 launch intents, which
        // can carry the same action.
        remoteViews.setPendingIntentTemplate(R.id.widget_daily_list, PendingIntent.getActivity(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Fallback layout showing the current day and time. Tapping it opens the app with the widget
     * id as an extra.
     */
    protected RemoteViews createEmptyView(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);
        remoteViews.setTextViewText(R.id.tv_day_widget_empty, DateUtils.formatTime(System.currentTimeMillis(), "EEEE,\nMMMM dd yyyy"));
        if (AppSettings.is12HourFormat(context))
            remoteViews.setTextViewText(R.id.tv_time_widget_empty, DateUtils.formatTime(System.currentTimeMillis(), "hh:mm a"));
        else
            remoteViews.setTextViewText(R.id.tv_time_widget_empty, DateUtils.formatTime(System.currentTimeMillis(), "HH:mm"));
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setAction(String.valueOf(appWidgetId));
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_widget_empty, pendingIntent);
        return remoteViews;
    }

    /**
     * A null id array updates every instance of the concrete subclass.
     */
    protected void updateWidget(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        } else {
            ComponentName componentName = new ComponentName(context, getClass());
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }
    }

    /**
     * Targets the concrete subclass, so its onReceive handles the click; the widget id and action
     * travel as extras.
     */
    protected PendingIntent createActionIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.realtime.weatherforecast.radarweather.WIDGET_ACTION", action);
        // The widget id in the action keeps the pending intents of different widgets apart
        intent.setAction(action + appWidgetId);
        // All action intents use request code 0. They stay apart only through the action-plus-id
        // string, and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts WidgetDataService with the address and widget id. Exceptions while starting are
     * printed, not rethrown.
     */
    protected void requestRefresh(Context context, long addressId, int appWidgetId) {
        try {
            Intent refreshIntent = new Intent(context, WidgetDataService.class);
            refreshIntent.putExtra("com.realtime.weatherforecast.radarweather.WIDGET_REFRESH", "com.realtime.weatherforecast.radarweather.WIDGET_REFRESH");
            refreshIntent.putExtra("ADDRESS_ID", addressId);
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            WidgetDataService.startRefresh(context, refreshIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showRefreshing(Context context, int appWidgetId, long addressId) {
        // Records which widget asked for this address's refresh before the animation is shown.
        WidgetStore.mapWidgetToAddress(context, appWidgetId, addressId);
        // Swap the refresh button for its animated version while loading
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
        remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
        // A partial update changes only these two visibilities and leaves the rest of the widget
        // as drawn.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, remoteViews);
    }

}
