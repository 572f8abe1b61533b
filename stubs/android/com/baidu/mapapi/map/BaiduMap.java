// Stand-in for the Baidu map SDK's BaiduMap: holds a MapView's overlays, centre, zoom and my-location data.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.CityTable;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map of its own, unlike the SDK's BaiduMap: it keeps overlays, centre, zoom and
 * my-location data, and after each change calls MapView.onMapChanged so the view re-lays out
 * marker views and redraws lines and the location dot through toScreen.
 */
public class BaiduMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private static final float TILE_DP = 256f;
    /** Share of the view the bounds may fill, so markers at the edge stay in sight. */
    private static final float FIT_SHARE = 0.8f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private OnMarkerClickListener mOnMarkerClickListener;
    private LatLng mCenter = CityTable.byName("北京").position;
    private float mZoom = 12f;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay;
        if (options instanceof MarkerOptions) {
            MarkerOptions markerOptions = (MarkerOptions) options;
            View icon = markerOptions.mIcon == null ? null : markerOptions.mIcon.mView;
            final Marker marker = new Marker(markerOptions.mPosition, icon);
            if (icon != null) {
                if (icon.getParent() instanceof ViewGroup) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
                icon.setClickable(true);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMarkerClickListener != null) {
                            mOnMarkerClickListener.onMarkerClick(marker);
                        }
                    }
                });
                // The icon view itself becomes a clickable child of MapView and takes the clicks,
                // whereas the SDK's fromView turns the view into a bitmap drawn on the map.
                mMapView.addView(icon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            overlay = marker;
        } else if (options instanceof PolylineOptions) {
            PolylineOptions polylineOptions = (PolylineOptions) options;
            overlay = new Polyline(polylineOptions.mPoints, polylineOptions.mColor, polylineOptions.mWidth);
        } else {
            // Only markers and polylines work here; other options such as circles throw, while the
            // SDK accepts them.
            throw new IllegalArgumentException("unsupported overlay options: " + options);
        }
        mOverlays.add(overlay);
        mMapView.onMapChanged();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker && ((Marker) overlay).mIconView != null) {
                mMapView.removeView(((Marker) overlay).mIconView);
            }
        }
        mOverlays.clear();
        mMapView.onMapChanged();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.mBounds != null) {
            mCenter = update.mBounds.getCenter();
            if (update.mWidth > 0 && update.mHeight > 0) {
                float density = mMapView.getResources().getDisplayMetrics().density;
                double dx = Math.abs(worldX(update.mBounds.northeast) - worldX(update.mBounds.southwest));
                double dy = Math.abs(worldY(update.mBounds.northeast) - worldY(update.mBounds.southwest));
                double fit = Double.MAX_VALUE;
                if (dx > 0) {
                    fit = Math.min(fit, log2(FIT_SHARE * update.mWidth / (dx * TILE_DP * density)));
                }
                if (dy > 0) {
                    fit = Math.min(fit, log2(FIT_SHARE * update.mHeight / (dy * TILE_DP * density)));
                }
                if (fit != Double.MAX_VALUE) {
                    mZoom = clampZoom((float) fit);
                }
            }
        }
        if (update.mTarget != null) {
            mCenter = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = clampZoom(update.mZoom);
        }
        mMapView.onMapChanged();
    }

    /**
     * Moves at once with no animation, unlike the SDK, which animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.onMapChanged();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mMapView.onMapChanged();
    }

    List<Overlay> overlays() {
        return mOverlays;
    }

    MyLocationData shownLocation() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }

    /** Screen pixel (x, y) of a position, for a view of that size around the current centre and zoom. */
    float[] toScreen(double latitude, double longitude, int width, int height) {
        float density = mMapView.getResources().getDisplayMetrics().density;
        double scale = TILE_DP * density * Math.pow(2, mZoom);
        double x = width / 2.0 + (worldX(longitude) - worldX(mCenter.longitude)) * scale;
        double y = height / 2.0 + (worldY(latitude) - worldY(mCenter.latitude)) * scale;
        return new float[]{(float) x, (float) y};
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double worldX(LatLng latLng) {
        return worldX(latLng.longitude);
    }

    private static double worldY(LatLng latLng) {
        return worldY(latLng.latitude);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
    }
}
