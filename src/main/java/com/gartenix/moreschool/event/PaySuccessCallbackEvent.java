/*
 * Empty event class with no fields, so only its type carries meaning.
 */
package com.gartenix.moreschool.event;

public class PaySuccessCallbackEvent {
}
