/*
 * Records one member's response to a forum post: a like flag together with the full MemberInfo and
 * the ForumPostInfo it refers to.
 */
package com.obmetra.service.forum;

import com.obmetra.service.MemberInfo;

import java.io.Serializable;

public class ForumPostResponseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String BY_USER_AND_POST = "PostResponse.byUserAndPost";
    private long id;
    /**
     * A primitive boolean, so a response whose flag was never set reads as false.
     */
    private boolean like;
    private ForumPostInfo post;
    /**
     * Holds a MemberInfo, not the BriefMemberInfo used by the other forum info classes.
     */
    private MemberInfo user;

    public long getId() {
        return this.id;
    }

    public ForumPostInfo getPost() {
        return this.post;
    }

    public MemberInfo getUser() {
        return this.user;
    }

    public boolean isLike() {
        return this.like;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setPost(ForumPostInfo post) {
        this.post = post;
    }

    public void setUser(MemberInfo user) {
        this.user = user;
    }
}
