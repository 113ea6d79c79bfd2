/*
 * Local ORMLite record of a personal message, built either from server PersonalMessageData or by
 * ORMLite from a row. When it is built from data, its user, sender, recipient and member are
 * id-only MemberInfoEntry stubs. ORMLite stores only their ids and fills them in again from the
 * member table when a message is read.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.obmetra.service.pm.PersonalMessageData;

import java.util.Date;

public class PersonalMessageEntry {
    /**
     * ORMLite uses this no-argument constructor when it reads rows.
     */
    public PersonalMessageEntry() {
    }

    public PersonalMessageEntry(PersonalMessageData info) {
        this.id = info.getId();
        this.status = info.getStatus();
        this.content = info.getContent();
        this.sentTime = info.getSentTime();
        this.version = info.getVersion();
        this.readTime = info.getReadTime();
        this.syncTime = info.getSyncTime();
        // Each stub has the id, an empty nickname and gender -1; this constructor writes no member
        // row.
        this.user = new MemberInfoEntry(info.getUserId(), "", -1);
        this.sender =  new MemberInfoEntry(info.getSenderId(), "", -1);
        this.recipient =  new MemberInfoEntry(info.getRecipientId(), "", -1);
        this.member =  new MemberInfoEntry(info.getMemberId(), "", -1);
    }

    /**
     * Primary key taken from the server data, not generated.
     */
    @DatabaseField(id = true, index = true)
    protected Long id;

    @DatabaseField
    protected String status;

    @DatabaseField
    protected String content;

    @DatabaseField
    protected Date sentTime;

    @DatabaseField
    private int version;

    @DatabaseField
    private Date readTime;

    /**
     * Not a column, so it is not stored and must be set again after each load.
     */
    private String memberNickName;
    @DatabaseField
    private Date syncTime;

    /**
     * With canBeNull set to false, a message cannot be stored unless all four members are present.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry user;

    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry sender;
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry recipient;
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry member;

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public MemberInfoEntry getMember() {
        return member;
    }


    public String getMemberNickName() {
        return memberNickName;
    }

    public Date getReadTime() {
        return readTime;
    }

    public MemberInfoEntry getSender() {
        return sender;
    }


    public Date getSentTime() {
        return sentTime;
    }

    public MemberInfoEntry getUser() {
        return user;
    }


    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    /**
     * Changes only this object; the stored row changes only through a separate database update.
     */
    public void setReadTime(Date date) {
        this.readTime = date;
    }

    @Override
    public String toString() {
        return "PersonalMessageEntry [id=" + id + ", status=" + status + ", content=" + content + ", sentTime="
                + sentTime + ", version=" + version + ", readTime=" + readTime
                + ", syncTime=" + syncTime + ", user=" + user + ", sender="
                + sender + ", recipient=" + recipient + ", member=" + member
                + "]";
    }
}
