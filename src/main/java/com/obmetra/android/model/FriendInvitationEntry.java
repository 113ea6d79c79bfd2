/*
 * Local ORMLite record of a friend invitation, built either from server FriendInvitationData or by
 * ORMLite from a row. The four member fields start as id-only stubs. ORMLite stores only their ids
 * and, because of foreignAutoRefresh, fills them in from the member table when an invitation is
 * read. The acceptance checks read acceptence, and the direction checks compare the user and
 * sender ids.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.obmetra.android.KeyParts;
import com.obmetra.service.pm.FriendInvitationData;

import org.apache.commons.lang3.StringUtils;

import java.util.Date;

public class FriendInvitationEntry {
    /**
     * ORMLite uses this no-argument constructor to create instances when it reads rows.
     */
    public FriendInvitationEntry() {
    }

    public FriendInvitationEntry(FriendInvitationData info) {
        this.id = info.getId();
        this.status = info.getStatus();
        this.content = info.getContent();
        this.sentTime = info.getSentTime();
        this.version = info.getVersion();
        this.readTime = info.getReadTime();
        this.syncTime = info.getSyncTime();
        this.type = info.getType();
        this.acceptence = info.getAcceptence();
        // Each stub carries only the id, with an empty nickname and gender -1; its other fields
        // stay unset until they are loaded from the database.
        this.user = new MemberInfoEntry(info.getUserId(), "", -1);
        this.sender =  new MemberInfoEntry(info.getSenderId(), "", -1);
        this.recipient =  new MemberInfoEntry(info.getRecipientId(), "", -1);
        this.member =  new MemberInfoEntry(info.getMemberId(), "", -1);
    }

    /**
     * Primary key copied from the server data, not generated by the database.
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
     * Not a database column, so it is lost when the entry is stored and must be set again after
     * each load.
     */
    private String memberNickName;
    @DatabaseField
    private Date syncTime;
    @DatabaseField
    private Integer type;
    @DatabaseField
    private String acceptence;

    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry user;

    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry sender;
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry recipient;
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private MemberInfoEntry member;

    public String getAcceptence() {
        return acceptence;
    }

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

    public MemberInfoEntry getSender() {
        return sender;
    }


    public Date getSentTime() {
        return sentTime;
    }

    public Integer getType() {
        return type;
    }

    public MemberInfoEntry getUser() {
        return user;
    }

    /**
     * StringUtils.equals is null-safe, so a null acceptence does not throw here or in the two
     * checks below.
     */
    public boolean isAccepted(){
        return StringUtils.equals(this.acceptence, KeyParts.PART_2);
    }

    public boolean isDeclined(){
        return StringUtils.equals(this.acceptence, KeyParts.PART_3);
    }

    /**
     * Incoming when the sender is someone other than the user, and isOutgoing below is its exact
     * complement. The ids are compared by value through equals, so two different Integer objects
     * holding the same number count as equal.
     */
    public boolean isIncoming() {
        return !user.getId().equals(sender.getId());
    }

    public boolean isOutgoing() {
        return user.getId().equals(sender.getId());
    }

    public boolean isPending(){
        return StringUtils.equals(this.acceptence, KeyParts.PART_4);
    }

    /**
     * The server sends no seen flags: the sender has seen his own invitation while it is pending,
     * and otherwise a side has seen it once it has a read time.
     */
    public boolean isSeenBySender() {
        return isPending() || readTime != null;
    }

    /**
     * Unlike isSeenBySender, the pending state does not count here; only a read time does.
     */
    public boolean isSeenByRecipient() {
        return readTime != null;
    }


    public void setAcceptence(String acceptence) {
        this.acceptence = acceptence;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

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
