// Stand-in for Google+'s Person (play-services-plus is not served here); see Plus.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Image getImage();

    boolean hasImage();

    /** The person's profile page, or null. */
    String getUrl();

    interface Image {
        String getUrl();
    }
}
