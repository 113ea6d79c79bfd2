/*
 * Serializable choice entry: an integer key, a display value and a sequence number, with an
 * optional list of sub-options that forms a second level of choices.
 */
package com.obmetra.mycupoftea.util.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Option implements Serializable {
	private static final long serialVersionUID = -9143236791428713964L;
	/**
	 * Stored boxed but set and read as int, so getSequenceNo throws NullPointerException while
	 * this is unset, as after the no-argument constructor.
	 */
	private Integer sequenceNo;
	private Integer key;
	private String value;
	private List<Option> subOption;

	private Integer optionId;
	private String optionName;
	private Integer parentKey;
	private String parentOptionName;

	public Option() {
	}

	public Integer getKey() {
		return this.key;
	}

	/**
	 * Unboxes to int, so this needs setOptionId first; on a null field it throws
	 * NullPointerException.
	 */
	public int getOptionId() {
		return this.optionId;
	}

	public String getOptionName() {
		return this.optionName;
	}

	public Integer getParentKey() {
		return this.parentKey;
	}

	public String getParentOptionName() {
		return this.parentOptionName;
	}

	public int getSequenceNo() {
		return this.sequenceNo;
	}

	public List<Option> getSubOption() {
		return this.subOption;
	}

	public String getValue() {
		return this.value;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public void setParentKey(Integer parentKey) {
		this.parentKey = parentKey;
	}

	public void setParentOptionName(String parentOptionName) {
		this.parentOptionName = parentOptionName;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public void setSubOption(List<Option> subOption) {
		this.subOption = subOption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Any code that renders an Option through toString shows its value, which is null when
		// unset.
		return this.value;
	}

	public Option(Integer sequenceNo, Integer key, String value) {
		this.sequenceNo = sequenceNo;
		this.setKey(key);
		this.value = value;

		// This constructor starts with an empty sub-option list rather than null.
		this.subOption = new ArrayList<Option>();
	}

	public Option(int sequenceNo, Integer key, String value,
			ArrayList<Option> subOption) {
		this.sequenceNo = sequenceNo;
		this.setKey(key);
		this.value = value;

		// Keeps the caller's list itself, not a copy, so later changes the caller makes to that
		// list show in this option.
		this.subOption = subOption;
	}

}
