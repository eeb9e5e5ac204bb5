/*
 * Binds the address text view of an ItemSearchAdapter.ViewHolder by looking it up in the item view
 * by id, and clears that field again when unbound.
 */
package com.studio.weather.forecast.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class ItemSearchAdapter$ViewHolder_ViewBinding implements Unbinder
 {
  private ItemSearchAdapter.ViewHolder target;
  
  public ItemSearchAdapter$ViewHolder_ViewBinding (ItemSearchAdapter.ViewHolder target, View source)
  {
   this.target = target;
   
   target.tvAddress = Utils.findRequiredViewAsType (source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }
  
  @Override
  public void unbind ()
  {
   ItemSearchAdapter.ViewHolder target = this.target;
   // Unbinding twice throws, because the target reference is cleared on the first call.
   if (target == null)
   {
    throw new IllegalStateException ("Bindings already cleared.");
   }
   this.target = null;
   
   target.tvAddress = null;
  }
 }
