/*
 * Carries the outcome of one forum request. The return code goes to the Response superclass
 * through the constructor, and the action, requestId, result lists and counts are set afterwards
 * by whoever builds the response. Each list field starts as an empty ArrayList except errors,
 * which stays null until setErrors is called, so readers must check it for null.
 */
package com.obmetra.service.forum;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumAPIResponse extends Response implements Serializable {
    private static final long serialVersionUID = 16572053474558300L;
    private ForumAPIRequest.Action action;
    /**
     * The list setters replace these references outright, so passing null to a setter makes the
     * matching getter return null instead of an empty list.
     */
    private List<ForumCategoryInfo> categoryInfos = new ArrayList();
    /**
     * Null by default, unlike the other four lists.
     */
    private List<String> errors;
    private List<ForumLikePostInfo> likeInfos = new ArrayList();
    /**
     * likesCount and repliesCount are plain totals set on their own. Nothing here keeps them equal
     * to the sizes of likeInfos or postInfos.
     */
    private int likesCount;
    private List<ForumPostInfo> postInfos = new ArrayList();
    private int repliesCount;
    private int requestId;
    private List<ForumThreadInfo> threadInfos = new ArrayList();

    /**
     * rtnCode goes to Response. After construction threadInfos is an empty list, and every other
     * field keeps its initializer value.
     */
    public ForumAPIResponse(int rtnCode) {
        super(rtnCode);
        this.threadInfos = new ArrayList();
    }

    public ForumAPIRequest.Action getAction() {
        return this.action;
    }

    /**
     * Each list getter returns the live list, so adding to the returned list changes this
     * response.
     */
    public List<ForumCategoryInfo> getCategoryInfos() {
        return this.categoryInfos;
    }

    public List<String> getErrors() {
        return this.errors;
    }

    public List<ForumLikePostInfo> getLikeInfos() {
        return this.likeInfos;
    }

    public int getLikesCount() {
        return this.likesCount;
    }

    public List<ForumPostInfo> getPostInfos() {
        return this.postInfos;
    }

    public int getRepliesCount() {
        return this.repliesCount;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public List<ForumThreadInfo> getThreadInfos() {
        return this.threadInfos;
    }

    public void setAction(ForumAPIRequest.Action action) {
        this.action = action;
    }

    public void setCategoryInfos(List<ForumCategoryInfo> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setLikeInfos(List<ForumLikePostInfo> likeInfos) {
        this.likeInfos = likeInfos;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setPostInfos(List<ForumPostInfo> postInfos) {
        this.postInfos = postInfos;
    }

    public void setRepliesCount(int repliesCount) {
        this.repliesCount = repliesCount;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setThreadInfos(List<ForumThreadInfo> threadInfos) {
        this.threadInfos = threadInfos;
    }
}
