// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): answers with the host's last known Android location, its address from the host's geocoder when asked, or "cannot locate" when it has none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /** Starts the client, which then delivers a first location. */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when the request was accepted; the result reaches the listeners on the main thread. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    /** No offline cache here: the request is refused. */
    public int requestOfflineLocation() {
        return 1;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        String[] providers = option.openGps
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            Location location = null;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (RuntimeException ignored) {
                // no permission, or no such provider
            }
            if (location != null) {
                result.locType = LocationManager.GPS_PROVIDER.equals(provider)
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                result.radius = location.getAccuracy();
                if (location.hasBearing()) {
                    result.direction = location.getBearing();
                }
                if (option.needAddress) {
                    lookUpAddress(result);
                }
                break;
            }
        }
        return result;
    }

    /** Reverse geocoding by the host's geocoder; without one the address stays empty. */
    private void lookUpAddress(BDLocation result) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                result.addrStr = address.getAddressLine(0);
                result.province = address.getAdminArea();
                result.city = address.getLocality();
                result.district = address.getSubLocality();
                result.street = address.getThoroughfare();
            }
        } catch (IOException | RuntimeException ignored) {
            // no geocoder service
        }
    }
}
