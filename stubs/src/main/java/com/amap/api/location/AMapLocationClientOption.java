// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location; not served): one fix, or a fix
// every INTERVAL_MS, and the positioning mode. The stand-in client only reads positions the device
// already holds (no GPS or network request of its own), which costs no power in any mode: the mode is
// kept for the caller and changes nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    static final long INTERVAL_MS = 2000;

    private boolean onceLocation;
    private AMapLocationMode locationMode;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
