// Stand-in for App Indexing (play-services-appindexing is not served here, and Google's index
// can't be reached): AppIndex.API adds a local client to a GoogleApiClient, and AppIndexApi
// takes the view actions and reports them done, as there is no index to send them to.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.local.LocalClient;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = LocalClient.api("AppIndex.API", new Api.ClientKey<LocalClient>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            // Reports success at once and sends nothing, whereas the library sends the action to
            // Google's index, and that can fail.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }
    };

    private AppIndex() {
    }
}
