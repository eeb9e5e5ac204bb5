/*
 * Fans a LifecycleEvent out to registered BaseSubView instances, calling the matching hook on each
 * in registration order. There is no removal or duplicate check, so a view added twice gets every
 * hook twice.
 */
package com.studio.weather.forecast.ui.base2;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    private final List<BaseSubView> observers = new ArrayList<>();

    public void addObserver(BaseSubView observer) {
        observers.add(observer);
    }

    public void dispatchEvent(final LifecycleEvent event) {
        if (observers != null) {
            // Size is reread on every pass, so a view added during dispatch also receives the
            // current event.
            for (int i = 0; i < observers.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    observers.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    observers.get(i).onStart();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    observers.get(i).onResume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    observers.get(i).onPause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    observers.get(i).onStop();
                } else if (event == LifecycleEvent.ON_DESTROY) {
                    observers.get(i).onDestroy();
                }
            }
        }
    }
}
