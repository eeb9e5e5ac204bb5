/*
 * Screen where the user types a place name and picks one of the matching addresses. Each text
 * change or submit goes to a SearchPresenter, which calls back into showResults, showProgress and
 * hideProgress. showResults refills the address list it shares with the adapter and redraws the
 * rows with the query highlighted. Tapping a row goes through onAddressSelected to the presenter.
 * The presenter is attached in onCreate and detached in onDestroy.
 */
package com.studio.weather.forecast.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.ads.AdManager;
import com.studio.weather.forecast.ads.BannerHolder;
import com.studio.weathersdk.models.search.AddressComponent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AddressSearchView
 {
  @BindView(R.id.tv_no_address_found)
  TextView tvNoAddressFound;
  @BindView(R.id.rv_address_search)
  RecyclerView rvAddressSearch;
  @BindView(R.id.search_view)
  SearchView searchView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.iv_dark_background)
  ImageView ivDarkBackground;
  @BindView(R.id.rl_banner_bottom)
  FrameLayout rlBannerBottom;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
   super.onCreate (savedInstanceState);
   context = getActivityContext ();
   setContentView (R.layout.activity_search_location);
   // Views must be bound before initViews uses the toolbar, list and search view.
   ButterKnife.bind (this);
   
   // The presenter is created before initViews, so the callbacks registered there find a non-null
   // presenter.
   presenter = new SearchPresenter (context);
   presenter.attachView (this);
   initViews ();
  }
  
  private void initViews()
  {
   setSupportActionBar(toolbar);
   
   getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   
   // Initialize RecyclerView
   adapter = new ItemSearchAdapter (context, this, addresses);
   rvAddressSearch.setLayoutManager (new LinearLayoutManager (context));
   rvAddressSearch.setAdapter (adapter);
   
   // Setup SearchView
   searchView.onActionViewExpanded();
   
   // Handle query text changes
   searchView.setOnQueryTextListener (new SearchView.OnQueryTextListener()
   {
    @Override
    public boolean onQueryTextSubmit(String query)
    {
     presenter.onQueryChanged(query);
     // Returning false leaves the default submit handling to the SearchView.
     return false;
    }
    
    @Override
    public boolean onQueryTextChange(String newText)
    {
     presenter.onQueryChanged(newText);
     return false;
    }
   });
  }
  
  // Interface methods
  @Override
  public void onAddressSelected(AddressComponent address)
  {
   if (presenter != null)
   {
    presenter.selectAddress(address);
   }
  }
  
  @Override
  public void showResults(String query, List<AddressComponent> addressList)
  {
   // A null list empties the results rather than keeping the old ones.
   addresses.clear();
   if (addressList != null)
   {
    addresses.addAll(addressList);
   }
   // The query is set before the refresh, so the rebound rows highlight the new text.
   adapter.setQuery (query);
   adapter.notifyDataSetChanged ();
  }
  
  @Override
  public void showProgress()
  {
   if(progressBar != null)
   {
    progressBar.setVisibility (View.VISIBLE);
   }
  }
  
  @Override
  public void hideProgress()
  {
   if(progressBar != null)
   {
    progressBar.setVisibility (View.GONE);
   }
  }
  
  @Override
  protected void onResume()
  {
   super.onResume();
   if (AppConfig.ADS_ENABLED)
   {
    // When ads are enabled, the banner view held in BannerHolder is attached each time the screen
    // resumes.
    AdManager.attachAdView(rlBannerBottom, BannerHolder.adView);
   }
  }
  
  @Override
  public boolean onSupportNavigateUp ()
  {
   // Up navigation behaves like the back button.
   onBackPressed ();
   return super.onSupportNavigateUp ();
  }
  
  @Override
  protected void onDestroy()
  {
   super.onDestroy();
   if (presenter != null)
   {
    presenter.detachView();
   }
  }
  
  private SearchPresenter presenter;
  private List<AddressComponent> addresses = new ArrayList <> ();
  private ItemSearchAdapter adapter;
  
  private Context context;
 }
