/*
 * Hosts the navigation menu's address list. It creates a NavMenuPresenter, hands it this fragment
 * as the view, and feeds the presenter's results into an ItemAddressAdapter that shares this
 * fragment's address list. Card taps close the menu and select the address, and removals go back
 * to the presenter for deletion. The header buttons close the menu or open search or settings. The
 * presenter is attached in onCreateView and detached in onDestroyView.
 */
package com.studio.weather.forecast.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

public class NavMenuFragment extends BaseFragment implements NavMenuView {

    @BindView(R.id.rv_address)
    RecyclerView rvAddress;

    private ItemAddressAdapter adapter;

    private Context context;

    private Unbinder unbinder;

    private NavMenuPresenter presenter;

    /**
     * The adapter holds this same list object, so it is changed in place and never replaced.
     */
    private List<Address> addresses = new ArrayList<>();


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_menu, container, false);
        // The presenter must exist and be attached before onViewCreated calls loadAddresses, which
        // pushes its results straight back through showAddresses.
        presenter = new NavMenuPresenter(context);
        presenter.attachView(this);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ItemAddressAdapter(context, addresses, this);
        rvAddress.setLayoutManager(new LinearLayoutManager(context));
        rvAddress.setAdapter(adapter);
        presenter.loadAddresses();
    }

    @Override
    public void showAddresses(final List<Address> addresses) {
        // The incoming entries are copied into the shared list, so later changes to the
        // presenter's own list reach the adapter only through another call here or through
        // updateAddress.
        this.addresses.clear();
        this.addresses.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddress(final Address address) {
        // Presenter events can arrive before onViewCreated has built the adapter, and such updates
        // are dropped.
        if (adapter != null && address != null) {
            adapter.updateAddress(address);
        }
    }

    @Override
    public void onTemperatureUnitChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddressClick(final Address address) {
        ((Activity) context).onBackPressed();
        TemperatureUtils.selectAddress(address.getId());
    }

    @Override
    public void onAddressRemoved(final Address address) {
        if (presenter != null) {
            // Deleting the address from the repository fires a list change, and the presenter then
            // reloads.
            presenter.deleteAddress(address);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_close_nav)
    public void onIvCloseNavClicked() {
        ((Activity) context).onBackPressed();
    }

    @OnClick(R.id.iv_add_location)
    public void onAddLocationClicked() {
        // The new activity starts at once and the menu closes one second later, through the
        // context captured in onCreate, which must be an Activity.
        new Handler().postDelayed(() -> {
            ((Activity) context).onBackPressed();
        }, 1000);
        startActivity(new Intent(context, SearchActivity.class));
    }

    @OnClick(R.id.iv_settings)
    public void onSettingsClicked() {
        new Handler().postDelayed(() -> {
            ((Activity) context).onBackPressed();
        }, 1000);
        startActivity(new Intent(context, SettingsActivity.class));
    }
}
