/*
 * Lazily builds one shared KvStorage from the application context inside a synchronized getter,
 * and release() drops it so the next call builds a fresh one.
 */
package com.soltavan.travel.sharepreference;

import com.soltavan.travel.MyAPP;

public class KvFactory {

    private static KvStorage storage = null;

    public synchronized static IKvStorage createInterface() {
        if (null == storage) {
            storage = new KvStorage(MyAPP.getContext());
        }
        return storage;
    }

    public static void release() {
        storage = null;
    }
}
