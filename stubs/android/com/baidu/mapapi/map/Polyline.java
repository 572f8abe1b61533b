// Stand-in for the Baidu map SDK's Polyline: a line through positions, drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> mPoints;
    final int mColor;
    final int mWidth;

    Polyline(List<LatLng> points, int color, int width) {
        mPoints = new ArrayList<LatLng>(points);
        mColor = color;
        mWidth = width;
    }
}
