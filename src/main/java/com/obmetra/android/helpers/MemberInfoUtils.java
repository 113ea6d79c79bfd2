/*
 * Static helpers for member profile data. They get or set a contact field by ContactType, test for
 * contacts, interests and Ms values, and gather album images. They also build display text, using
 * DelimitedTextBuilder for the joined parts, Options for labels, and app resources through the
 * given Context.
 */
package com.obmetra.android.helpers;

import android.content.Context;

import com.obmetra.a.R;
import com.obmetra.android.member.MemberImage;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.profile.ContactType;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.ImageInfo;
import com.obmetra.service.MemberContact;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberInterest;
import com.obmetra.service.PhotoAlbumInfo;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoUtils {
	
	/**
	 * Flattens every album's images into one list, each wrapped in MemberImage. Null albums give
	 * an empty list, but each album's image list must be non-null.
	 */
	public static ArrayList<ImageInfo> getAllImages(MemberInfo info) {
		ArrayList<ImageInfo> ret = new ArrayList<ImageInfo>();
		if (info.getAlbums() != null) {
			for (PhotoAlbumInfo pai : info.getAlbums()) {
				for (ImageInfo ii : pai.getImages()) {
					ret.add(new MemberImage(ii));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the field matching contactType, or null for a null contact or a type with no case
	 * here.
	 */
	public static String getContactValue(MemberContact mc, ContactType contactType) {
		if (mc == null) {
			return null;
		}
		switch (contactType) {
		case Whatsapp: {
			return mc.getWhatsapp();
		}
		case Facebook: {
			return mc.getFacebook();
		}
		case Skype: {
			return mc.getSkype();
		}
		case Email: {
			return mc.getEmail();
		}
		case Wechat: {
			return mc.getWechat();
		}
		case Hangout: {
			return mc.getHangout();
		}
		case Line: {
			return mc.getLine();
		}
		case Weibo: {
			return mc.getWeibo();
		}
		default:
			return null;
		}
	}
	
	public static String buildEntrySummary(Context context, MemberInfoEntry entry) {
		// The builder gets only one entry, so no delimiter ever appears. The result is the
		// nickname or, when it is blank, the user ID label, " : " and the id, e.g. label plus " :
		// 42".
		DelimitedTextBuilder sb = new DelimitedTextBuilder("");
		if (StringUtils.isNotBlank(entry.getNickname())) {
			sb.append(entry.getNickname(), " · ");
		} else {
			sb.append(context.getString(R.string.userBasicInfo_userID) + " : " + entry.getId(), " · ");
		}
		return sb.getText();
	}
	
	public static String buildInfoSummary(Context context, MemberInfo info) {
		DelimitedTextBuilder sb = new DelimitedTextBuilder("");
		// Falls back to the id when the basic info is missing or its nickname is blank.
		if (info.getBasicInfo() != null && StringUtils.isNotBlank(info.getBasicInfo().getNickName())) {
			sb.append(info.getBasicInfo().getNickName(), " · ");
		} else {
			sb.append(context.getString(R.string.userBasicInfo_userID) + " : " + info.getId(), " · ");
		}
		return sb.getText();
	}
	
	@SuppressWarnings("deprecation")
	public static String buildBasicInfoText(Context context, MemberInfo info) {
		Options options = Options.getInstance();
		String[] zodiacIcons = context.getResources().getStringArray(R.array.zodic_unicode_icon);
		String zodiacIcon = "";
		// The icon array is indexed by zodiac key minus one, so keys must start at 1 and follow
		// the array order; a key with no label leaves the icon empty.
		if (Options.keyToValue(options.zodiacOption, info.getBasicInfo().getZodiac()) != null) {
			zodiacIcon = zodiacIcons[info.getBasicInfo().getZodiac() - 1];
		}
		// The first line joins gender, age and zodiac icon with " · ". getBasicInfo() must be
		// non-null here.
		String moreInfo = Options.keyToValue(options.genderOption, info.getBasicInfo().getGender()) + " · "
		+ context.getString(R.string.userBasicInfo_age) + ":" + info.getBasicInfo().getAge() + " · "
		+ zodiacIcon + "\n";
		DelimitedTextBuilder sb = new DelimitedTextBuilder("");
		// This first append's delimiter is never written, since nothing precedes it. Height and
		// body size are separated by a newline, e.g. "170cm\nSlim" plus the body size suffix;
		// either stands alone when the other is blank.
		sb.append(Options.keyToValue(options.heightOption, info.getBasicInfo().getHeight()), " · ");
		String bodySize = Options.keyToValue(options.bodySizeOption, info.getBasicInfo().getBodySize());
		if (StringUtils.isNotBlank(bodySize)) {
			bodySize = bodySize + context.getString(R.string.bodySize);
		}
		sb.append(bodySize, "\n");
		moreInfo += sb.getText();
		return moreInfo;
	}
	
	/**
	 * Formats the age with the year_olds string, then adds " · " and the zodiac icon, which is
	 * empty when the key has no label; the basic info must be non-null.
	 */
	public static String buildAgeZodiacText(Context context, MemberInfo info) {
		
		Options options = Options.getInstance();
		String[] zodiacIcons = context.getResources().getStringArray(R.array.zodic_unicode_icon);
		String zodiacIcon = "";
		if (Options.keyToValue(options.zodiacOption, info.getBasicInfo().getZodiac()) != null) {
			zodiacIcon = zodiacIcons[info.getBasicInfo().getZodiac()-1];
		}
		return context.getString(R.string.year_olds, info.getBasicInfo().getAge()) + " · " + zodiacIcon;
	}
	
	/**
	 * Checks the stored values, not the have flags used by hasContact, and returns true at the
	 * first type with a non-blank value.
	 */
	public static boolean hasAnyContact(MemberContact mc) {
		if (mc == null) {
			return false;
		}
		for (ContactType ct : ContactType.values()) {
			if (StringUtils.isNotBlank(getContactValue(mc, ct))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the contact's own have flags, which are separate from whether a value is stored;
	 * unmapped types give false.
	 */
	public static boolean hasContact(MemberContact mc, ContactType contactType) {
		if (mc == null) {
			return false;
		}
		switch (contactType) {
		case Whatsapp: {
			return mc.haveWhatsapp();
		}
		case Facebook: {
			return mc.haveFacebook();
		}
		case Skype: {
			return mc.haveSkype();
		}
		case Email: {
			return mc.haveEmail();
		}
		case Wechat: {
			return mc.haveWechat();
		}
		case Hangout: {
			return mc.haveHangout();
		}
		case Line: {
			return mc.haveLine();
		}
		case Weibo: {
			return mc.haveWeibo();
		}
		default:
		}
		return false;
	}
	
	public static boolean hasInterests(MemberInterest memberInterest) {
		// True only when all four choice lists are non-null and non-empty; a single empty list
		// makes it false.
		return memberInterest != null
				&& isNotEmpty(memberInterest.getFoodChoices())
      	&& isNotEmpty(memberInterest.getHobbyChoices())
      	&& isNotEmpty(memberInterest.getSportChoices())
      	&& isNotEmpty(memberInterest.getPetChoices());
	}

	/**
	 * @param memberInfo
	 * @return true if ms, member ms and total ms are all available
	 */
	public static boolean hasMsInfo(MemberInfo memberInfo) {
		return memberInfo != null
				&& memberInfo.getMs() != null
				&& memberInfo.getMemberMs() != null
				&& memberInfo.getTotalMs() != null;
	}
	
	/**
	 * Null and empty lists both count as empty.
	 */
	public static boolean isNotEmpty(List<?> list) {
		return list != null && list.size() != 0;
	}

	/**
	 * Writes value into the field for contactType; a null contact or an unmapped type changes
	 * nothing.
	 */
	public static void setContactValue(MemberContact mc, ContactType contactType, String value) {
		if (mc == null) {
			return;
		}
		switch (contactType) {
		case Whatsapp: {
			mc.setWhatsapp(value);
			break;
		}
		case Facebook: {
			mc.setFacebook(value);
			break;
		}
		case Skype: {
			mc.setSkype(value);
			break;
		}
		case Email: {
			mc.setEmail(value);
			break;
		}
		case Wechat: {
			mc.setWechat(value);
			break;
		}
		case Hangout: {
			mc.setHangout(value);
			break;
		}
		case Line: {
			mc.setLine(value);
			break;
		}
		case Weibo: {
			mc.setWeibo(value);
			break;
		}
		default:
			break;
		}
	}
	
}
