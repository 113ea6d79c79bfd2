/*
 * Joins non-blank entries; each append's delimiter goes before its entry only when an earlier
 * entry exists, and blank entries, including a blank first one, are dropped. Example: start "",
 * then append "a" with ",", " " with ",", and "b" with ";" gives "a;b".
 */
package com.obmetra.android.helpers;

import org.apache.commons.lang3.StringUtils;

public class DelimitedTextBuilder {

	private String text;
	private int count = 0;
	
	public DelimitedTextBuilder(String firstEntry) {
		text = firstEntry;
		if (StringUtils.isNotBlank(text)) {
			count++;
		} else {
			text = "";
		}
	}
	
	public DelimitedTextBuilder append(String entry, String delim) {
		if (StringUtils.isNotBlank(entry)) {
			if (count > 0) {
				text += delim;
			}
			text += entry;
			count++;
		}
		return this;
	}

	public String getText() {
		return text;
	}
	
}
