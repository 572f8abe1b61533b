// Stand-in helper for the Baidu location and geocoder stand-ins: the fixed city table they answer from.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;

public final class CityTable {

    public static final class City {
        public final String name;
        public final int code;
        public final LatLng position;

        City(String name, int code, double latitude, double longitude) {
            this.name = name;
            this.code = code;
            this.position = new LatLng(latitude, longitude);
        }
    }

    private static final City[] CITIES = {
            new City("北京", 131, 39.915, 116.404),
            new City("上海", 289, 31.230, 121.474),
            new City("广州", 257, 23.129, 113.264),
            new City("深圳", 340, 22.543, 114.058),
            new City("杭州", 179, 30.274, 120.155),
            new City("成都", 75, 30.573, 104.066),
    };

    private CityTable() {
    }

    /** The city of that name (a trailing 市 is ignored), or null. */
    public static City byName(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        if (key.endsWith("市")) {
            key = key.substring(0, key.length() - 1);
        }
        for (City city : CITIES) {
            if (city.name.equals(key)) {
                return city;
            }
        }
        return null;
    }

    /** The city of the table nearest to the given position. */
    public static City nearest(LatLng position) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : CITIES) {
            double dLat = city.position.latitude - position.latitude;
            double dLng = (city.position.longitude - position.longitude)
                    * Math.cos(Math.toRadians(position.latitude));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }
}
