/*
 * ORMLite row with a database-generated id that references one member; the member's fields are
 * loaded in full whenever the row is read.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;

public class ConversationListEntry {
    @DatabaseField(generatedId = true, index = true)
    private int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    protected MemberInfoEntry member;
}
