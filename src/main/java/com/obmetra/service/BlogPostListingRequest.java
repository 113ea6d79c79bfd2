/*
 * Request for listing blog posts by page, post id and user id; each number is 0 when unset, with
 * postId a long and userId an int.
 */
package com.obmetra.service;

import java.io.Serializable;

public class BlogPostListingRequest extends Request implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageNum;
	private long postId;
	private int userId;
	public int getPageNum() {
		return pageNum;
	}
	public long getPostId() {
		return postId;
	}
	public int getUserId() {
		return userId;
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
