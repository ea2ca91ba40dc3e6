// Stand-in for AMap's AMapLocationClient (com.amap.api.location; not served): locates through Android's
// own services instead of AMap's: the newest last-known position of the enabled providers
// (LocationManager), its address from Geocoder (province = admin area, district =
// sub-locality, street = thoroughfare). No position, or no location permission, gives a failed fix at
// 0,0 with errorInfo. The listener is called on the main thread, after startLocation returns.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports one fix, or (when the option is not once-only) one every interval until stopLocation. */
    public void startLocation() {
        main.removeCallbacks(locate);
        main.post(locate);
    }

    public void stopLocation() {
        main.removeCallbacks(locate);
    }

    private void locate() {
        AMapLocation result = fix();
        if (listener != null) listener.onLocationChanged(result);
        if (!option.isOnceLocation()) main.postDelayed(locate, AMapLocationClientOption.INTERVAL_MS);
    }

    private AMapLocation fix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return new AMapLocation("定位失败: 没有定位服务");
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation("定位失败: 缺少定位权限");
        }
        if (best == null) return new AMapLocation("定位失败: 没有可用的位置");
        String province = "", district = "", street = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    province = orEmpty(a.getAdminArea());
                    district = orEmpty(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea());
                    street = orEmpty(a.getThoroughfare());
                }
            } catch (IOException | IllegalArgumentException e) {
                // No address for this position: the fix is reported without one.
            }
        }
        return new AMapLocation(best, province, district, street);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
