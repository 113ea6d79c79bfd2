/*
 * Holds a member's basic profile: birth date and age, free text such as nickname and intro, coded
 * attributes such as gender, height and education stored as Integer, a living location, and choice
 * data such as captions and personality items. Every field is set and read through a plain
 * accessor, and none is derived from another here, so age and dob are stored independently and can
 * disagree. toString prints only a subset of the fields.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MemberBasicInfo implements Serializable {

	private static final long serialVersionUID = -2692044128180101893L;

	// raw data
	private Date dob;
	/**
	 * Kept separately from dob; setting one does not update the other.
	 */
	private Integer age;
	private String nickName;
	private String expectation;
	private Integer gender;
	private Integer height;
	private Integer bodySize;
	private Integer highestEdu;
	private Integer zodiac;
	private String intro;
	private String specialist;
	/**
	 * Starts as a new Location rather than null, so getLivingLocation returns an object until
	 * setLivingLocation is given null.
	 */
	private Location livingLocation = new Location();

	// choice items
	private List<String> captions;
	/**
	 * smoke and drink are Integer codes, not ChoiceItem lists, even though they sit under the
	 * choice items heading.
	 */
	private Integer smoke;
	private Integer drink;
	private String loveView;
	private List<ChoiceItem> personalityChoices;

	public Integer getAge() {
		return age;
	}

	public Integer getBodySize() {
		return bodySize;
	}

	public List<String> getCaptions() {
		return captions;
	}

	public Date getDob() {
		return dob;
	}

	public Integer getDrink() {
		return drink;
	}

	public String getExpectation() {
		return expectation;
	}

	public Integer getGender() {
		return gender;
	}

	public Integer getHeight() {
		return height;
	}

	public Integer getHighestEdu() {
		return highestEdu;
	}

	public String getIntro() {
		return intro;
	}

	public Location getLivingLocation() {
		return livingLocation;
	}

	public String getLoveView() {
		return loveView;
	}

	public String getNickName() {
		return nickName;
	}

	public List<ChoiceItem> getPersonalityChoices() {
		return personalityChoices;
	}

	public Integer getSmoke() {
		return smoke;
	}

	public String getSpecialist() {
		return specialist;
	}

	public Integer getZodiac() {
		return zodiac;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setBodySize(Integer bodySize) {
		this.bodySize = bodySize;
	}

	public void setCaptions(List<String> captions) {
		this.captions = captions;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	public void setDrink(Integer drink) {
		this.drink = drink;
	}

	public void setExpectation(String expectation) {
		this.expectation = expectation;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setHighestEdu(Integer highestEdu) {
		this.highestEdu = highestEdu;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Replaces the default Location; passing null removes it, and getLivingLocation then returns
	 * null.
	 */
	public void setLivingLocation(Location livingLocation) {
		this.livingLocation = livingLocation;
	}

	public void setLoveView(String loveView) {
		this.loveView = loveView;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPersonalityChoices(List<ChoiceItem> personalityChoices) {
		this.personalityChoices = personalityChoices;
	}

	public void setSmoke(Integer smoke) {
		this.smoke = smoke;
	}

	public void setSpecialist(String specialist) {
		this.specialist = specialist;
	}

	public void setZodiac(Integer zodiac) {
		this.zodiac = zodiac;
	}

	/**
	 * Includes only nickName, gender, height, bodySize, intro, specialist, zodiac, smoke and
	 * drink, and null fields print as "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return "MemberBasicInfo [nickName=" + nickName + ", gender=" + gender + ", height=" + height + ", bodySize="
				+ bodySize + ", intro=" + intro + ", specialist=" + specialist + ", zodiac=" + zodiac + ", smoke="
				+ smoke + ", drink=" + drink + "]";
	}

}
