/*
 * Binds the SearchActivity view fields by looking up each required view in the source view by id,
 * and clears all of them on unbind. Each lookup uses findRequiredViewAsType, which fails when the
 * id is missing from the layout or the view has another type, and it names the field in its
 * message.
 */
package com.studio.weather.forecast.ui.search;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class SearchActivity_ViewBinding implements Unbinder
 {
  private SearchActivity target;
  
  public SearchActivity_ViewBinding (SearchActivity target, View source)
  {
   this.target = target;
   
   target.ivDarkBackground = Utils.findRequiredViewAsType (source, R.id.iv_dark_background, "field " +
    "'ivDarkBackground'", ImageView.class);
   target.searchView = Utils.findRequiredViewAsType (source, R.id.search_view, "field 'searchView'", SearchView.class);
   target.toolbar = Utils.findRequiredViewAsType (source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
   target.rvAddressSearch = Utils.findRequiredViewAsType (source, R.id.rv_address_search, "field " +
    "'rvAddressSearch'", RecyclerView.class);
   target.tvNoAddressFound = Utils.findRequiredViewAsType (source, R.id.tv_no_address_found, "field " +
    "'tvNoAddressFound'", TextView.class);
   target.rlBannerBottom = Utils.findRequiredViewAsType (source, R.id.rl_banner_bottom, "field 'rlBannerBottom'",
    FrameLayout.class);
   target.progressBar = Utils.findRequiredViewAsType (source, R.id.progress_bar, "field 'progressBar'",
    ProgressBar.class);
  }
  
  @Override
  public void unbind ()
  {
   SearchActivity target = this.target;
   // A second unbind throws, because the target is cleared on the first one.
   if (target == null)
   {
    throw new IllegalStateException ("Bindings already cleared.");
   }
   this.target = null;
   
   // Nulling the fields drops the activity's references to its views, so any later use sees them
   // as null, which the null checks in showProgress and hideProgress allow for.
   target.ivDarkBackground = null;
   target.searchView = null;
   target.toolbar = null;
   target.rvAddressSearch = null;
   target.tvNoAddressFound = null;
   target.rlBannerBottom = null;
   target.progressBar = null;
  }
 }
