package com.soltavan.travel.routeplan;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.soltavan.travel.MyAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车路线：在地图上标出起点和终点，连线，并把地图移到两点之间
 */
public class RoatePlan {
    private static final int ROUTE_COLOR = 0xFF2F7FD8;
    private static final int END_COLOR = 0xFFE5483B;
    private static final int ROUTE_WIDTH = 8;

    private BaiduMap mBaiduMap;

    public RoatePlan(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void startDriving(LatLng start, LatLng end) {
        mBaiduMap.addOverlay(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromView(createMarkView("起", ROUTE_COLOR))));
        mBaiduMap.addOverlay(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromView(createMarkView("终", END_COLOR))));

        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        mBaiduMap.addOverlay(new PolylineOptions().points(points).color(ROUTE_COLOR).width(ROUTE_WIDTH));

        LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, 0, 0));
    }

    /**
     * 起点 / 终点标记：彩色底白字的小方块
     */
    private TextView createMarkView(String text, int color) {
        TextView view = new TextView(MyAPP.getContext());
        int padding = (int) (6 * MyAPP.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(14);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
