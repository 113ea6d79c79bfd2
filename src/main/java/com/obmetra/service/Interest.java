/*
 * Holds one user's chosen interests as four lists of ChoiceItem (sport, food, pet and hobby) plus
 * a completion flag. Each list can be assigned by reference through its setter, or refilled in
 * place through its replace method, which keeps the existing list object when there is one. The
 * four ...Keys methods read a list through its getter and copy each item's integer key into a new
 * list, so the list must be set or replaced before they are called.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Interest implements Serializable {

	private static final long serialVersionUID = 2247811053016109971L;
	/**
	 * Only stored and returned here; no method in this class reads it.
	 */
	private Integer userId;

	// choice items
	private List<ChoiceItem> sportChoices;
	private List<ChoiceItem> foodChoices;
	private List<ChoiceItem> petChoices;
	private List<ChoiceItem> hobbyChoices;

	/**
	 * Stays FALSE until setComplete is called; no method here derives it from the lists.
	 */
	private Boolean complete = Boolean.FALSE;

	public Interest() {

	}

	public Boolean getComplete() {
		return complete;
	}

	public List<ChoiceItem> getFoodChoices() {
		return foodChoices;
	}

	/**
	 * Walks foodChoices in order, so items with keys 3 and 7 give [3, 7]; an empty list gives an
	 * empty result, while a list that was never set or replaced is null and size() throws
	 * NullPointerException.
	 */
	public List<Integer> getFoodChoicesKeys() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < this.getFoodChoices().size(); i++) {
			result.add(this.getFoodChoices().get(i).getKey());
		}
		return result;
	}

	public List<ChoiceItem> getHobbyChoices() {
		return hobbyChoices;
	}

	/**
	 * Same steps as getFoodChoicesKeys, applied to hobbyChoices.
	 */
	public List<Integer> getHobbyChoicesKeys() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < this.getHobbyChoices().size(); i++) {
			result.add(this.getHobbyChoices().get(i).getKey());
		}
		return result;
	}

	public List<ChoiceItem> getPetChoices() {
		return petChoices;
	}

	/**
	 * Same steps as getFoodChoicesKeys, applied to petChoices.
	 */
	public List<Integer> getPetChoicesKeys() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < this.getPetChoices().size(); i++) {
			result.add(this.getPetChoices().get(i).getKey());
		}
		return result;
	}

	public List<ChoiceItem> getSportChoices() {
		return sportChoices;
	}

	/**
	 * Same steps as getFoodChoicesKeys, applied to sportChoices.
	 */
	public List<Integer> getSportChoicesKeys() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < this.getSportChoices().size(); i++) {
			result.add(this.getSportChoices().get(i).getKey());
		}
		return result;
	}

	public Integer getUserId() {
		return userId;
	}

	/**
	 * Clears and refills the current list, and creates an ArrayList only when the field is null,
	 * so a caller still holding the list from getFoodChoices sees the new items. A null argument
	 * makes addAll throw after the old items have already been cleared.
	 */
	public void replaceFoodChoices(List<ChoiceItem> foodChoices) {
		if (this.foodChoices != null)
			this.foodChoices.clear();
		else
			this.foodChoices = new ArrayList<ChoiceItem>();
		this.foodChoices.addAll(foodChoices);
	}

	/**
	 * Same clear-and-refill steps as replaceFoodChoices, for hobbyChoices.
	 */
	public void replaceHobbyChoices(List<ChoiceItem> hobbyChoices) {
		if (this.hobbyChoices != null)
			this.hobbyChoices.clear();
		else
			this.hobbyChoices = new ArrayList<ChoiceItem>();
		this.hobbyChoices.addAll(hobbyChoices);
	}

	/**
	 * Same clear-and-refill steps as replaceFoodChoices, for petChoices.
	 */
	public void replacePetChoices(List<ChoiceItem> petChoices) {
		if (this.petChoices != null)
			this.petChoices.clear();
		else
			this.petChoices = new ArrayList<ChoiceItem>();
		this.petChoices.addAll(petChoices);
	}

	/**
	 * Same clear-and-refill steps as replaceFoodChoices, for sportChoices.
	 */
	public void replaceSportChoices(List<ChoiceItem> sportChoices) {
		if (this.sportChoices != null)
			this.sportChoices.clear();
		else
			this.sportChoices = new ArrayList<ChoiceItem>();
		this.sportChoices.addAll(sportChoices);
	}

	public void setComplete(Boolean complete) {
		this.complete = complete;
	}

	/**
	 * Unlike replaceFoodChoices, stores the caller's own list, so later changes made through
	 * either reference are shared.
	 */
	public void setFoodChoices(List<ChoiceItem> foodChoices) {
		this.foodChoices = foodChoices;
	}

	public void setHobbyChoices(List<ChoiceItem> hobbyChoices) {
		this.hobbyChoices = hobbyChoices;
	}

	public void setPetChoices(List<ChoiceItem> petChoices) {
		this.petChoices = petChoices;
	}

	public void setSportChoices(List<ChoiceItem> sportChoices) {
		this.sportChoices = sportChoices;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
