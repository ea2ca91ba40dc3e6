// Stand-in for AMap's AMapLocation (com.amap.api.location; the AMap location SDK is not served): a fix
// (latitude/longitude from Location) with its address parts, or a failed fix at 0,0 with errorInfo.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String province = "";
    private String district = "";
    private String street = "";
    private String errorInfo = "success";

    AMapLocation(Location fix, String province, String district, String street) {
        super(fix);
        this.province = province;
        this.district = district;
        this.street = street;
    }

    /** A failed fix: no position, latitude and longitude 0. */
    AMapLocation(String errorInfo) {
        super("");
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
