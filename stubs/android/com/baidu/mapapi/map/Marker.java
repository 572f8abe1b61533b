// Stand-in for the Baidu map SDK's Marker: a position on the map shown by its icon view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    final View mIconView;

    Marker(LatLng position, View iconView) {
        mPosition = position;
        mIconView = iconView;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
