/*
 * Binds the graphs screen's toolbar field and routes clicks on its fragment container to
 * fakeClick. The container is kept in a field so unbind can remove its click listener as well as
 * clearing the toolbar. A second unbind throws.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class GraphsFragment_ViewBinding implements Unbinder {
  private GraphsFragment target;

  private View viewFragmentContainer;

  public GraphsFragment_ViewBinding(final GraphsFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_weather_detail, "field 'toolbar'", Toolbar.class);
    // Lookup fails with an exception if the layout lacks the container.
    view = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeClick'");
    viewFragmentContainer = view;
    // This listener drops rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    GraphsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    viewFragmentContainer.setOnClickListener(null);
    viewFragmentContainer = null;
  }
}
