package com.obmetra.android.member;

import com.obmetra.service.forum.ForumAPIResponse;

/**
 * Posted on the EventBus as the message: the event and, where there is one, the response that
 * caused it. Both handlers are empty by default, so subclasses override only what they need.
 */
public class ForumEventListener {
    private ForumEvent event;
    private ForumAPIResponse response;

    public enum ForumEvent {
        NEW_POST_POSTED,
        NEW_THREAD_POSTED,
        LIST_FILTER_UPDATED,
    }

    public void onForumResponse(ForumAPIResponse response) {}

    public void onForumEvent(ForumEvent event) {}

    public ForumEvent getEvent() {
        return event;
    }

    public void setEvent(ForumEvent event) {
        this.event = event;
    }

    public ForumAPIResponse getResponse() {
        return response;
    }

    public void setResponse(ForumAPIResponse response) {
        this.response = response;
    }
}
