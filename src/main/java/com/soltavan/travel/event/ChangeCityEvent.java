/*
 * Holds one city name in a public field set by the constructor.
 */
package com.soltavan.travel.event;

public class ChangeCityEvent {
    public String mCity;
    public ChangeCityEvent(String city) {
        mCity = city;
    }
}
