// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay accepts (markers and polylines here).
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
