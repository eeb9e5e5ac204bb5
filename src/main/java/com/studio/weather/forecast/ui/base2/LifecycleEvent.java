/*
 * Lifecycle stages that LifecycleDispatcher maps onto the matching BaseSubView hooks.
 */
package com.studio.weather.forecast.ui.base2;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
