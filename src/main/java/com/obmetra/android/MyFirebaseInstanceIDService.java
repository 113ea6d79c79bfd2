package com.obmetra.android;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.android.net.ApiClient;

/**
 * Receives instance ID token refresh callbacks for this app and hands the new token to the server,
 * as registerGcm does when the main screen starts.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        ApiClient.getBaseInstance().getAsync("json/GCMService/" + refreshedToken, new AsyncHttpResponseHandler() {});
    }
}
