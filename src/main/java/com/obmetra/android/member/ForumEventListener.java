package com.obmetra.android.member;

import com.obmetra.service.forum.ForumAPIResponse;

/**
 * Both handlers are empty by default, so subclasses override only what they need.
 */
public class ForumEventListener {
    public enum ForumEvent {
        NEW_POST_POSTED,
        NEW_THREAD_POSTED,
        LIST_FILTER_UPDATED,
    }

    public void onForumResponse(ForumAPIResponse response) {}

    public void onForumEvent(ForumEvent event) {}
}
