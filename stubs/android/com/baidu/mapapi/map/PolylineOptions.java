// Stand-in for the Baidu map SDK's PolylineOptions: points, colour and width of a line to add.
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements OverlayOptions {
    List<LatLng> mPoints = new ArrayList<LatLng>();
    int mColor = Color.BLACK;
    int mWidth = 5;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }
}
