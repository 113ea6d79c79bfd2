/*
 * ORMLite row holding a member only as an indexed plain Integer, not as a foreign object.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;

public class FavoriteListEntry {
    @DatabaseField(index = true)
    protected Integer member;
}
