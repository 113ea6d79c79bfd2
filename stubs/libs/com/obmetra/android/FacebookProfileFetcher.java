// Stand-in for the app's Facebook profile fetcher (not in the tree; Facebook sign-in can't run
// here): there is no Facebook session, so there is no Graph "me" object and no picture URL.
package com.obmetra.android;

import org.json.JSONObject;

public class FacebookProfileFetcher {

    public FacebookProfileFetcher() {
    }

    /** Delivers the signed-in Facebook user, here always null: no Facebook session exists. */
    public void fetchProfile(ResultListener<JSONObject> callback) {
        callback.onResult(null);
    }

    /** The signed-in user's picture URL, here null: no Facebook session exists. */
    public String getPictureUrl() {
        return null;
    }
}
