// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
