/*
 * Gets the device location through LocationManager and passes it to one LocationCallback. The
 * single shared instance keeps the context from its first creation. requestLocation checks
 * permission, picks an enabled provider, hands over the last known fix through onLastLocation,
 * then registers locationListener, which forwards each new fix to onLocationUpdate until
 * stopLocationUpdates unregisters it.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

public class LocationHelper {
    private static LocationHelper instance;
    private Context context;

    private LocationCallback callback;
    private LocationManager locationManager;

    // 监听回调
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationUpdate(location);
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

    private LocationHelper(Context context) {
        this.context = context;

    }

    /**
     * The context from the first call is kept; later context arguments are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null)
            instance = new LocationHelper(context);

        return instance;
    }

    public void requestLocation(LocationCallback callback)  {
        // Either fine or coarse permission is enough; with neither, the call returns silently and
        // any earlier callback stays in place.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Stored before the provider check, so it is kept even when the settings screen opens
        // instead.
        this.callback = callback;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = "";
        // getProviders(true) lists only enabled providers; network is preferred over GPS, and with
        // neither the location settings screen opens and no updates start.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
            return;
        }

        //返回最后一次的位置
        Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
        // Delivered before updates are registered, so onLastLocation comes first when a cached fix
        // exists.
        if (lastKnownLocation != null && callback != null)
            callback.onLastLocation(lastKnownLocation);
        //监听位置变化，stopLocationUpdates时移除
        locationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener);
    }

    public void stopLocationUpdates() {
        // Does nothing if requestLocation never got as far as obtaining the LocationManager; the
        // callback is not cleared.
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    public interface LocationCallback {
        void onLocationUpdate(Location location);
        void onLastLocation(Location location);
    }
}
