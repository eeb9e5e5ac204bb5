package com.studio.weather.forecast.app.events;

/**
 * Posted on the EventBus when a setting that the screens show has changed.
 */
public class SettingsEvent {

    /**
     * Which setting changed; subscribers compare this to decide what to redraw.
     */
    public SettingsEventType type;

    public SettingsEvent(SettingsEventType type) {
        this.type = type;
    }
}
