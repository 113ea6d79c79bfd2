/*
 * Serializable holder for a query outcome: a return code and reason, a name, and three integer
 * counts, entryOffset, entryCount and totalEntry. It does not extend Response and carries no
 * Paging. Every field is a boxed Integer or a String, so any of them can be null when unset.
 */
package com.obmetra.service;

import java.io.Serializable;

public class QueryResult implements Serializable {
    
    private static final long serialVersionUID = 6810403324745651445L;
    
    private Integer entryCount;
    private Integer entryOffset;
    private String name;
    private String reason;
    /**
     * A boxed Integer, unlike the int rtnCode in Response, so a missing code is null rather than
     * 0. Unboxing it into an int would then throw.
     */
    private Integer rtnCode;
    private Integer totalEntry;
    
    public Integer getEntryCount() {
        return entryCount;
    }
    
    public Integer getEntryOffset() {
        return entryOffset;
    }
    
    public String getName() {
        return name;
    }
    
    public String getReason() {
        return reason;
    }
    
    public Integer getRtnCode() {
        return rtnCode;
    }
    
    public Integer getTotalEntry() {
        return totalEntry;
    }
    
    public void setEntryCount(Integer entryCount) {
        this.entryCount = entryCount;
    }
    
    public void setEntryOffset(Integer entryOffset) {
        this.entryOffset = entryOffset;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public void setRtnCode(Integer rtnCode) {
        this.rtnCode = rtnCode;
    }
    
    public void setTotalEntry(Integer totalEntry) {
        this.totalEntry = totalEntry;
    }
    
    
    
}
