/*
 * Holds a member's interest selections as four ChoiceItem lists (hobby, sport, food and pet) plus
 * a user id and a complete flag. Each list can be read whole, read as the keys of its items in
 * order, assigned by reference, or refilled in place. The key methods need the list to be set
 * first, since every list field starts null.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInterest implements Serializable {

    private static final long serialVersionUID = 8498401898569455306L;
    private Integer userId;
    private List<ChoiceItem> hobbyChoices;
    private List<ChoiceItem> sportChoices;
    private List<ChoiceItem> foodChoices;
    private List<ChoiceItem> petChoices;
    /**
     * Starts false, but the setter accepts null, so getComplete can return null.
     */
    private Boolean complete = false;

    public MemberInterest() {
    }

    /**
     * Copies each item's key into a new list in list order; for example, items with keys 4 and 9
     * give [4, 9]. An empty list gives an empty result, and a null foodChoices throws
     * NullPointerException at size().
     */
    public List<Integer> getFoodChoicesKeys() {
        List<Integer> ints = new ArrayList<Integer>();
        for (int i = 0; i < this.getFoodChoices().size(); i++) {
            ints.add(this.getFoodChoices().get(i).getKey());
        }
        return ints;
    }

    public List<ChoiceItem> getFoodChoices() {
        return foodChoices;
    }

    /**
     * Same walk over hobbyChoices; the result is a new list, so editing it leaves the choices
     * untouched.
     */
    public List<Integer> getHobbyChoicesKeys() {
        List<Integer> ints = new ArrayList<Integer>();
        for (int i = 0; i < this.getHobbyChoices().size(); i++) {
            ints.add(this.getHobbyChoices().get(i).getKey());
        }
        return ints;
    }

    public List<ChoiceItem> getHobbyChoices() {
        return hobbyChoices;
    }

    public List<Integer> getPetChoicesKeys() {
        List<Integer> ints = new ArrayList<Integer>();
        for (int i = 0; i < this.getPetChoices().size(); i++) {
            ints.add(this.getPetChoices().get(i).getKey());
        }
        return ints;
    }

    public List<ChoiceItem> getPetChoices() {
        return petChoices;
    }

    public List<Integer> getSportChoicesKeys() {
        List<Integer> ints = new ArrayList<Integer>();
        for (int i = 0; i < this.getSportChoices().size(); i++) {
            ints.add(this.getSportChoices().get(i).getKey());
        }
        return ints;
    }

    public List<ChoiceItem> getSportChoices() {
        return sportChoices;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Clears the current list in place rather than swapping it, so any holder of that list, such
     * as one passed to setFoodChoices, sees it emptied and refilled. A null field gets a fresh
     * ArrayList first.
     */
    public void replaceFoodChoices(List<ChoiceItem> choices) {
        if (this.foodChoices != null) {
            this.foodChoices.clear();
        }
        else {
            this.foodChoices = new ArrayList<ChoiceItem>();
        }
        // Runs after the clear, so a null argument throws only once the old choices are gone.
        // Passing the field's own list leaves it empty.
        this.foodChoices.addAll(choices);
    }

    public void replaceHobbyChoices(List<ChoiceItem> choices) {
        if (this.hobbyChoices != null) {
            this.hobbyChoices.clear();
        }
        else {
            this.hobbyChoices = new ArrayList<ChoiceItem>();
        }
        this.hobbyChoices.addAll(choices);
    }

    public void replacePetChoices(List<ChoiceItem> choices) {
        if (this.petChoices != null) {
            this.petChoices.clear();
        }
        else {
            this.petChoices = new ArrayList<ChoiceItem>();
        }
        this.petChoices.addAll(choices);
    }

    public void replaceSportChoices(List<ChoiceItem> choices) {
        if (this.sportChoices != null) {
            this.sportChoices.clear();
        }
        else {
            this.sportChoices = new ArrayList<ChoiceItem>();
        }
        this.sportChoices.addAll(choices);
    }

    /**
     * Keeps the caller's list itself; a later replaceFoodChoices clears that same list, which
     * throws UnsupportedOperationException if the list is unmodifiable.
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

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
