// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
