/*
 * String constants for event names and for the gesture values sent with touch events.
 */
package com.mirovik.eventcollection;

public class EventName {
    public static final String PageEvent = "PageEvent";
    public static final String TouchEvent = "TouchEvent";
    public static final String GestureClick = "click";
    public static final String GestureLongClick = "longClick";
}
