/*
 * Shows the saved addresses as cards in a RecyclerView. Each card has the address name, a weather
 * icon and background, the current temperature in the unit chosen in AppSettings, and a loading
 * indicator while no current weather is known. The list is held by reference, so updateAddress and
 * removeAddress change the caller's list and then post the matching change notification. Card taps
 * go straight to the AddressActionListener. The overflow icon opens a popup whose remove action
 * drops the row at once and tells the listener 1.5 seconds later.
 */
package com.studio.weather.forecast.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ItemAddressAdapter extends RecyclerView.Adapter {

    /**
     * This is the list object the constructor received, and rows read from it at bind time, so it
     * must already hold the data before any change is notified.
     */
    private List<Address> addresses;
    private AddressActionListener listener;
    private Context context;

    public ItemAddressAdapter(final Context context, final List<Address> addresses, final AddressActionListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    /**
     * Replaces only the first entry whose id equals the new address's id and refreshes that row;
     * an address with no match is ignored.
     */
    public void updateAddress(final Address address) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId().equals(address.getId())) {
                addresses.set(i, address);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void removeAddress(final Address address) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId().equals(address.getId())) {
                // Only the first matching entry is removed; later entries with the same id stay in
                // the list.
                notifyItemRemoved(i);
                addresses.remove(i);
                break;
            }
        }
    }

    private void showItemMenu(final View view, final Address address) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_remove) {
                removeAddress(address);
                if (listener != null) {
                    // The listener is told 1500 ms after the row has left this list, on the looper
                    // of the thread that handled the click. The row is gone at once even if the
                    // listener never acts.
                    new Handler().postDelayed(() -> listener.onAddressRemoved(address), 1500);
                }
                return true;
            }

            return false;
        });
        popupMenu.inflate(R.menu.menu_address_item);
        popupMenu.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Every row uses the same item_address layout, and viewType is ignored.
     */
    public BaseViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(BaseViewHolder holder, final int pos) {
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public interface AddressActionListener {
        void onAddressClick(Address address);

        void onAddressRemoved(Address address);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_background)
        ImageView ivBackground;

        @BindView(R.id.iv_current_location)
        ImageView ivCurrentLocation;

        @BindView(R.id.tv_address_name)
        TextView tvAddressName;

        @BindView(R.id.iv_summary)
        ImageView ivSummary;

        @BindView(R.id.tv_temperature)
        TextView tvTemperature;

        @BindView(R.id.tv_temperature_unit)
        TextView tvTemperatureUnit;

        @BindView(R.id.iv_address_more)
        ImageView ivAddressMore;

        @BindView(R.id.loading_icon)
        AVLoadingIndicatorView loadingIcon;

        @BindView(R.id.card_address_item)
        CardView cardAddressItem;


        ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // Resets the item to its placeholder state.
        @Override
        protected void onBind() {
            // bind never hides ivCurrentLocation, shows ivAddressMore or hides loadingIcon itself,
            // so a row reused for another address depends on these defaults to drop the previous
            // address's state.
            tvAddressName.setText("--");
            tvTemperature.setText("--");
            if (AppSettings.isFahrenheit(context)) {
                tvTemperatureUnit.setText("F");
            } else {
                tvTemperatureUnit.setText("C");
            }
            loadingIcon.hide();
            ivCurrentLocation.setVisibility(View.GONE);
            ivAddressMore.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(final int pos) {
            super.bind(pos);
            // The address is read at bind time and captured by the click listeners below, so a tap
            // acts on the address the row showed when it was last bound.
            final Address address = addresses.get(pos);
            WeatherEntity weatherEntity = address.getWeatherEntity();
            tvAddressName.setText(address.getAddressName());
            // Without current conditions the icon, background and temperature keep whatever they
            // held, and the loading indicator is shown instead.
            if (weatherEntity != null && weatherEntity.getCurrently() != null) {
                TemperatureUtils.loadImage(context, WeatherUtils.getIconResource(weatherEntity.getCurrently().getIcon(), WeatherUtils.isDayTime(weatherEntity)), R.drawable.cloudy_color, ivSummary);
                TemperatureUtils.loadImage(context, WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(), WeatherUtils.isDayTime(weatherEntity)), R.drawable.bg_clear_day, ivBackground);
                if (AppSettings.isFahrenheit(context)) {
                    // Stored temperatures are shown directly when Fahrenheit is chosen and
                    // converted otherwise. Math.round rounds half up, so 68.5 shows as 69 and 68.4
                    // as 68.
                    tvTemperature.setText(String.valueOf(Math.round(weatherEntity.getCurrently().getTemperature())));
                } else {
                    tvTemperature.setText(String.valueOf(Math.round(TemperatureUtils.fahrenheitToCelsius(weatherEntity.getCurrently().getTemperature()))));
                }
            } else {
                loadingIcon.show();
            }
            // For the current address the location marker takes the place of the overflow icon, so
            // that row offers no remove menu.
            if (address.isCurrentAddress()) {
                ivCurrentLocation.setVisibility(View.VISIBLE);
                ivAddressMore.setVisibility(View.GONE);
            }


            cardAddressItem.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAddressClick(address);
                }
            });

            ivAddressMore.setOnClickListener(view -> showItemMenu(ivAddressMore, address));
        }
    }
}
