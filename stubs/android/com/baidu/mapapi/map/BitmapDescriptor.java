// Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the view a marker icon is made from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    final View mView;

    BitmapDescriptor(View view) {
        mView = view;
    }
}
