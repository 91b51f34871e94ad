/*
 * Empty event posted to the default EventBus by BaseActivity.onUserLeaveHint.
 */
package com.gartenix.moreschool.event;

public class HomeButtonPressedEvent {
}
