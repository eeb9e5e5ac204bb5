package com.studio.weather.forecast.ui.search;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.search.AddressComponent;
import com.studio.weathersdk.models.search.ResultSearch;
import com.studio.weathersdk.network.callback.SearchCallback;
import com.studio.weathersdk.network.task.RemoteSearchTask;
import com.utils.AppLog;
import com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * SearchPresenter - Manages the Address Search functionality
 * Handles querying the local database and fetching remote results
 */
public class SearchPresenter extends BasePresenter < AddressSearchView >
 {
  // Subject receiving the search queries
  private io.reactivex.subjects.PublishSubject < String > querySubject;
  
  // Track the latest query to prevent race conditions
  private String lastQuery;
  
  /**
   * Constructor with context
   *
   * @param context Application context
   */
  SearchPresenter(Context context)
  {
   // The query stream is created at construction, so onQueryChanged works as soon as the presenter
   // exists.
   super (context);
   subscribeToQueries ();
  }
  
  /**
   * Sets up the reactive stream for handling search queries
   */
  @SuppressLint("CheckResult")
  private void subscribeToQueries()
  {
   querySubject = io.reactivex.subjects.PublishSubject.create ();
   
   // Waits 600 ms after the last query before searching, and the result callback runs on the
   // thread of AndroidSchedulers.mainThread().
   querySubject.
    debounce (600, TimeUnit.MILLISECONDS).
     subscribeOn (io.reactivex.schedulers.Schedulers.io ()).
     observeOn (AndroidSchedulers.mainThread ()).
     subscribe (query ->
        {
         AppLog.log ("Search: " + query);
         // The latest query is recorded before searching, so callbacks for older queries can
         // detect that they are stale.
         lastQuery = query;
         performSearch (query);
        });
  }
  
  public void onQueryChanged(String query)
  {
   // Sends the query into the stream instead of searching right away.
   querySubject.onNext (query);
  }
  
  /**
   * Perform the actual search operation
   * 1. Search in local database first
   * 2. If no results found, search remotely
   *
   * @param query Search query string
   */
  @SuppressLint("CheckResult")
  private void performSearch(final String query)
  {
   // Return empty results if query is blank
   if(query.trim ().isEmpty ())
   {
    // Clears the list without starting a query for a blank or all-space search.
    showEmptyResults (new ArrayList <> ());
    return;
   }
   if(getView () != null)
    getView ().showProgress ();
   // Search in local database
   AddressRepository.getAddresses (query)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io ())
                    .observeOn (AndroidSchedulers.mainThread ())
                    .subscribe (queryResults ->
                        {
                         // Only process if this is still the latest query
                         if(query.equals (lastQuery))
                         {
                          // If no view is attached, a remote search still runs, and its result is
                          // saved for later.
                          if(TemperatureUtils.isEmpty (queryResults) || getView () == null)
                          {
                           // No results in database, search remotely
                           searchRemote (query, false);
                          }
                          else
                          {
                           // Display results from database
                           getView ().showResults (query, queryResults);
                           // Hides only the loading indicator that performSearch showed.
                           getView ().hideProgress ();
                          }
                         }
                        });
  }
  
  private void showEmptyResults(ArrayList < AddressComponent > tempList)
  {
   if (getView () == null)
   {
    return;
   }
   // Reports lastQuery, which the stream set just before this call.
   getView ().showResults (lastQuery, tempList);
  }
  
  /**
   * Search remotely using Weather SDK API
   * Results are fetched, saved to database, then displayed
   *
   * @param query Search query string
   */
  void searchRemote(final String query, boolean showToast)
  {
   // Check network connectivity
   if(! CommonUtils.isNetworkAvailable (context) && showToast)
   {
    CommonUtils.showToast (context, R.string.msg_alert_network_not_found);
    return;
   }
   if(getView () != null)
   {
    getView ().showProgress ();
   }
   // Create and execute remote search task
   RemoteSearchTask remoteSearchTask = new RemoteSearchTask (context, new SearchCallback ()
   {
    @Override
    public void onSuccess(String query, ResultSearch result)
    {
     handleRemoteResult (query, result);
    }
    
    @Override
    public void onError(String query, String error)
    {
     AppLog.log (error);
     if(getView () != null)
     {
      getView ().hideProgress ();
      getView ().showResults (query, new ArrayList <> ());
     }
    }
   });
   // The query travels with the callback, so the results stay tied to the text that was searched.
   remoteSearchTask.execute (query);
  }
  
  /**
   * Handle the result from remote search
   * Saves fetched addresses to local database and updates UI
   *
   * @param query  Original search query
   * @param result Result from API containing location data
   */
  @SuppressLint("CheckResult")
  private void handleRemoteResult(final String query, final
  ResultSearch result)
  {
   // Validate result
   if(query == null || query.isEmpty () || result == null || result.results == null)
   {
    if(getView () != null)
    {
     getView ().hideProgress ();
    }
    return;
   }
   // Save fetched addresses to database
   AddressRepository.saveSearchResults (query, result)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.io ())
                    .observeOn (AndroidSchedulers.mainThread ())
                    .subscribe (address ->
                        {
                         // Reload addresses from database after saving
                         loadAddresses (query);
                        });
  }
  
  /**
   * Load addresses from database and update UI
   *
   * @param query Original search query
   */
  @SuppressLint("CheckResult")
  private void loadAddresses(final String query)
  {
   AddressRepository.getAddresses (query)
                    .subscribeOn (io.reactivex.schedulers.Schedulers.newThread ())
                    .observeOn (AndroidSchedulers.mainThread ())
                    .subscribe (addresses ->
                        {
                         // Only update if this is still the latest query
                         if(query.equals (lastQuery))
                         {
                          if(getView () != null)
                          {
                           getView ().showResults (query, addresses);
                          }
                          // Show message if no results found
                          if(TemperatureUtils.isEmpty (addresses) && context != null)
                          {
                           CommonUtils.showToast (context, R.string.msg_no_result_found);
                          }
                         }
                         // This runs for stale queries as well, so the indicator never stays
                         // shown.
                         if(getView () != null)
                         {
                          getView ().hideProgress ();
                         }
                        });
  }
  
  /**
   * Handle address selection by user
   * Saves the position to database and closes activity
   *
   * @param address Selected address
   */
  void selectAddress(final AddressComponent address)
  {
   if(address != null)
   {
    Address newAddress = new Address ();
    // Expects geometry and location to be present; a missing one throws before anything is saved.
    newAddress.setLongitude (address.geometry.location.lng);
    newAddress.setLatitude (address.geometry.location.lat);
    newAddress.setAddressName (address.formatted_address);
    newAddress.setIsCurrentAddress (false);
    WeatherSdk.getInstance ().getAddressRepository ().saveAddress (newAddress);
    if(getView () != null)
    {
     try
     {
      // The id is read after saveAddress, so it holds whatever that call assigned.
      long id = newAddress.getId ();
      ((Activity) context).finish ();
      // The notice is sent 250 ms after finish, using the id captured above.
      new Handler ().postDelayed (() -> TemperatureUtils.notifyAddressAdded (id), 250);
     }
     catch (Exception e)
     {
      e.printStackTrace ();
     }
    }
   }
  }
 }
