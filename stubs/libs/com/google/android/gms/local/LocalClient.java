// Part of the stand-ins for Google+ and App Indexing (play-services-plus and
// play-services-appindexing are not served here): the Api.Client behind Plus.API and
// AppIndex.API. Those services can't be reached here, so the client talks to no service: it
// counts as connected as soon as GoogleApiClient connects it (Plus only with a signed-in Google
// account), and it keeps the Context the stand-ins answer from.
package com.google.android.gms.local;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class LocalClient implements Api.Client {

    /** Makes an Api whose client is a LocalClient, for GoogleApiClient.Builder.addApi. */
    public static Api<Api.ApiOptions.NoOptions> api(String name, Api.ClientKey<LocalClient> key) {
        return api(name, key, false);
    }

    /**
     * As above; with needsAccount, connecting fails with SIGN_IN_REQUIRED while no Google account
     * is signed in, as a service that needs the user's account does.
     */
    public static Api<Api.ApiOptions.NoOptions> api(String name, Api.ClientKey<LocalClient> key,
            final boolean needsAccount) {
        return new Api<Api.ApiOptions.NoOptions>(name, new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
            @Override
            public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                    Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new LocalClient(context, looper, connectionCallbacks, needsAccount);
            }
        }, key);
    }

    private final Context context;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private final boolean needsAccount;
    private volatile boolean connected;

    private LocalClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            boolean needsAccount) {
        this.context = context;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.needsAccount = needsAccount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        // GoogleApiClient calls this from a worker thread and takes the answers on its looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With needsAccount, only the last signed-in account kept on this device decides
                // (GoogleSignInAnswer keeps one); no Play service is asked, unlike the real Plus
                // client.
                if (needsAccount && GoogleSignIn.getLastSignedInAccount(context) == null) {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    return;
                }
                connected = true;
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                connectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Always false, as connecting finishes within one posted message; a real client reports true
     * while it binds to its service.
     */
    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    /**
     * There is no service binder here, unlike the real clients, which reach their service through
     * one; anything asking for it gets null.
     */
    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
