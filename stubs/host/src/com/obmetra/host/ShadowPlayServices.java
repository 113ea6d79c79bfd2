// Stand-in for Google Play services, the app on a device that other apps' Play client libraries
// talk to (none here): Robolectric shadows, listed in src/test/resources/robolectric.properties,
// that answer that Play services are installed and up to date, both to the app's own check
// (GooglePlayServicesUtil) and to the GoogleApiClient connections the app builds, which ask
// GoogleApiAvailability. The sign-in client then binds to the sign-in service, which finds no
// service here and ends with API_UNAVAILABLE, a code no dialog is shown for; Google's sign-in
// screen itself is GoogleSignInAnswer. Google's ads and advertising-ID clients ask the lower
// GoogleApiAvailabilityLight, left as it is: told of Play services, they would bind and crash.
package com.obmetra.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {

    /** Play services are installed and up to date. */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, whatever the device; the real check can report Play services
        // missing, out of date or disabled.
        return ConnectionResult.SUCCESS;
    }

    /** The same answer for GoogleApiClient connections (GoogleApiAvailabilityCache asks this). */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            // minApkVersion is ignored, unlike the real check.
            return ConnectionResult.SUCCESS;
        }
    }
}
