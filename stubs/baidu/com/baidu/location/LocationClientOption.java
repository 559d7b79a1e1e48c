// Stand-in for Baidu's location SDK (a device), written for this project: only what this project calls.
package com.baidu.location;

/** Only the scan span is used; the other settings are accepted and ignored. */
public class LocationClientOption {
    int scanSpan;

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
