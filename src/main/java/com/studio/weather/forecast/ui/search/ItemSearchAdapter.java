/*
 * Shows address search results in a RecyclerView, one row per AddressComponent, drawing the first
 * case-insensitive match of the current query bold and white inside each formatted address. The
 * adapter reads the list it was given at construction, so changes to that list appear after a
 * refresh. The query set through setQuery is read each time a row binds. A tap on a row hands that
 * row's address to the click listener.
 */
package com.studio.weather.forecast.ui.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weathersdk.models.search.AddressComponent;
import com.utils.AppLog;

import java.util.List;

public class ItemSearchAdapter extends RecyclerView.Adapter < BaseViewHolder >
 {
  private Context context;
  private List < AddressComponent > addresses;
  private OnAddressClickListener listener;
  private String query;
  
  /**
   * Interface for listening to address selection events
   */
  public interface OnAddressClickListener
  {
   /**
    * Called when user clicks on an address item
    *
    * @param address The selected AddressComponent
    */
   void onAddressSelected (AddressComponent address);
  }
  
  public class ViewHolder extends BaseViewHolder
  {
   @BindView(R.id.tv_address)
   TextView tvAddress;
   
   ViewHolder (View itemView)
   {
    super (itemView);
    ButterKnife.bind (this, itemView);
   }
   
   @Override
   protected void onBind ()
   {
   
   }
   
   @Override
   public void bind (int position)
   {
    super.bind (position);
    
    // A null entry returns early, so the row keeps whatever text and click listener the recycled
    // view last had.
    final AddressComponent address = addresses.get (position);
    if (address == null)
    {
     return;
    }
    
    String text = address.formatted_address;
    
    // Highlight matching text
    if (query != null && !query.isEmpty ())
    {
     // The query is matched in the original text, ignoring case, so the index is an offset into
     // that text.
     int startIndex = - 1;
     // Tries each start offset until the first match. For example, the query "par" in "Paris,
     // France" matches at 0 without regard to case, so the span covers 0 to 3.
     for (int i = 0; startIndex == - 1 && i + query.length () <= text.length (); i ++)
      if (text.regionMatches (true, i, query, 0, query.length ()))
       startIndex = i;
     int endIndex = startIndex + query.length ();
     if (startIndex != -1)
     {
      Spannable spannableText = new SpannableString (text);
      // A single empty state set means the color applies in every state.
      ColorStateList highlightColor = new ColorStateList (new int[][]{new int[]{}}, new int[]{Color.WHITE});
      // A text size of -1 leaves the view's own size, so only the style and the color change.
      TextAppearanceSpan highlightSpan = new TextAppearanceSpan (null, Typeface.BOLD, - 1, highlightColor, null);
      // The span is exclusive at both ends, so it does not grow if text is inserted at its edges.
      spannableText.setSpan (highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvAddress.setText (spannableText);
     }
     else
     {
      tvAddress.setText (text);
     }
    }
    else
    {
     tvAddress.setText (text);
    }
    
    // Handle item click
    itemView.setOnClickListener (view ->
                                 {
                                  if (listener != null)
                                  {
                                   listener.onAddressSelected (address);
                                  }
                                 });
   }
  }
  
  /**
   * The new query only affects rows bound afterwards, so set it before notifying the adapter of
   * changes.
   */
  public void setQuery (String query)
  {
   AppLog.log (query);
   this.query = query;
  }
  
  ItemSearchAdapter (Context context, OnAddressClickListener listener, List < AddressComponent > addresses)
  {
   this.context = context;
   this.listener = listener;
   this.addresses = addresses;
  }
  
  @Override
  public BaseViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
  {
   View view = LayoutInflater.from (context).inflate (R.layout.item_search_address, parent, false);
   return new ViewHolder (view);
  }
  
  @Override
  public void onBindViewHolder (BaseViewHolder holder, int position)
  {
   holder.bind (position);
  }
  
  @Override
  public int getItemCount ()
  {
   // Reads the shared list directly, so that list must not be null.
   return addresses.size ();
  }
 }
