/*
 * Describes one forum thread: subject, author, category, post and last-post times, counts, a liked
 * flag and a list of its posts. messageCount includes the opening post, getReplyCount derives the
 * reply figure from it, and incCount raises viewCount by one. Both constructors create an empty
 * postInfos list, so the getter returns a non-null list until setPostInfos replaces it.
 */
package com.obmetra.service.forum;

import com.obmetra.service.BriefMemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ForumThreadInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public static final String LAST_POST = "Thread.lastPost";
    public static final String POST_COUNT = "Thread.postCount";
    private BriefMemberInfo briefUserInfo;
    private int forumCategoryId;
    private long id;
    /**
     * Kept separately from postTime. Neither setter updates the other.
     */
    private Date lastPostTime;
    private int likeCount;
    private boolean liked;
    /**
     * Counts the opening post as well as replies, as getReplyCount assumes by subtracting one.
     */
    private int messageCount;
    private ArrayList<ForumPostInfo> postInfos;
    private Date postTime;
    private String subject;
    private int viewCount;

    /**
     * Counts stay 0, so getReplyCount returns 0 and viewCount starts at 0 rather than 1.
     */
    public ForumThreadInfo() {
        this.postInfos = new ArrayList();
    }

    /**
     * A new thread starts with messageCount 1 for its first post and viewCount 1. For example, new
     * ForumThreadInfo("Hi") gives getReplyCount() 0.
     */
    public ForumThreadInfo(String subject) {
        this.postInfos = new ArrayList();
        this.subject = subject;
        this.messageCount = 1;
        this.viewCount = 1;
    }

    public BriefMemberInfo getBriefUserInfo() {
        return this.briefUserInfo;
    }

    public int getForumCategoryId() {
        return this.forumCategoryId;
    }

    public long getId() {
        return this.id;
    }

    public Date getLastPostTime() {
        return this.lastPostTime;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    /**
     * Returns the live list, typed as ArrayList as the setter also requires.
     */
    public ArrayList<ForumPostInfo> getPostInfos() {
        return this.postInfos;
    }

    public Date getPostTime() {
        return this.postTime;
    }

    /**
     * Subtracts the opening post. For example, messageCount 5 gives 4, while 1, 0 or any negative
     * value gives 0 rather than a negative count.
     */
    public int getReplyCount() {
        return this.messageCount <= 1 ? 0 : this.messageCount - 1;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    /**
     * Adds one to viewCount and changes no other count. For example, 1 becomes 2.
     */
    public void incCount() {
        this.viewCount++;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setBriefUserInfo(BriefMemberInfo briefUserInfo) {
        this.briefUserInfo = briefUserInfo;
    }

    public void setForumCategoryId(int forumCategoryId) {
        this.forumCategoryId = forumCategoryId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastPostTime(Date lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setPostInfos(ArrayList<ForumPostInfo> postInfos) {
        this.postInfos = postInfos;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
