/*
 * One request shape for every blog-post operation: action picks the operation and the other fields
 * are read as that action needs them. Fields an action does not use keep their defaults, which are
 * null for objects and 0 for numbers.
 */
package com.obmetra.service;

import java.io.Serializable;

public class BlogPostAPIRequest extends Request implements Serializable {
	private static final long serialVersionUID = 1L;
	public static enum Action {ADD, REPLY, LIST, LIST_REPLIES, LIST_LIKES, DELETE, LIKE}
	public static enum Filter {OWN, MEMBER, FRIEND, ALL}
	private Action action;
	private String content;
	/**
	 * Holds content as a Base64 string, stored exactly as given with no decoding here.
	 */
	private String base64;
	private Filter filter;
	private int pageNum;
	/**
	 * postId is a long while userId is an int; both are 0 when never set.
	 */
	private long postId;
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
	public int getPageNum() {
		return pageNum;
	}
	public long getPostId() {
		return postId;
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
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setPostId(long postId) {
		this.postId = postId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
