/*
 * Shows the weather for one saved address. The presenter is created in onCreate with the address
 * id from the arguments, and it sends the address, errors and loading state back through the
 * HomeView callbacks. When an address arrives with current weather, the background is loaded and
 * the detail, hourly, daily, wind-pressure and graph sections are filled on staggered delays
 * through the shared handler, each one fading in. Without weather it shows the spinner and asks
 * the presenter to load. Clicks on sections open detail fragments in fr_fragment_detail, and
 * onDestroyView detaches the presenter and drops pending tasks before ButterKnife clears the bound
 * views.
 */
package com.studio.weather.forecast.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.custom.WrapContentHeightViewPager;
import com.studio.weather.forecast.ui.daily.DailyFragment;
import com.studio.weather.forecast.ui.home.views.DailySubview;
import com.studio.weather.forecast.ui.home.views.DetailsSubView;
import com.studio.weather.forecast.ui.home.views.HourlySubView;
import com.studio.weather.forecast.ui.home.views.WindPressureSubView;
import com.studio.weather.forecast.ui.home.views.adapters.GraphsPagerAdapter;
import com.studio.weather.forecast.ui.home.views.graphs.GraphsFragment;
import com.studio.weather.forecast.ui.hourly.HourlyFragment;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment extends BaseFragment implements HomeView {
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.container_weather_data)
    NestedScrollView containerWeatherData;
    @BindView(R.id.loading_icon)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.iv_add_or_detect_location)
    AppCompatImageView ivAddOrDetectLocation;
    @BindView(R.id.rl_error)
    View errorView;

    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_add_new_locations)
    TextView tvAddNewLocations;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    @BindView(R.id.fr_detail_weather)
    FrameLayout frDetailWeather;
    @BindView(R.id.fr_hourly_weather)
    FrameLayout frHourlyWeather;
    @BindView(R.id.fr_daily_weather)
    FrameLayout frDailyWeather;
    @BindView(R.id.fr_wind_pressure_weather)
    FrameLayout frWindPressureWeather;
    @BindView(R.id.fr_radar)
    FrameLayout frRadar;
    @BindView(R.id.tv_title_of_graph)
    TextView tvTitleOfGraph;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.ll_graph_view)
    View llGraphView;
    @BindView(R.id.viewPager_graphs)
    WrapContentHeightViewPager viewPagerGraphs;

    private Unbinder unbinder;
    // Runs the delayed loading steps; onDestroyView drops the ones still waiting.
    private final Handler handler = new Handler();
    private HomePresenter presenter;
    private GraphsPagerAdapter graphsAdapter;

    private Context context;
    private Address address;

    private HourlySubView hourlySubView;
    private DailySubview dailySubView;
    private DetailsSubView detailsSubView;
    private WindPressureSubView windPressureSubView;

    private static final String ADDRESS_ID_KEY = "ADDRESS_ID";

    /**
     * An id of 0 is not stored, and onCreate falls back to 0 when the key is absent. So
     * newInstance(0) and a fragment without arguments both give the presenter id 0.
     */
    public static HomeFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        if (addressId != 0) {
            args.putLong(ADDRESS_ID_KEY, addressId);
        }
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        long addressId = 0;
        if (getArguments() != null && getArguments().containsKey(ADDRESS_ID_KEY)) {
            addressId = getArguments().getLong(ADDRESS_ID_KEY);
        }
        presenter = new HomePresenter(context, addressId);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        llGraphView.setVisibility(View.GONE);
        containerWeatherData.setVisibility(View.GONE);
        ivAddOrDetectLocation.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingIndicatorView.show();
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.updateAddress();
        // A pull before any address is known does nothing. The refresh spinner is stopped later by
        // showLoading, hideProgress, showError or showAddress.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (address != null) {
                presenter.loadWeather(address);
            }
        });
    }

    /**
     * Swaps the content and error panel for the central spinner and stops the pull-to-refresh
     * spinner, so only one progress indicator shows while loadWeather runs.
     */
    private void showLoading() {
        containerWeatherData.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingIndicatorView.show();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String message) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingIndicatorView.hide();
        containerWeatherData.setVisibility(View.GONE);
        tvError.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddress(Address address) {
        if (address == null) {
            return;
        }

        // The address counts as new when none was shown before or the ids differ by equals. Only
        // then are the sections hidden and reset, so refreshing the same address updates them in
        // place without the fade-out.
        boolean isDifferentAddress = true;
        if (this.address != null && this.address.getId().equals(address.getId())) {
            isDifferentAddress = false;
        }

        this.address = address;

        // The top button shows a location icon for the current-location address and an add icon
        // otherwise; onAddOrDetectLocation leaves the choice of action to the presenter.
        if (this.address.isCurrentAddress()) {
            ivAddOrDetectLocation.setImageResource(R.drawable.ic_location_white);
        } else {
            ivAddOrDetectLocation.setImageResource(R.drawable.ic_add_white_24dp);
        }
        ivAddOrDetectLocation.setVisibility(View.VISIBLE);

        if (isDifferentAddress) {
            // show loading icon
            new Handler().post(() -> {
                // This runnable goes to a fresh Handler that onDestroyView does not clear, so it
                // checks that the views are still bound.
                if (loadingIndicatorView != null) {
                    loadingIndicatorView.setVisibility(View.VISIBLE);
                    loadingIndicatorView.show();
                }
            });
            // INVISIBLE keeps the sections' layout space, while alpha 0 lets fadeInView animate
            // them back to full opacity.
            frDetailWeather.setVisibility(View.INVISIBLE);
            frHourlyWeather.setVisibility(View.INVISIBLE);
            frDailyWeather.setVisibility(View.INVISIBLE);
            frWindPressureWeather.setVisibility(View.INVISIBLE);
            llGraphView.setVisibility(View.INVISIBLE);
            ViewCompat.animate(frDetailWeather).alpha(0f).setDuration(0).start();
            ViewCompat.animate(frHourlyWeather).alpha(0f).setDuration(0).start();
            ViewCompat.animate(frDailyWeather).alpha(0f).setDuration(0).start();
            ViewCompat.animate(frWindPressureWeather).alpha(0f).setDuration(0).start();
            ViewCompat.animate(llGraphView).alpha(0f).setDuration(0).start();

            // Starts the new address at the top of the scroll view.
            containerWeatherData.scrollTo(0, 0);
        }

        // show address name
        tvAddressName.setText(this.address.getAddressName());
        tvAddressName.setSelected(true);

        AppLog.debug(this.address.getAddressName());

        // Weather counts as present only when the entity and its current conditions are both
        // non-null; otherwise the screen shows loading and requests it.
        if (address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
            errorView.setVisibility(View.GONE);
            containerWeatherData.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadBackground();

            // Combined with the delays inside loadSubViews, details start at 600 ms and the other
            // sections at 625 ms, each fading in 100 ms later; for example, details begin fading
            // at 700 ms.
            handler.postDelayed(() ->
                    loadSubViews(address), 300);
        } else {
            showLoading();
            presenter.loadWeather(this.address);
        }
    }

    /**
     * Each section's subview is created and added to its container once, then only refreshed with
     * setDataForViews on later calls. All steps go through the shared handler so that
     * onDestroyView can cancel them.
     */
    private void loadSubViews(Address address) {
        // Posted tasks can run after onDestroyView, and unbinding sets this field to null.
        if (frDetailWeather == null) {
            return;
        }

        // load Details sub view
        handler.postDelayed(() -> {
            if (detailsSubView == null) {
                detailsSubView = new DetailsSubView(context);
                detailsSubView.setDataForViews(address);
                frDetailWeather.addView(detailsSubView);
            } else {
                detailsSubView.setDataForViews(address);
            }
            handler.postDelayed(() -> fadeInView(frDetailWeather), 100);
            // The central spinner is hidden as soon as the first section, details, has its data.
            handler.post(() -> loadingIndicatorView.hide());
        }, 300);

        // load hourly sub view
        handler.postDelayed(() -> {
            if (hourlySubView == null) {
                hourlySubView = new HourlySubView(context, this);
                hourlySubView.setDataForViews(address);
                frHourlyWeather.addView(hourlySubView);
            } else {
                hourlySubView.setDataForViews(address);
            }
            handler.postDelayed(() -> fadeInView(frHourlyWeather), 100);
        }, 325);

        // load daily sub view
        handler.postDelayed(() -> {
            if (dailySubView == null) {
                dailySubView = new DailySubview(context, this, this);
                dailySubView.setDataForViews(address);
                frDailyWeather.addView(dailySubView);
            } else {
                dailySubView.setDataForViews(address);
            }
            handler.postDelayed(() -> fadeInView(frDailyWeather), 100);
        }, 325);

        // load wind and pressure sub view
        handler.postDelayed(() -> {
            if (windPressureSubView == null) {
                windPressureSubView = new WindPressureSubView(context);
                windPressureSubView.setDataForViews(address);
                frWindPressureWeather.addView(windPressureSubView);
            } else {
                windPressureSubView.setDataForViews(address);
            }
            handler.postDelayed(() -> fadeInView(frWindPressureWeather), 100);
        }, 325);

        //load graphs
        handler.postDelayed(() -> {
            // The arrows are set from the pager's current item after the new adapter is attached.
            setupGraphs();
            updateArrows(viewPagerGraphs.getCurrentItem());
            handler.postDelayed(() -> fadeInView(llGraphView), 100);
        }, 325);
    }

    /**
     * Undoes the hidden, transparent state set in showAddress with a 200 ms fade to full opacity.
     */
    private void fadeInView(View view) {
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(1.0f).setDuration(200).start();
    }

    /**
     * The graph block is shown only when the address has a weather entity. The adapter is keyed by
     * the presenter's address id rather than this.address.
     */
    private void setupGraphs() {
        if (address.getWeatherEntity() != null) {
            llGraphView.setVisibility(View.VISIBLE);
        } else {
            llGraphView.setVisibility(View.GONE);
        }

        // A new adapter and page listener are attached on every load; the listener of an earlier
        // load is removed first.
        graphsAdapter = new GraphsPagerAdapter(getChildFragmentManager(), presenter.getAddressId(), context);
        viewPagerGraphs.setVisibility(View.VISIBLE);
        viewPagerGraphs.setAdapter(graphsAdapter);
        viewPagerGraphs.clearOnPageChangeListeners();
        viewPagerGraphs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvTitleOfGraph.setText(graphsAdapter.getPageTitle(position));
                updateArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener fires only on later page changes, so the first title is set by hand.
        tvTitleOfGraph.setText(graphsAdapter.getPageTitle(0));
    }

    /**
     * Both arrows are shown, then the left one is hidden on page 0 and the right one on page 5;
     * page 3, for example, keeps both.
     */
    private void updateArrows(int selectedPage) {
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);

        if (selectedPage == 0) {
            ivLeft.setVisibility(View.INVISIBLE);
        } else if (selectedPage == 5) {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDayClick(DataDay dataDay) {
        if (dataDay == null) {
            return;
        }
        FragmentUtils.add(getChildFragmentManager(),
                HourlyFragment.newInstanceForDay(address.getId(), dataDay.getTime()),
                R.id.fr_fragment_detail,
                true, R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDailyDetailClicked() {
        if (address == null) {
            return;
        }
        FragmentUtils.add(getChildFragmentManager(),
                DailyFragment.newInstance(address.getId()),
                R.id.fr_fragment_detail,
                true, R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDetailsClicked() {
        if (address == null) {
            return;
        }
        FragmentUtils.add(getChildFragmentManager(),
                HourlyFragment.newInstance(address.getId()),
                R.id.fr_fragment_detail,
                true,
                R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns quietly unless the address, weather entity and current conditions are all present.
     * The image is chosen from the current icon and whether the entity reports daytime, with
     * bg_dark_widget also passed.
     */
    private void loadBackground() {
        if (address == null) {
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null) {
            return;
        }
        if (weatherEntity.getCurrently() == null) {
            return;
        }

        TemperatureUtils.loadImage(context, WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(),
                WeatherUtils.isDayTime(weatherEntity)) ,
                R.drawable.bg_dark_widget, ivBackground);
    }

    @OnClick(R.id.rl_more)
    void onGraphsDetail() {
        if (address == null) {
            return;
        }
        FragmentUtils.add(getChildFragmentManager(),
                GraphsFragment.newInstance(address.getId()),
                R.id.fr_fragment_detail,
                true, R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.iv_left)
    public void onClickPreviousGraph() {
        if (viewPagerGraphs.getCurrentItem() > 0) {
            viewPagerGraphs.setCurrentItem(viewPagerGraphs.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.iv_right)
    public void onClickNextGraph() {
        if (viewPagerGraphs.getCurrentItem() < graphsAdapter.getCount()) {
            viewPagerGraphs.setCurrentItem(viewPagerGraphs.getCurrentItem() + 1);
        }
    }

    @OnClick({R.id.iv_nav_menu, R.id.tv_address_name})
    void onMenuClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openNavDrawer();
        }
    }

    @OnClick(R.id.iv_add_or_detect_location)
    void onAddOrDetectLocation() {
        if (presenter != null) {
            presenter.onLocationClicked();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}
