// Stand-in for App Indexing's AppIndexApi (play-services-appindexing is not served here); see AppIndex.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {

    /** Tells that the user started the action. */
    PendingResult<Status> start(GoogleApiClient client, Action action);

    /** Tells that the user ended the action. */
    PendingResult<Status> end(GoogleApiClient client, Action action);
}
