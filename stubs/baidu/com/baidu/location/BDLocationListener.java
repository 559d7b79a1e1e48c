// Stand-in for Baidu's location SDK (a device), written for this project: only what this project calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
