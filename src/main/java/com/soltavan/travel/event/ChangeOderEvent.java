/*
 * Marker type with no fields, so only its type identifies it.
 */
package com.soltavan.travel.event;

public class ChangeOderEvent {
}
