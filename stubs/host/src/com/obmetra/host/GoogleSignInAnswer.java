// Stand-in for Google's sign-in screen (no Google service can be reached here): see the class comment.
package com.obmetra.host;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's sign-in screen (Play services' account picker; no Google service can be
 * reached here): answers the app's sign-in request (Auth.GoogleSignInApi.getSignInIntent) as the
 * system would, with the result Intent that Auth.GoogleSignInApi.getSignInResultFromIntent reads,
 * for the account the settings name: -Dgoogle.email and -Dgoogle.idToken (by default
 * new.member@example.com, not yet a member of the stand-in server's data). Like the system's
 * sign-in, it keeps the account as the last signed-in one (GoogleSignIn.getLastSignedInAccount).
 * play-services-auth 17.0.0 builds an account for a given e-mail and token only through its
 * minified members: zaa(String) reads the JSON it stores accounts as, and zzp.zzc stores it.
 */
public final class GoogleSignInAnswer {

    /** The action of the app's sign-in request. */
    public static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInAnswer() {
    }

    /** The answer for the account the settings name. */
    public static Intent answer(Context context) {
        return answer(context, System.getProperty("google.email", "new.member@example.com"),
                System.getProperty("google.idToken", "stand-in-id-token"), null);
    }

    /** The answer for this account; photoUrl, when given, is its profile picture. */
    public static Intent answer(Context context, String email, String idToken, String photoUrl) {
        try {
            // The id is the e-mail's hash code with its sign bit cleared, so one e-mail always
            // gives the same non-negative id; a real Google sign-in returns the account's own id,
            // and takes its display name from the profile rather than from the text before the @.
            JSONObject json = new JSONObject().put("id", String.valueOf(email.hashCode() & 0x7fffffff))
                    .put("tokenId", idToken).put("email", email).put("displayName", email.split("@")[0])
                    .put("expirationTime", String.valueOf(Long.MAX_VALUE / 2000)).put("obfuscatedIdentifier", email)
                    .put("grantedScopes", new JSONArray().put("email").put("profile").put("openid"));
            if (photoUrl != null) {
                json.put("photoUrl", photoUrl);
            }
            GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
            zzp.zzd(context).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
            return new Intent().putExtra("googleSignInAccount", account);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
