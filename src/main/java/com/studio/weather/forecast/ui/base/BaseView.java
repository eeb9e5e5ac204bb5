/*
 * Marker type for views; it declares no methods.
 */
package com.studio.weather.forecast.ui.base;

public interface BaseView {}
