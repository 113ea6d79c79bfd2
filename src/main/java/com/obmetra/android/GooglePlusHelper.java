/*
 * Signs the user in to Google+ through a GoogleApiClient with the Plus API and login scope, on
 * behalf of one activity. The activity creates the helper, calls buildClient, and only then calls
 * connect or disconnect. The client then calls back into this object. A failed connection with a
 * resolution starts the resolution intent on the activity. A successful connection requests the
 * visible people, which arrive in onResult, stores the current person, and then notifies the
 * optional SignInCallback. The resolving flag and the stored person are the only state the
 * callbacks share.
 */
package com.obmetra.android;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import org.apache.commons.lang3.StringUtils;

public class GooglePlusHelper implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    // The activity associated with this helper.
    private Activity activity = null;

    // The Google+ client.
    private GoogleApiClient client;

    // Set to true when trying to resolve an error when connecting to the
    // Google+ client.
    private boolean resolving = false;

    // Our own internal callbacks.
    private SignInCallback callback;

    private Person person;

    /**
     * buildClient must have run first, or client is null here.
     */
    protected void connect() {
        client.connect ();
    }

    protected void disconnect() {
        // Disconnects only when a connection is up.
        if (client.isConnected()) {
            client.disconnect();
        }
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public GooglePlusHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers this object for both connection callbacks, so results reach onConnected,
     * onConnectionSuspended and onConnectionFailed.
     */
    public void buildClient() {
        client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String.format ("onConnectionFailed");
        // Could not connect to Google+, or the user needs to select an account.
        if (!resolving && connectionResult.hasResolution ()) {
            try {
                resolving = true;
                // Request code 0 with no fill-in intent or flags; the outcome goes to the
                // activity's onActivityResult, not to this helper.
                activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                        0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // If the intent cannot be sent, the flag is cleared and the client tries to
                // connect again.
                resolving = false;
                client.connect ();
            }
        }
    }


    @Override
    public void onConnectionSuspended (int cause) {
        String.format ("onConnectionSuspended(%d)", cause);
    }

    /**
     * Returns true when the URL equals one fixed photo URL, ignoring case. Otherwise it returns
     * true only when the data is exactly 16970 bytes long. bytes must be non-null whenever the URL
     * does not match.
     */
    public static boolean isKnownPhoto(String url, byte[] bytes) {
        if(StringUtils.equalsIgnoreCase(url,
                "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg")) {
            return true;
        }

        return bytes.length == 16970;
    }

    @Override
    public void onConnected (Bundle connectionHint) {
        String.format ("onConnected(%s)", connectionHint);

        People ppl = Plus.PeopleApi;
        // Loads the visible people asynchronously; the result arrives in onResult because this
        // object is the callback.
        ppl.loadVisible(client, null).setResultCallback(this);

        // Retrieve profile information of the current user.
        if(ppl.getCurrentPerson (client) != null) {
            Person currentUser = ppl.getCurrentPerson(client);
            setPerson(currentUser);
            String personName = getPerson().getDisplayName ();
            String personImage = getPerson().getImage().getUrl ();
            String personGooglePlusProfile = getPerson().getUrl ();

            // Strip the query part of the image URL.
            if(personImage != null) {
                // split takes a regex, so "?" is escaped; "photo.jpg?sz=50" becomes "photo.jpg",
                // and a URL without "?" stays whole.
                String[] parts = personImage.split("\\?");
                personImage = parts[0];
            }


            String.format ("personName = " + personName);
            String.format ("personPhoto = " + personImage);
            String.format ("personGooglePlusProfile = " + personGooglePlusProfile);
        }
        // The sign-in callback fires even when no current person was found.
        if (this.callback != null) {
            this.callback.onSignedIn();
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        // The person buffer is read only on success, and the finally block closes it even if
        // reading throws.
        if (peopleData.getStatus ().getStatusCode () == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer ();
            try {
                int count = personBuffer.getCount ();
                for (int i = 0; i < count; i++) {
                    String email = "Display name: " + personBuffer.get (i).getDisplayName ();
                }
            } finally {
                personBuffer.close ();
            }
        } else {
            String email = "Error requesting visible circles: " + peopleData.getStatus ();
        }
    }



    public void setSignInCallback(SignInCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from onConnected once the client is connected.
     */
    public interface SignInCallback {
        public void onSignedIn();
    }
}
