/*
 * Wraps the system LocationManager to request one fix from every enabled provider and forward each
 * fix to one registered XLocationListener. It can also pick the most accurate cached fix. The same
 * locationListener instance is passed to every request, so removeLocationUpdates cancels all
 * pending ones at once.
 */
package com.galvovo.hs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class XLocationUtils {

    private XLocationListener mXLocationListener;

    private LocationManager locationManager;

    public XLocationUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    }

    /**
     * Only onLocationChanged is forwarded; a fix arriving before setXLocationListener is set is
     * dropped.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mXLocationListener!=null){
                mXLocationListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public void setXLocationListener(XLocationListener mXLocationListener){
        this.mXLocationListener=mXLocationListener;
    }

    @SuppressLint("MissingPermission")
    public void loadLocationUpdates(){
        // One single-shot request per enabled provider, so the listener can get one fix per
        // provider; for example, gps and network give two callbacks. A null looper delivers
        // callbacks on the calling thread's looper, which must exist.
        List<String> providerList = locationManager.getProviders(true);

        for (String provider:providerList){
            // 请求位置更新
            locationManager.requestSingleUpdate(provider, locationListener, null);
        }

    }

    public void removeLocationUpdates(){
        locationManager.removeUpdates(locationListener);
    }



    public interface XLocationListener {
        void onLocationChanged(Location location);

    }

    // 返回所有可用提供者中精度最高的最后已知位置
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;

        for (String providerName : providers) {
            Location currentLocation = locationManager.getLastKnownLocation(providerName);

            // A smaller getAccuracy value is a tighter estimate; null fixes are skipped, and null
            // is returned when no provider has one.
            if (currentLocation != null) {
                if (bestLocation == null) {
                    bestLocation = currentLocation;
                } else if (currentLocation.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = currentLocation;
                }
            }
        }

        return bestLocation;
    }


}
