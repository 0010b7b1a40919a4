// Stand-in for the Baidu Location SDK's LocationClientOption: how a fix is asked for, held as values.
package com.baidu.location;

/**
 * Nothing reads these values, so the stub LocationClient acts the same whatever is set.
 */
public class LocationClientOption {
    public boolean openGps;
    public boolean isNeedAltitude;
    public String coorType = "gcj02";
    public boolean isIgnoreKillProcess = true;
    public boolean mIsNeedDeviceDirect;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean onceLocation;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }
}
