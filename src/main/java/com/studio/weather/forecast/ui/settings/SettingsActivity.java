/*
 * Installs the toolbar as the action bar, with up navigation and the settings title. On a fresh
 * start only, it adds the four setting fragments to their containers. The menu's about item opens
 * the About screen, and up behaves like back. The news fragment is found by its container id when
 * a location name must be shown.
 */
package com.studio.weather.forecast.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.about.AboutActivity;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.ui.settings.alerts.AlertsSettingFragment;
import com.studio.weather.forecast.ui.settings.news.WeatherNewsSettingFragment;
import com.studio.weather.forecast.ui.settings.notifications.NotificationSettingFragment;
import com.studio.weather.forecast.ui.settings.units.UnitSettingFragment;

/**
 * Settings screen: hosts the units, notifications, alerts and weather news fragments; its toolbar
 * opens the About screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lbl_settings_title);

        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            // The four adds share one commit, so they land together. Each container id must exist
            // in activity_settings.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fr_setting_units, UnitSettingFragment.newInstance())
                    .add(R.id.fr_setting_notification, NotificationSettingFragment.newInstance())
                    .add(R.id.fr_setting_alerts, AlertsSettingFragment.newInstance())
                    .add(R.id.fr_setting_weather_news, WeatherNewsSettingFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Shows the name of the location chosen for the weather news.
     */
    public void showSelectedLocation(String name) {
        ((WeatherNewsSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fr_setting_weather_news))
                .showSelectedLocation(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            // True marks the click as handled, so it goes no further.
            return true;
        }
        // Any other item, home included, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen the way back does, not through a parent activity.
        onBackPressed();
        return true;
    }
}
