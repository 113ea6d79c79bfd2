/*
 * ORMLite row pairing a member, stored as an indexed foreign id column, with a date.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class BrowseHistoryEntry {

    @DatabaseField(foreign = true, index = true)
    protected MemberInfoEntry member;
    @DatabaseField
    protected Date date;

}
