// Stand-in for the Baidu map SDK: SDK start-up. The stand-in map needs no key or native library.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
