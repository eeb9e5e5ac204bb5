/*
 * Shows the current wind speed, wind direction and pressure for one address in a WindView,
 * converted to the units chosen in AppSettings. setDataForViews stores the address, reads the
 * current conditions, picks the speed unit and pressure conversion, pushes texts and values into
 * the WindView and starts it. onResume starts the WindView and onPause stops it. Settings events
 * for wind speed unit or pressure format run setDataForViews again with the stored address. The
 * instance registers on the default EventBus in its constructor and unregisters in onDestroy.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;

import butterknife.BindView;

import com.utils.AppLog;
import com.github.ahmadnemati.wind.WindView;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base2.BaseSubView;
import com.studio.weather.forecast.units.PressureUnit;
import com.studio.weather.forecast.units.WindSpeedUnit;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WindPressureSubView extends BaseSubView {

    /**
     * Holds the last speed sent to the WindView, rounded to a whole number in the chosen unit.
     */
    private int windSpeed = 1;

    @BindView(R.id.wind_view)
    WindView windView;

    private Context context = getContext();
    private WeatherEntity weatherEntity;
    private Address address;

    public WindPressureSubView(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_wind_pressure;
    }

    public void setDataForViews(Address address) {

        // A null address returns before any state changes, so a settings event before the first
        // data leaves the view as it is.
        if (address == null || address.getWeatherEntity() == null) return;
        try {
            this.address = address;
            //===== wind pressure
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity.getCurrently() == null) return;
            String windUnit = context.getString(R.string.unit_mph);
            // The raw wind speed is shown as is, labelled mph, unless the setting is another unit.
            windSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed());
            windUnit = " " + windUnit;

            // Each branch compares the stored setting with an enum's toString. A setting that
            // matches none of them keeps the raw speed and the mph label set above.
            if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Kmh.toString())) {
                windUnit = " " + context.getString(R.string.unit_km_per_h);
                windSpeed = (int) Math.round(TemperatureUtils.toKilometersPerHour(
                        weatherEntity.getCurrently().getWindSpeed()
                ));

            } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Ms.toString())) {
                windUnit = " " + context.getString(R.string.unit_met_per_s);
                windSpeed = (int) Math.round(TemperatureUtils.toMetersPerSecond(
                        weatherEntity.getCurrently().getWindSpeed()
                ));
            } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Knot.toString())) {
                windUnit = " " + context.getString(R.string.unit_knot);
                // Plain multipliers on the raw speed: a raw 10 gives round(8.68976) = 9 here and
                // round(14.66667) = 15 in the next branch.
                windSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed() * 0.868976);
            } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Fts.toString())) {
                windUnit = " " + context.getString(R.string.unit_fts);
                windSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed() * 1.466667);
            }

            windView.setWindText(context.getString(R.string.lbl_wind));
            windView.setBarometerText(context.getString(R.string.lbl_pressure));
            windView.setWindDirectionText(String.format(" - %s", WeatherUtils.getWindDirection(weatherEntity.getCurrently().getWindBearing(), getContext())));

            // mBar and hPa both show the raw pressure rounded, and mmHg is converted and rounded.
            // inHg is converted and kept as a float so its decimals survive. Any other setting
            // sends no pressure, and the WindView keeps what it had.
            if (AppSettings.getPressureUnit(context).equals(PressureUnit.mBar.toString())
                    || AppSettings.getPressureUnit(context).equals(PressureUnit.hPa.toString())) {
                windView.setPressure(Math.round(weatherEntity.getCurrently().getPressure()));

            } else if (AppSettings.getPressureUnit(context).equals(PressureUnit.mmHg.toString())) {
                windView.setPressure(
                        Math.round(TemperatureUtils.toMillimetersOfMercury(weatherEntity.getCurrently().getPressure()))
                );

            } else if (AppSettings.getPressureUnit(context).equals(PressureUnit.inHg.toString())) {
                windView.setPressure(
                        (float) TemperatureUtils.toInchesOfMercury(weatherEntity.getCurrently().getPressure())
                );
            }

            // The unit label is the setting string itself with a leading space, not a string
            // resource.
            windView.setPressureUnit(String.format(" %s", AppSettings.getPressureUnit(context)));

            windView.setWindSpeed(windSpeed);
            windView.setWindSpeedUnit(windUnit);
            windView.setTrendType(com.github.ahmadnemati.wind.enums.TrendType.UP);

            // Started only after every value is set; an exception anywhere above is logged and
            // skips the start.
            windView.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }


    @Override
    public void onResume() {
        // Restarts the WindView that onPause stopped.
        windView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        windView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null) {
            if (event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED
                    || event.type == SettingsEventType.PRESSURE_FORMAT_CHANGED
            ) {
                setDataForViews(address);
            }

        }
    }
}
