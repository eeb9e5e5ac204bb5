package com.studio.weather.forecast.ui.search;

import com.studio.weather.forecast.ui.base.LoadingView;
import com.studio.weathersdk.models.search.AddressComponent;

import java.util.List;

/**
 * AddressSearchView Interface - Defines the View contract for Address Search Activity
 */
public interface AddressSearchView extends LoadingView, ItemSearchAdapter.OnAddressClickListener
 {
  /**
   * Display the list of search results (both from local DB and remote API)
   *
   * @param addresses List of AddressComponent to display
   */
  void showResults(String query, List < AddressComponent > addresses);
};
