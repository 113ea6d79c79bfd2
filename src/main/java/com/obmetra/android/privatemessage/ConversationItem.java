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
            return 1;
        }
        // Subtracts the other item's last message id from this item's member id, cast to int. A
        // null other, or one without a last message, gives 1.
        return (int) (this.getMemberEntry().getId() - o.getLastMessage().getId());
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
