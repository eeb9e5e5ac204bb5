/*
 * Holds a context and an optional view. getView returns null before attachView and after
 * detachView, so callers must check it.
 */
package com.studio.weather.forecast.ui.base;

import android.content.Context;

public class BasePresenter<V extends BaseView> {
    private V view;
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

}
