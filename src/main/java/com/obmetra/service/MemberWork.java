/*
 * Holds a member's work details: numeric codes for experience, job nature, position, industry,
 * shift, trip and income, a working-hour IntRange, a working Location, a free-text title and a
 * complete flag. Each accessor plainly reads or writes its own field with no validation.
 */
package com.obmetra.service;

import java.io.Serializable;

public class MemberWork implements Serializable{

    private static final long serialVersionUID = 3386559885977648335L;
    /**
     * Every numeric field is a boxed Integer left null until set, so callers must check for null
     * before unboxing, for example before arithmetic on monthlyIncome.
     */
    private Integer userId;
    private Integer yearOfExp;
    private Integer jobNature;
    private Integer position;
    private Integer bizIndustry;
    private Integer shift;
    private IntRange workingHour;
    private Integer trip;
    private Location workingLocation;
    private Integer monthlyIncome;
    private String title;
    /**
     * Starts false and is never recomputed from the other fields; whoever fills the object sets
     * it.
     */
    private Boolean complete = false;
    
    public MemberWork() {
    }
    
    public Integer getBizIndustry() {
        return bizIndustry;
    }
    public Boolean getComplete() {
        return complete;
    }
    public Integer getJobNature() {
        return jobNature;
    }
    public Integer getMonthlyIncome() {
        return monthlyIncome;
    }
    public Integer getPosition() {
        return position;
    }
    public Integer getShift() {
        return shift;
    }
    public String getTitle() {
        return title;
    }
    public Integer getTrip() {
        return trip;
    }
    public Integer getUserId() {
        return userId;
    }
    
    /**
     * Returns the stored IntRange itself, or null if no working hours were set.
     */
    public IntRange getWorkingHour() {
        return workingHour;
        
    }
    
    public Location getWorkingLocation() {
        return workingLocation;
    }
    public Integer getYearOfExp() {
        return yearOfExp;
    }
    public void setBizIndustry(Integer bizIndustry) {
        this.bizIndustry = bizIndustry;
    }
    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
    public void setJobNature(Integer jobNature) {
        this.jobNature = jobNature;
    }
    public void setMonthlyIncome(Integer monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }
    public void setPosition(Integer position) {
        this.position = position;
    }
    public void setShift(Integer shift) {
        this.shift = shift;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTrip(Integer trip) {
        this.trip = trip;
    }
    
    
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    
    
    /**
     * Stores the given range without copying, so later edits the caller makes to it show here.
     */
    public void setWorkingHour(IntRange workingHour) {
        this.workingHour = workingHour;
        
    }
    
    public void setWorkingLocation(Location workingLocation) {
        this.workingLocation = workingLocation;
    }
    public void setYearOfExp(Integer yearOfExp) {
        this.yearOfExp = yearOfExp;
    }
}
