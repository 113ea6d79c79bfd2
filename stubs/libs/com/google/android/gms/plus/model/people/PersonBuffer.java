// Stand-in for Google+'s PersonBuffer (play-services-plus is not served here); see Plus.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {

    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        // Copies a list; the real one wraps a DataHolder.
        this.people = new ArrayList<Person>(people);
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    /** Releases the people held; the buffer is empty afterwards. */
    public void close() {
        people.clear();
    }
}
