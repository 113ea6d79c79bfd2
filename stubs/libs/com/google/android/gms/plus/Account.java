// Stand-in for Google+'s Account API (play-services-plus is not served here); see Plus.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {

    /** The e-mail address of the signed-in account, or null when there is none. */
    String getAccountName(GoogleApiClient client);
}
