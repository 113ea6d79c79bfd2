/*
 * Local ORMLite record of a member, keyed by member id, holding profile data, relationship flags,
 * dates, and the thumbnail URL and bytes. Other entries create id-only instances through the short
 * constructors, and ORMLite refreshes those foreign fields from this table. The class is
 * Serializable, so whole entries can also be passed around in serialized form.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class MemberInfoEntry implements Serializable {


    /**
     * An explicit value keeps serialized entries readable across builds; without it Java would
     * derive one from the class's structure.
     */
    private static final long serialVersionUID = -3742412231579905588L;

    /**
     * Primary key supplied by the caller rather than generated, so entries built from the same
     * member id refer to the same row.
     */
    @DatabaseField(id = true, index = true)
    protected Integer id;
    @DatabaseField
    protected String nickname;
    @DatabaseField
    protected int gender;
    @DatabaseField
    private Date lastUpdateDate;
    @DatabaseField
    protected Date lastConvDate;
    @DatabaseField
    protected int age;
    @DatabaseField
    protected boolean isContact;
    @DatabaseField
    protected boolean isFavorite;
    @DatabaseField
    protected boolean isFriend;
    @DatabaseField
    protected boolean isBlocked;
    @DatabaseField
    protected Date contactAddedDate;
    @DatabaseField
    private Date friendInviteSentDate;
    @DatabaseField
    private Date lastBrowsedDate;
    @DatabaseField
    private String photoUrl;
    @DatabaseField
    private String photoTbUrl;
    @DatabaseField
    private boolean isNew;
    @DatabaseField
    private Date lastBrowsedMeDate;
    /**
     * Thumbnail bytes, stored in a column of ORMLite's byte-array type.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] photoTb;


    /**
     * ORMLite needs this no-argument constructor to build entries from rows.
     */
    public MemberInfoEntry() {
    }

    /**
     * The invitation and message entries call this for their stubs, passing an empty nickname and
     * gender -1.
     */
    public MemberInfoEntry(Integer id, String nickname, int gender) {
        this.id = id;
        this.nickname = nickname;
        this.gender = gender;
    }

    /**
     * Leaves nickname null and gender 0, unlike the three-argument stubs.
     */
    public MemberInfoEntry(Integer userId) {
        this.id = userId;
    }

    public Integer getId() {
        return id;
    }

    public Date getLastConvDate() {
        return lastConvDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getNickname() {
        return nickname;
    }

    public byte[] getPhotoTb() {
        return photoTb;
    }

    public String getPhotoTbUrl() {
        return photoTbUrl;
    }

    /**
     * Only null counts as missing; an empty array is treated as a thumbnail.
     */
    public boolean hasNoPhotoThumb() {
        return photoTb == null;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setContact(boolean isContact) {
        this.isContact = isContact;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setLastBrowsedDate(Date lastBrowsedDate) {
        this.lastBrowsedDate = lastBrowsedDate;
    }

    public void setLastConvDate(Date lastConvDate) {
        this.lastConvDate = lastConvDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoTb(byte[] photoTb) {
        this.photoTb = photoTb;
    }

    public void setPhotoTbUrl(String photoTbUrl) {
        this.photoTbUrl = photoTbUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MemberInfoEntry [id=");
        builder.append(id);
        builder.append(", nickname=");
        builder.append(nickname);
        builder.append(", gender=");
        builder.append(gender);
        builder.append(", isContact=");
        builder.append(isContact);
        builder.append(", photoUrl=");
        builder.append(photoUrl);
        builder.append(", photoTbUrl=");
        builder.append(photoTbUrl);
        builder.append(", isFavorite=");
        builder.append(isFavorite);
        builder.append(", contactAddedDate=");
        builder.append(contactAddedDate);
        builder.append(", photoTb=");
        // Prints the thumbnail's length, not its bytes, so a 2048-byte thumbnail shows as
        // photoTb=2048.
        builder.append(photoTb == null ? "null" : photoTb.length + "");
        builder.append("]");
        return builder.toString();
    }


}
