/*
 * Response to a blog-post request that echoes the action and carries the result lists and counts
 * that action fills: posts, replies, liking members and their totals.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlogPostAPIResponse extends Response implements Serializable{
	private static final long serialVersionUID = 16572053474558300L;
	
	private BlogPostAPIRequest.Action action;
	private List<String> errors;
	private List<BlogPostInfo> posts;
	private int repliesCount;
	/**
	 * repliesCount and likesCount are set on their own and are not derived from the list sizes, so
	 * a count may differ from its list's size.
	 */
	private List<BlogPostInfo> replies; //for getting replies
	private List<MemberInfo> likes;
	private int likesCount;

	/**
	 * rtnCode goes straight to the Response superclass; the three result lists start empty so
	 * callers can add to them without a null check, while errors stays null until setErrors.
	 */
	public BlogPostAPIResponse(int rtnCode) {
		super(rtnCode);
		posts = new ArrayList<BlogPostInfo>();
		replies = new ArrayList<BlogPostInfo>();
		likes = new ArrayList<MemberInfo>();
	}
	public BlogPostAPIRequest.Action getAction() {
		return action;
	}
	public List<String> getErrors() {
		return errors;
	}
	public List<MemberInfo> getLikes() {
		return likes;
	}
	public int getLikesCount() {
		return likesCount;
	}
	/**
	 * The getters return the live lists, and the setters store the caller's list reference, so
	 * later changes on either side show up here.
	 */
	public List<BlogPostInfo> getPosts() {
		return posts;
	}
	public List<BlogPostInfo> getReplies() {
		return replies;
	}
	public int getRepliesCount() {
		return repliesCount;
	}
	public void setAction(BlogPostAPIRequest.Action action) {
		this.action = action;
	}
	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
	public void setLikes(List<MemberInfo> likes) {
		this.likes = likes;
	}
	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}
	public void setPosts(List<BlogPostInfo> posts) {
		this.posts = posts;
	}
	public void setReplies(List<BlogPostInfo> replies) {
		this.replies = replies;
	}
	public void setRepliesCount(int repliesCount) {
		this.repliesCount = repliesCount;
	}
}
