/*
 * Serializable view of one blog post or reply: its id, author, text, posting time, parent id,
 * reply and like totals, a liked flag and a visibility string.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class BlogPostInfo implements Serializable {
	public static final long serialVersionUID = 4230747926469700018L;
	private long id;
	private String content;
	private MemberInfo memberInfo;
	/**
	 * postTime is a java.util.Date; if serialized with GsonHelper.GSON it is written using that
	 * helper's date pattern.
	 */
	private Date postTime;
	private long parentId;
	/**
	 * repliesCount is a long and likeCount an int, so their setters take different types; both
	 * default to 0.
	 */
	private long repliesCount;
	private int likeCount;
	private boolean liked;
	/**
	 * Visibility is a free-form string; no set of allowed values is enforced here.
	 */
	private String visibility;
	public String getContent() {
		return content;
	}
	public long getId() {
		return id;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public MemberInfo getMemberInfo() {
		return memberInfo;
	}
	public long getParentId() {
		return parentId;
	}
	public Date getPostTime() {
		return postTime;
	}
	public long getRepliesCount() {
		return repliesCount;
	}
	public String getVisibility() {
		return visibility;
	}
	public boolean isLiked() {
		return liked;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public void setPostTime(Date postTime) {
		this.postTime = postTime;
	}
	public void setRepliesCount(long repliesCount) {
		this.repliesCount = repliesCount;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
}
