// Stand-in for Google+'s People API (play-services-plus is not served here); see Plus.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {

    /** The people visible to the signed-in user. */
    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

    /** The signed-in user, or null when there is none. */
    Person getCurrentPerson(GoogleApiClient client);

    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }
}
