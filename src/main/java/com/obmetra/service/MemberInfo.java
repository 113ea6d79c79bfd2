/*
 * Carries one member's profile as a serializable bean. It holds nested parts (basic info,
 * interest, family, work, contact, membership and location) alongside completeness flags,
 * permission and approval state, photo bytes and URLs, and album lists. Every accessor only reads
 * or writes its own field, so nothing here checks, derives or synchronizes values. Whoever fills
 * the object must keep related fields in step, such as the approved, rejected and status fields
 * for profile and photo. Default Java serialization writes every field, including nested objects
 * and byte arrays, while the Permission fields travel by constant name only.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class MemberInfo implements Serializable {
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4659449801948569402L;
    /**
     * Starts null, as do contactPermission, profilePermission and pmPermission, so isGranted
     * cannot be called on any of them before its setter runs.
     */
    private Permission albumPermission;
    /**
     * Boxed, so it starts and may stay null; toString then prints id=null.
     */
    private Integer id;
    private MemberBasicInfo basicInfo;
    private MemberInterest interest;
    private MemberFamily family;
    private MembershipInfo membershipInfo;
    private LocationInfo locationInfo;
    /**
     * JavaBean introspection sees each is-prefixed boolean through its isX/setX pair, so this one
     * appears as the property new (isNew/setNew), not isNew.
     */
    private boolean isNew;
    /**
     * These per-section flags and isComplete are each set on their own; nothing here derives
     * isComplete from the others.
     */
    private boolean isBasicInfoComplete;
    private boolean isContactComplete;
    private boolean isWorkComplete;
    private boolean isInterestComplete;
    private boolean isFamilyComplete;
    private boolean isFriendReqComplete;
    private boolean isComplete;
    private boolean isFriend;
    private boolean isBlocked;
    /**
     * The three NeedPermission flags are separate from the Permission fields and are not updated
     * when those change.
     */
    private boolean convNeedPermission=false;
    private boolean profileNeedPermission=false;
    private boolean albumNeedPermission=false;
    /**
     * The approved and rejected booleans and the two ApprovalStatus fields are independent, so
     * isProfileApproved can be true next to a REJECTED status unless the caller keeps them
     * aligned.
     */
    private boolean isProfileApproved;
    private boolean isPhotoApproved;
    private boolean isProfileRejected;
    private boolean isPhotoRejected;
    private ApprovalStatus profileApprovalStatus;
    private ApprovalStatus photoApprovalStatus;
    /**
     * The getter and setter hand out and store this array itself, so a caller that edits the
     * returned bytes changes this object's photo.
     */
    private byte[] photo;
    private byte[] photoTb;
    private String photoUrl;
    private String photoTbUrl;
    /**
     * ms, memberMs and totalMs are stored side by side; no code here combines them, and totalMs
     * stays null until set.
     */
    private MatchingScoreInfo ms;
    private MatchingScoreInfo memberMs;
    private Float totalMs;
    private String device;
    private Type type;
    private List<PhotoAlbumInfo> verifyPhotos;
    /**
     * A plain String rather than an ApprovalStatus, so its values are not checked against that
     * enum.
     */
    private String verifyPhotoStatus;
    private MemberFriendReq friendReq;
    /**
     * Starts false, while the two isAllow flags below start true, so a new MemberInfo reports both
     * as true until a setter changes them.
     */
    private boolean isShowContactToPublic = false;
    private MemberWork work;
    private boolean isAllowNoPhotoFI = true;
    private boolean isAllowFreeFI = true;
    private boolean isFIContactSent;
    private boolean isFreeInvitationSent;
    private boolean isInvitationSent;
    /**
     * Unlike the Integer fields, these primitives cannot be null, so 0 cannot be told apart from
     * not set.
     */
    private int googlePlayRating=0;
    private int promoteCode=0;
    private int secToNextToken;
    /**
     * Kept apart from albums; setting albums does not update this count, so it can differ from
     * albums.size().
     */
    private int albumPhotoCount;
    private List<PhotoAlbumInfo> albums;
    private Permission contactPermission;
    private Permission profilePermission;
    private int albumQuota;
    private MemberContact contact;
    private boolean appInitConfigDone;
    private Permission pmPermission;

    /**
     * Each constant carries a granted flag fixed by its constructor: PUBLIC and ACQUIRED start
     * true, REQUIRED starts false.
     */
    public enum Permission
    {
    	PUBLIC(true),
    	REQUIRED(false),
    	ACQUIRED(true);

    	/**
    	 * Enum constants are single shared instances, so this flag is shared by every MemberInfo
    	 * that holds the same constant.
    	 */
    	private boolean granted;

    	private Permission(boolean granted)
    	{
    		setGranted(granted);
    	}

		/**
		 * Example: REQUIRED.isGranted() returns false unless setGranted(true) was called on
		 * REQUIRED somewhere in the JVM.
		 */
		public boolean isGranted() {
			return granted;
		}

		/**
		 * A change affects that constant everywhere in the JVM. Serialization writes only the
		 * constant's name, so a changed flag is not carried over, and the receiving side reads its
		 * own constant's flag.
		 */
		public void setGranted(boolean granted) {
			this.granted = granted;
		}
    }

	/**
	 * The constants keep their lower-case names as written, so name() and valueOf use isPublic,
	 * isDetail and isOwn exactly.
	 */
	public enum Type
    {
        isPublic,
        isDetail,
        isOwn
    }

    /**
     * Nothing in this class maps these statuses to the approved or rejected booleans.
     */
    public enum ApprovalStatus {
    	PENDING,
    	APPROVED,
    	REJECTED,
    	UNKNOWN,
    	VALID
    }

    /**
     * Leaves every object field null and every boolean false, except the defaults given at the
     * field declarations.
     */
    public MemberInfo() {
    }


    public Permission getAlbumPermission() {
		return albumPermission;
	}

	public void setAlbumPermission(Permission albumPermission) {
		this.albumPermission = albumPermission;
	}

	public int getAlbumQuota() {
		return albumQuota;
	}

	public void setAlbumQuota(int albumQuota) {
		this.albumQuota = albumQuota;
	}

	public MemberBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(MemberBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public MemberInterest getInterest() {
        return interest;
    }

    public void setInterest(MemberInterest interest) {
        this.interest = interest;
    }

    public MemberFamily getFamily() {
		return family;
	}


	public void setFamily(MemberFamily family) {
		this.family = family;
	}


	public MembershipInfo getMembershipInfo() {
		return membershipInfo;
	}


	public void setMembershipInfo(MembershipInfo membershipInfo) {
		this.membershipInfo = membershipInfo;
	}


	public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isBasicInfoComplete() {
        return isBasicInfoComplete;
    }

    public void setBasicInfoComplete(boolean isBasicInfoComplete) {
        this.isBasicInfoComplete = isBasicInfoComplete;
    }

    public boolean isInterestComplete() {
        return isInterestComplete;
    }

    public void setInterestComplete(boolean isInterestComplete) {
        this.isInterestComplete = isInterestComplete;
    }

    public boolean isFamilyComplete() {
        return isFamilyComplete;
    }

    public void setFamilyComplete(boolean isFamilyComplete) {
        this.isFamilyComplete = isFamilyComplete;
    }

    public boolean isFriendReqComplete() {
    	return isFriendReqComplete;
    }

    public void setFriendReqComplete(boolean isFriendReqComplete) {
    	this.isFriendReqComplete = isFriendReqComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }



    public MatchingScoreInfo getMs() {
		return ms;
	}


	public void setMs(MatchingScoreInfo ms) {
		this.ms = ms;
	}


	public MatchingScoreInfo getMemberMs() {
		return memberMs;
	}


	public void setMemberMs(MatchingScoreInfo memberMs) {
		this.memberMs = memberMs;
	}


	public String getDevice() {
		return device;
	}


	public void setDevice(String device) {
		this.device = device;
	}


	public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public byte[] getPhotoTb() {
        return photoTb;
    }

    public void setPhotoTb(byte[] photoTb) {
        this.photoTb = photoTb;
    }



    public MemberWork getWork() {
		return work;
	}




	public void setWork(MemberWork work) {
		this.work = work;
	}




	public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoTbUrl() {
        return photoTbUrl;
    }

    public void setPhotoTbUrl(String photoTbUrl) {
        this.photoTbUrl = photoTbUrl;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }




    /**
     * Returns the stored list or null; adding to the returned list changes this object.
     */
    public List<PhotoAlbumInfo> getVerifyPhotos() {
		return verifyPhotos;
	}




	public void setVerifyPhotos(List<PhotoAlbumInfo> verifyPhotos) {
		this.verifyPhotos = verifyPhotos;
	}




	public boolean isProfileApproved() {
		return isProfileApproved;
	}




	public boolean isProfileNeedPermission() {
		return profileNeedPermission;
	}

	public void setProfileNeedPermission(boolean profileNeedPermission) {
		this.profileNeedPermission = profileNeedPermission;
	}

	public boolean isShowContactToPublic() {
		return isShowContactToPublic;
	}

	public void setShowContactToPublic(boolean isShowContactToPublic) {
		this.isShowContactToPublic = isShowContactToPublic;
	}

	public boolean isAlbumNeedPermission() {
		return albumNeedPermission;
	}

	public void setAlbumNeedPermission(boolean albumNeedPermission) {
		this.albumNeedPermission = albumNeedPermission;
	}

	public void setProfileApproved(boolean isProfileApproved) {
		this.isProfileApproved = isProfileApproved;
	}




	public boolean isPhotoApproved() {
		return isPhotoApproved;
	}




	public void setPhotoApproved(boolean isPhotoApproved) {
		this.isPhotoApproved = isPhotoApproved;
	}




	public ApprovalStatus getProfileApprovalStatus() {
		return profileApprovalStatus;
	}




	public void setProfileApprovalStatus(ApprovalStatus profileApprovalStatus) {
		this.profileApprovalStatus = profileApprovalStatus;
	}




	public ApprovalStatus getPhotoApprovalStatus() {
		return photoApprovalStatus;
	}




	public void setPhotoApprovalStatus(ApprovalStatus photoApprovalStatus) {
		this.photoApprovalStatus = photoApprovalStatus;
	}




	public boolean isBlocked() {
		return isBlocked;
	}




	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}




	/**
	 * Returns null when unset, so unboxing the result into a float throws NullPointerException.
	 */
	public Float getTotalMs() {
		return totalMs;
	}




	public void setTotalMs(Float totalMs) {
		this.totalMs = totalMs;
	}




	public boolean isWorkComplete() {
		return isWorkComplete;
	}




	public void setWorkComplete(boolean isWorkComplete) {
		this.isWorkComplete = isWorkComplete;
	}




	public MemberContact getContact() {
		return contact;
	}




	public void setContact(MemberContact contact) {
		this.contact = contact;
	}




	public boolean isContactComplete() {
		return isContactComplete;
	}




	public void setContactComplete(boolean isContactComplete) {
		this.isContactComplete = isContactComplete;
	}




	public String getVerifyPhotoStatus() {
		return verifyPhotoStatus;
	}




	public void setVerifyPhotoStatus(String verifyPhotoStatus) {
		this.verifyPhotoStatus = verifyPhotoStatus;
	}




	public MemberFriendReq getFriendReq() {
		return friendReq;
	}




	public void setFriendReq(MemberFriendReq friendReq) {
		this.friendReq = friendReq;
	}




	public boolean isAllowNoPhotoFI() {
		return isAllowNoPhotoFI;
	}




	public void setAllowNoPhotoFI(boolean isAllowNoPhotoFI) {
		this.isAllowNoPhotoFI = isAllowNoPhotoFI;
	}




	public boolean isAllowFreeFI() {
		return isAllowFreeFI;
	}




	public void setAllowFreeFI(boolean isAllowFreeFI) {
		this.isAllowFreeFI = isAllowFreeFI;
	}




	public boolean isFIContactSent() {
		return isFIContactSent;
	}




	public void setFIContactSent(boolean isFIContactSent) {
		this.isFIContactSent = isFIContactSent;
	}




	public boolean isFreeInvitationSent() {
		return isFreeInvitationSent;
	}




	public void setFreeInvitationSent(boolean isFreeInvitationSent) {
		this.isFreeInvitationSent = isFreeInvitationSent;
	}




	public int getGooglePlayRating() {
		return googlePlayRating;
	}




	public void setGooglePlayRating(int googlePlayRating) {
		this.googlePlayRating = googlePlayRating;
	}




	public boolean isInvitationSent() {
		return isInvitationSent;
	}




	public void setInvitationSent(boolean isInvitationSent) {
		this.isInvitationSent = isInvitationSent;
	}




	public int getPromoteCode() {
		return promoteCode;
	}




	public void setPromoteCode(int promoteCode) {
		this.promoteCode = promoteCode;
	}




	public boolean isProfileRejected() {
		return isProfileRejected;
	}




	public void setProfileRejected(boolean isProfileRejected) {
		this.isProfileRejected = isProfileRejected;
	}




	public boolean isPhotoRejected() {
		return isPhotoRejected;
	}




	public void setPhotoRejected(boolean isPhotoRejected) {
		this.isPhotoRejected = isPhotoRejected;
	}




	/**
	 * Unboxing a null id into an int throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}




	public void setId(Integer id) {
		this.id = id;
	}




	public int getSecToNextToken() {
		return secToNextToken;
	}




	public void setSecToNextToken(int secToNextToken) {
		this.secToNextToken = secToNextToken;
	}




	public List<PhotoAlbumInfo> getAlbums() {
		return albums;
	}




	/**
	 * Does not touch albumPhotoCount; set both when the album contents change.
	 */
	public void setAlbums(List<PhotoAlbumInfo> albums) {
		this.albums = albums;
	}




	public int getAlbumPhotoCount() {
		return albumPhotoCount;
	}




	public void setAlbumPhotoCount(int albumPhotoCount) {
		this.albumPhotoCount = albumPhotoCount;
	}




	public Permission getContactPermission() {
		return contactPermission;
	}




	public void setContactPermission(Permission contactPermission) {
		this.contactPermission = contactPermission;
	}




	public boolean isConvNeedPermission() {
		return convNeedPermission;
	}




	public void setConvNeedPermission(boolean convNeedPermission) {
		this.convNeedPermission = convNeedPermission;
	}




	public Permission getProfilePermission() {
		return profilePermission;
	}




	public void setProfilePermission(Permission profilePermission) {
		this.profilePermission = profilePermission;
	}




	public boolean isAppInitConfigDone() {
		return appInitConfigDone;
	}




	public void setAppInitConfigDone(boolean appInitConfigDone) {
		this.appInitConfigDone = appInitConfigDone;
	}




	public Permission getPmPermission() {
		return pmPermission;
	}




	public void setPmPermission(Permission pmPermission) {
		this.pmPermission = pmPermission;
	}




	/**
	 * Builds the text from id and basicInfo only, so photos, lists and flags never appear.
	 * basicInfo is rendered through its own toString, or as null if unset.
	 */
	@Override
    public String toString() {
        return "MemberInfo [id=" + id + ", basicInfo=" + basicInfo + "]";
    }




}
