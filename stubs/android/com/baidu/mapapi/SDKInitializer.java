// Stand-in for the Baidu map SDK's SDKInitializer: only remembers that the SDK was initialised.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
