/*
 * Fixed list of contact channels, each carrying a display label plus string and icon resource ids,
 * with a per-channel check of whether a value is acceptable.
 */
package com.obmetra.android.profile;

import android.util.Patterns;

import com.obmetra.a.R;

import org.apache.commons.lang3.StringUtils;

/**
 * One contact channel of a member; maps to the MemberContact field of the same name
 * (MemberInfoUtils get/setContactValue). values() order is the display order.
 */
public enum ContactType {
	Whatsapp("WhatsApp", R.string.contact_type_whatsapp, R.drawable.ic_contact_whatsapp),
	Facebook("Facebook", R.string.contact_type_facebook, R.drawable.ic_contact_facebook),
	Skype("Skype", R.string.contact_type_skype, R.drawable.ic_contact_skype),
	Email("Email", R.string.contact_type_email, R.drawable.ic_contact_email),
	Wechat("WeChat", R.string.contact_type_wechat, R.drawable.ic_contact_wechat),
	Hangout("Hangouts", R.string.contact_type_hangout, R.drawable.ic_contact_hangout),
	Line("Line", R.string.contact_type_line, R.drawable.ic_contact_line),
	Weibo("Weibo", R.string.contact_type_weibo, R.drawable.ic_contact_weibo);

	/**
	 * Fixed text, unlike nameRes, which is resolved through resources.
	 */
	private final String label;
	private final int nameRes;
	private final int iconRes;

	ContactType(String label, int nameRes, int iconRes) {
		this.label = label;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
	}

	public String getLabel() {
		return label;
	}

	public int getNameRes() {
		return nameRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	/** Email must look like an e-mail address; every other type only needs a non-blank value. */
	public boolean isValid(String value) {
		if (this == Email) {
			// Pattern.matcher throws on null, so the null check comes first; matches() needs the
			// whole value to be an address, so text that only contains one fails.
			return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
		}
		// isNotBlank is false for null, empty and whitespace-only values, so "   " is refused.
		return StringUtils.isNotBlank(value);
	}
}
