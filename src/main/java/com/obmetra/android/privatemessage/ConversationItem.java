package com.obmetra.android.privatemessage;

import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;

/**
 * lastPmTime holds whatever updateConversationState stores, which is a count of new messages.
 */
class ConversationItem implements Comparable<ConversationItem> {
    private MemberInfoEntry memberEntry;
    private long lastPmTime;
    private PersonalMessageEntry lastMessage;

    @Override
    public int compareTo(ConversationItem o) {
        if (o == null || o.getLastMessage() == null) {
            return o != null && this.getLastMessage() == null ? 0 : 1;
        }
        if (this.getLastMessage() == null) {
            return -1;
        }
        // Compares the last message ids, so items order by their latest message, oldest first. An
        // item without a last message comes before one with it; a null other gives 1.
        return Long.compare(this.getLastMessage().getId(), o.getLastMessage().getId());
    }

    public MemberInfoEntry getMemberEntry() {
        return memberEntry;
    }

    public long getLastPmTime() {
        return lastPmTime;
    }

    public PersonalMessageEntry getLastMessage() {
        return lastMessage;
    }

    public void setMemberEntry(MemberInfoEntry memberEntry) {
        this.memberEntry = memberEntry;
    }

    public void setLastPmTime(long lastPmTime) {
        this.lastPmTime = lastPmTime;
    }

    public void setLastMessage(PersonalMessageEntry lastMessage) {
        this.lastMessage = lastMessage;
    }
}
