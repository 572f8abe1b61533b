// Stand-in for the Baidu map SDK's MapView: a plain view group showing its BaiduMap's markers (as child views), lines and my-location dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Shows no map tiles, unlike the SDK's MapView: over a flat background it draws polylines and the
 * location dot, and marker icons are child views placed by onLayout.
 */
public class MapView extends FrameLayout {
    private static boolean sMapCustomEnable;

    private final BaiduMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowScaleControl = true;
    private boolean mShowZoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
        setBackgroundColor(0xFFF2EFE9);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Both flags are stored, but no scale or zoom control is ever shown.
     */
    public void showScaleControl(boolean show) {
        mShowScaleControl = show;
    }

    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    /**
     * Does nothing, while the SDK's view resumes and pauses its map rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    public static void setMapCustomEnable(boolean enable) {
        sMapCustomEnable = enable;
    }

    void onMapChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (Overlay overlay : mMap.overlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                View icon = marker.mIconView;
                if (icon == null || marker.getPosition() == null) {
                    continue;
                }
                float[] p = mMap.toScreen(marker.getPosition().latitude, marker.getPosition().longitude,
                        width, height);
                int w = icon.getMeasuredWidth();
                int h = icon.getMeasuredHeight();
                int x = Math.round(p[0]) - w / 2;
                int y = Math.round(p[1]) - h;
                icon.layout(x, y, x + w, y + h);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        for (Overlay overlay : mMap.overlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                if (line.mPoints.size() < 2) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < line.mPoints.size(); i++) {
                    LatLng point = line.mPoints.get(i);
                    float[] p = mMap.toScreen(point.latitude, point.longitude, width, height);
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.mColor);
                mPaint.setStrokeWidth(line.mWidth);
                canvas.drawPath(path, mPaint);
            }
        }
        MyLocationData location = mMap.shownLocation();
        if (location != null) {
            float[] p = mMap.toScreen(location.latitude, location.longitude, width, height);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFF3385FF);
            canvas.drawCircle(p[0], p[1], 6 * density, mPaint);
        }
        super.dispatchDraw(canvas);
    }
}
