/*
 * Describes one forum post for transfer: its author as a BriefMemberInfo, content, a visibility
 * string, post time, position in the thread and like data. A post points back to its
 * ForumThreadInfo through thread, and ForumThreadInfo holds a list of ForumPostInfo. Serializing
 * either one can therefore pull in the other and its posts.
 */
package com.obmetra.service.forum;

import com.obmetra.service.BriefMemberInfo;

import java.io.Serializable;
import java.util.Date;

public class ForumPostInfo implements Serializable {
    private static final long serialVersionUID = 1;
    private BriefMemberInfo briefMemberInfo;
    private String content;
    private long id;
    /**
     * An int position within the thread, kept apart from the long id.
     */
    private int idInThread;
    private int likeCount;
    /**
     * liked and likeCount are set separately, and nothing here ties the flag to the count.
     */
    private boolean liked;
    private Date postTime;
    private ForumThreadInfo thread;
    private String visibility;

    /**
     * Leaves every field at its default: null references, 0 and false.
     */
    public ForumPostInfo() {}

    public BriefMemberInfo getBriefMemberInfo() {
        return this.briefMemberInfo;
    }

    public String getContent() {
        return this.content;
    }

    public long getId() {
        return this.id;
    }

    public int getIdInThread() {
        return this.idInThread;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public Date getPostTime() {
        return this.postTime;
    }

    public ForumThreadInfo getThread() {
        return this.thread;
    }

    public String getVisibility() {
        return this.visibility;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setBriefMemberInfo(BriefMemberInfo briefMemberInfo) {
        this.briefMemberInfo = briefMemberInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdInThread(int idInThread) {
        this.idInThread = idInThread;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public void setThread(ForumThreadInfo thread) {
        this.thread = thread;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Sets six fields from its arguments. id, likeCount and liked stay 0, 0 and false, so id reads
     * 0 until setId is called.
     */
    public ForumPostInfo(BriefMemberInfo briefMemberInfo, ForumThreadInfo thread, String visibility, String content, Date postTime, int idInThread) {
        this.thread = thread;
        this.visibility = visibility;
        this.briefMemberInfo = briefMemberInfo;
        this.content = content;
        this.postTime = postTime;
        this.idInThread = idInThread;
    }
}
