package com.obmetra.android.privatemessage;

import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;

/**
 * newPmCount holds whatever updateConversationState stores, which is a count of new messages.
 */
class ConversationItem implements Comparable<ConversationItem> {
    private MemberInfoEntry memberEntry;
    private long newPmCount;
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

    public long getNewPmCount() {
        return newPmCount;
    }

    public PersonalMessageEntry getLastMessage() {
        return lastMessage;
    }

    public void setMemberEntry(MemberInfoEntry memberEntry) {
        this.memberEntry = memberEntry;
    }

    public void setNewPmCount(long newPmCount) {
        this.newPmCount = newPmCount;
    }

    public void setLastMessage(PersonalMessageEntry lastMessage) {
        this.lastMessage = lastMessage;
    }
}
