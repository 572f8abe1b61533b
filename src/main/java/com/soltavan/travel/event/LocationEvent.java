/*
 * Holds one city name in a public field set by the constructor.
 */
package com.soltavan.travel.event;

public class LocationEvent {
    public String mCity;
    public LocationEvent(String city) {
        mCity = city;
    }
}
