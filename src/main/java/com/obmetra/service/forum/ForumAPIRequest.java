/*
 * Carries one forum operation from a client to the service. The Action picks the operation, and
 * the other fields hold its arguments: thread, post, response and category ids, a page number,
 * subject and content text, and a Filter used by the filtered list actions. Every field starts at
 * its Java default and is filled through setters. ForumAPIResponse has matching action and
 * requestId fields of the same types.
 */
package com.obmetra.service.forum;

import com.obmetra.service.Request;

import java.io.Serializable;

public class ForumAPIRequest extends Request implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Selects the operation. No field is checked against the chosen action here, so the caller has
     * to set whatever ids and text that action uses.
     */
    public enum Action {
        ADD,
        REPLY,
        LIST_CATEGORY,
        LIST_THREAD,
        LIST_THREAD_WITH_FILTER,
        LIST_POST,
        LIST_POST_WITH_FILTER,
        LIST_REPLIES,
        LIST_LIKES,
        DELETE,
        LIKE
    }

    /**
     * Scope for the two WITH_FILTER list actions. The filter field holds null until setFilter is
     * called, because enum fields default to null.
     */
    public enum Filter {
        OWN,
        MEMBER,
        FRIEND,
        ALL
    }

    /**
     * Null until setAction is called, since the class has no constructor that sets it.
     */
    private Action action;
    private String base64;
    private String content;
    private Filter filter;
    /**
     * The numeric ids default to 0 when unset, so this object alone cannot tell an id of 0 from
     * one that was never given.
     */
    private int forumCategoryId;
    private long forumPostId;
    private long forumPostResponseId;
    private long forumThreadId;
    /**
     * Primitive int that reads 0 if never set. Nothing here clamps or checks its range.
     */
    private int pageNum;
    /**
     * Has the same name and int type as the requestId field in ForumAPIResponse.
     */
    private int requestId;
    private String subject;
    private int userId;

    public Action getAction() {
        return action;
    }

    public String getBase64() {
        return base64;
    }

    public String getContent() {
        return content;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getForumCategoryId() {
        return forumCategoryId;
    }

    public long getForumPostId() {
        return forumPostId;
    }

    public long getForumPostResponseId() {
        return forumPostResponseId;
    }

    public long getForumThreadId() {
        return forumThreadId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSubject() {
        return subject;
    }

    public int getUserId() {
        return userId;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setForumCategoryId(int forumCategoryId) {
        this.forumCategoryId = forumCategoryId;
    }

    public void setForumPostId(long forumPostId) {
        this.forumPostId = forumPostId;
    }

    public void setForumPostResponseId(long forumPostResponseId) {
        this.forumPostResponseId = forumPostResponseId;
    }

    public void setForumThreadId(long forumThreadId) {
        this.forumThreadId = forumThreadId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
