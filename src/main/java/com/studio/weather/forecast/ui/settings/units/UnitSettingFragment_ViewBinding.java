/*
 * Wires a UnitSettingFragment to its layout. The container and six value labels go into the
 * fragment's fields. The container and six setting rows each get a debouncing listener that calls
 * one fragment method. Every lookup is required, so a missing or wrongly typed id throws while
 * binding. Unbind may run once, and it clears the fragment's fields and every listener.
 */
package com.studio.weather.forecast.ui.settings.units;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

/**
 * Binds the unit settings views and routes the clicks of each setting row to its picker.
 */
public class UnitSettingFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind is detected.
     */
    private UnitSettingFragment target;

    /**
     * Clickable views are kept so unbind can remove their listeners. The labels have no listeners
     * and need no such field.
     */
    private View viewFragmentContainer;
    private View viewItemTimeFormat;
    private View viewItemDateFormat;
    private View viewItemTemperatureUnit;
    private View viewItemWindSpeed;
    private View viewItemPressureUnit;
    private View viewItemPrecipitationUnit;

    public UnitSettingFragment_ViewBinding(final UnitSettingFragment target, View source) {
        this.target = target;

        // One local is reused for every lookup, and each result is stored in its matching field
        // before the next reassignment.
        View view;
        // The container is both a field and a click target, so it is found once and then cast. The
        // description names both for the error message.
        view = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer' and method 'onFragmentContainerClicked'");
        // castView throws if the view under this id is not a RelativeLayout.
        target.fragmentContainer = Utils.castView(view, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
        viewFragmentContainer = view;
        // Ignores further clicks until the main thread has handled the first, so a fast double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFragmentContainerClicked();
            }
        });
        // Each typed lookup throws if the id is missing or the view is not a TextView.
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        target.tvTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_time_format, "field 'tvTimeFormat'", TextView.class);
        target.tvDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_date_format, "field 'tvDateFormat'", TextView.class);
        target.tvWindSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_unit, "field 'tvWindSpeedUnit'", TextView.class);
        target.tvPressureUnit = Utils.findRequiredViewAsType(source, R.id.tv_pressure_unit, "field 'tvPressureUnit'", TextView.class);
        target.tvPrecipitationUnit = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_unit, "field 'tvPrecipitationUnit'", TextView.class);
        // The setting rows have no field, only a click listener each.
        view = Utils.findRequiredView(source, R.id.item_time_format, "method 'onTimeFormatClicked'");
        viewItemTimeFormat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeFormatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_date_format, "method 'onDateFormatClicked'");
        viewItemDateFormat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDateFormatClicked();
            }
        });
        // This row calls the dialog method directly; the description names it for the error
        // message.
        view = Utils.findRequiredView(source, R.id.item_temperature_unit, "method 'showDialogChangeTempUnit'");
        viewItemTemperatureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeTempUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_wind_speed, "method 'onWindSpeedUnitClicked'");
        viewItemWindSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWindSpeedUnitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_pressure_unit, "method 'onPressureUnitClicked'");
        viewItemPressureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPressureUnitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_precipitation_unit, "method 'onPrecipitationUnitClicked'");
        viewItemPrecipitationUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrecipitationUnitClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UnitSettingFragment target = this.target;
        // The first unbind nulls target below, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Cleared so the fragment holds no old views once its view is gone.
        target.fragmentContainer = null;
        target.tvTemperatureUnit = null;
        target.tvTimeFormat = null;
        target.tvDateFormat = null;
        target.tvWindSpeedUnit = null;
        target.tvPressureUnit = null;
        target.tvPrecipitationUnit = null;

        // Each listener is removed before the reference is dropped. Otherwise a view still in the
        // hierarchy would keep calling the fragment.
        viewFragmentContainer.setOnClickListener(null);
        viewFragmentContainer = null;
        viewItemTimeFormat.setOnClickListener(null);
        viewItemTimeFormat = null;
        viewItemDateFormat.setOnClickListener(null);
        viewItemDateFormat = null;
        viewItemTemperatureUnit.setOnClickListener(null);
        viewItemTemperatureUnit = null;
        viewItemWindSpeed.setOnClickListener(null);
        viewItemWindSpeed = null;
        viewItemPressureUnit.setOnClickListener(null);
        viewItemPressureUnit = null;
        viewItemPrecipitationUnit.setOnClickListener(null);
        viewItemPrecipitationUnit = null;
    }
}
