// Stand-in for Google Play services, the app on a device that other apps' Play client libraries
// talk to (none here): a Robolectric shadow, listed in src/test/resources/robolectric.properties,
// that answers the app's availability check with success (Google's own libraries, which would then
// bind to the Play services app, keep finding none).
package com.obmetra.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {

    /** Play services are installed and up to date. */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
