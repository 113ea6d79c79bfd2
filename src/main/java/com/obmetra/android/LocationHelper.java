/*
 * Two independent helpers. A static comparison decides whether a newly received fix replaces the
 * best one held so far. An instance method fills the public locality and subLocality fields from a
 * fix by reverse geocoding. The caller reads those fields after updateAddress returns. Each call
 * overwrites both, so they always describe the last fix passed in.
 */
package com.obmetra.android;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks the better of two location fixes and turns a fix into locality / sub-locality names
 * for json/LocationService.
 */
public class LocationHelper {
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    final Activity activity;
    final LocationManager locationManager;
    final LocationListener locationListener;
    public String locality;
    public String subLocality;

    public LocationHelper(Activity activity, LocationManager locationManager, LocationListener locationListener) {
        this.activity = activity;
        this.locationManager = locationManager;
        this.locationListener = locationListener;
    }

    /**
     * True when the new fix should replace the current one: much newer, more accurate, or newer and
     * not much less accurate.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        // Positive when the new fix is later. Beyond two minutes (120000 ms) either way, age alone
        // decides.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        // Accuracy is a radius in meters, so smaller is better. The float difference is truncated
        // toward zero: 10.0 against 10.7 gives 0 and counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isFromSameProvider = TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());
        if (accuracyDelta < 0) {
            return true;
        }
        if (isNewer && accuracyDelta == 0) {
            return true;
        }
        // Worked example: a fix 30 s newer, 150 m less accurate and from the same provider is
        // accepted. From another provider, or 250 m worse, it is rejected. An older fix inside two
        // minutes wins only by being more accurate.
        return isNewer && accuracyDelta <= 200 && isFromSameProvider;
    }

    /**
     * Reverse-geocodes the fix into locality and subLocality (null when no address is found).
     */
    public void updateAddress(Location location) {
        // Cleared first, so both stay null when no geocoder is present, when the lookup throws, or
        // when no address comes back.
        locality = null;
        subLocality = null;
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // This getFromLocation overload is synchronous and may block while it looks up the
            // address. maxResults 1 asks for a single address.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                locality = addresses.get(0).getLocality();
                subLocality = addresses.get(0).getSubLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
