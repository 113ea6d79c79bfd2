/*
 * Describes one notification about a member: an id, a Type of LIKE or POST_REPLY, a status, a sync
 * time, a timestamp, and one detail holder per type, each wrapping a BlogPostInfo. Nothing ties
 * type to which holder is filled, so a reader picks the holder that matches type, and nothing here
 * clears the other one.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class NotifyInfo implements Serializable {

	private static final long serialVersionUID = 4230747926469700018L;
	/**
	 * A primitive, so it reads 0 until set rather than null.
	 */
	private int id;
	private Date syncTime;
	/**
	 * A free-form String; no values are checked here.
	 */
	private String status;
	private Date timestamp;
	/**
	 * Serializing a NotifyInfo writes this whole MemberInfo, photo byte arrays included.
	 */
	private MemberInfo member;
	public enum Type
	{
		LIKE,
		POST_REPLY
	};
	private Type type;

	/**
	 * Static, so it serializes without an enclosing NotifyInfo instance; PostReplyInfo has the
	 * same shape but is a distinct type.
	 */
	public static class LikeInfo implements Serializable{

		private static final long serialVersionUID = -4287026017919376354L;
		private BlogPostInfo blogPostInfo;

		public BlogPostInfo getBlogPostInfo() {
			return blogPostInfo;
		}

		public void setBlogPostInfo(BlogPostInfo blogPostInfo) {
			this.blogPostInfo = blogPostInfo;
		}
	}

	public static class PostReplyInfo implements Serializable{

		private static final long serialVersionUID = 5639587041363569866L;
		private BlogPostInfo blogPostInfo;

		public BlogPostInfo getBlogPostInfo() {
			return blogPostInfo;
		}

		public void setBlogPostInfo(BlogPostInfo blogPostInfo) {
			this.blogPostInfo = blogPostInfo;
		}
	}

	private PostReplyInfo postReplyInfo;
	private LikeInfo likeInfo;


	public int getId() {
		return id;
	}

	public LikeInfo getLikeInfo() {
		return likeInfo;
	}

	public MemberInfo getMember() {
		return member;
	}

	public PostReplyInfo getPostReplyInfo() {
		return postReplyInfo;
	}

	public String getStatus() {
		return status;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public Type getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLikeInfo(LikeInfo likeInfo) {
		this.likeInfo = likeInfo;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public void setPostReplyInfo(PostReplyInfo postReplyInfo) {
		this.postReplyInfo = postReplyInfo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(Type type) {
		this.type = type;
	}

}
