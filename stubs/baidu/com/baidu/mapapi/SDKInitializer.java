// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi;

import android.content.Context;

/** Nothing to set up: the stand-in map needs no engine. */
public class SDKInitializer {
    public static void initialize(Context ctx) {
    }
}
