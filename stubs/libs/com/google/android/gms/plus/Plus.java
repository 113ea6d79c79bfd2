// Stand-in for Google+ (play-services-plus is not served here, and the Google+ service can't be
// reached): Plus.API adds a local client to a GoogleApiClient; the people and account answers
// come from the account the Google sign-in on this device names, or there are none.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.local.LocalClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public final class Plus {

    private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<LocalClient>();

    public static final Api<Api.ApiOptions.NoOptions> API = LocalClient.api("Plus.API", CLIENT_KEY, true);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            // No circles can be read here, so the visible people are none.
            final PersonBuffer buffer = new PersonBuffer(Collections.<Person>emptyList());
            // Answers at once with success and no people, where Google Play services fetches the
            // visible people from the Google+ server and completes later.
            return PendingResults.<LoadPeopleResult>immediatePendingResult(new LoadPeopleResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                @Override
                public PersonBuffer getPersonBuffer() {
                    return buffer;
                }
            }, client);
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            // Builds the person from the last Google sign-in account, or gives null without one,
            // where the real call returns the connected user's Google+ profile.
            final GoogleSignInAccount account = signedInAccount(client);
            if (account == null) {
                return null;
            }
            final Person.Image image = new Person.Image() {
                @Override
                public String getUrl() {
                    return account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
                }
            };
            return new Person() {
                @Override
                public String getDisplayName() {
                    return account.getDisplayName();
                }

                @Override
                public Image getImage() {
                    return image;
                }

                @Override
                public boolean hasImage() {
                    return account.getPhotoUrl() != null;
                }

                @Override
                public String getUrl() {
                    // A sign-in account has no Google+ profile page.
                    return null;
                }
            };
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = signedInAccount(client);
            return account == null ? null : account.getEmail();
        }
    };

    private Plus() {
    }

    private static GoogleSignInAccount signedInAccount(GoogleApiClient client) {
        Context context = client.getClient(CLIENT_KEY).getContext();
        return GoogleSignIn.getLastSignedInAccount(context);
    }
}
