// Stand-in for Google Cloud Messaging (play-services-gcm is not served here, and Google's push
// service can't be reached): register answers with a push token made once for this install
// (a random UUID kept in SharedPreferences).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Returns this install's push token, making and keeping one on the first call. */
    public synchronized String register(String... senderIds) throws IOException {
        // Sender IDs are ignored, and an empty list is accepted, unlike the library, which refuses
        // one; the token is a random UUID, not one issued by Google.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
