/*
 * Holds one like on a forum post: who gave it as a BriefMemberInfo, when, and its long id.
 * ForumAPIResponse carries these in its likeInfos list.
 */
package com.obmetra.service.forum;

import com.obmetra.service.BriefMemberInfo;

import java.io.Serializable;
import java.util.Date;

public class ForumLikePostInfo implements Serializable {
    private static final long serialVersionUID = 1;
    private BriefMemberInfo briefMemberInfo;
    /**
     * A mutable Date whose reference is stored and returned as is, with no copy made here.
     */
    private Date date;
    private long id;

    public BriefMemberInfo getBriefMemberInfo() {
        return this.briefMemberInfo;
    }

    public Date getDate() {
        return this.date;
    }

    public long getId() {
        return this.id;
    }

    public void setBriefMemberInfo(BriefMemberInfo briefMemberInfo) {
        this.briefMemberInfo = briefMemberInfo;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }
}
