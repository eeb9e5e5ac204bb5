package com.studio.weather.forecast.appwidgets.items;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the 4x3 widget's daily list its rows; the intent carries the widget id.
 */
public class WidgetDailyService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent is handed on whole so the factory can read the widget id.
        return new DailyWidgetFactory(getApplicationContext(), intent);
    }
}
