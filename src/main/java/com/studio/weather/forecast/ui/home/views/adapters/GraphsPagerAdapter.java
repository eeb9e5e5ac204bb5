/*
 * Supplies the six chart pages of a swipeable pager for one address. Page 0 is a daily temperature
 * bar chart, and pages 1 to 5 are line charts that each get their page index as the graph kind,
 * all created with the graphs-screen flag off. Titles come from a string array resource. When the
 * pager asks where an existing page belongs, that page is first pointed at this adapter's address.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.home.views.graphs.BarChartTemperatureFragment;
import com.studio.weather.forecast.ui.home.views.graphs.WeatherLineChartFragment;

public class GraphsPagerAdapter extends FragmentStatePagerAdapter {
    private long addressId;
    private String[] graphNames;

    public GraphsPagerAdapter(FragmentManager fm, long addressId, Context context) {
        super(fm);
        this.addressId = addressId;
        graphNames = context.getResources().getStringArray(R.array.graph_names);
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return BarChartTemperatureFragment.newInstance(addressId, false);
        }
        return WeatherLineChartFragment.newInstance(addressId, i, false);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Indexes past the end of the title array get an empty title, so the array may hold fewer
        // names than the six pages.
        if (i < graphNames.length) {
            return graphNames[i].toUpperCase();
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages are pointed at the current address before their position is resolved
        if (object instanceof BarChartTemperatureFragment) {
            ((BarChartTemperatureFragment) object).setAddressId(addressId);
        } else if (object instanceof WeatherLineChartFragment) {
            ((WeatherLineChartFragment) object).setAddressId(addressId);
        }
        return super.getItemPosition(object);
    }

    // Page state is not saved
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        return 6;
    }

}
