package com.obmetra.android.member;

/**
 * Posted on the EventBus by GlobalState.refreshMember() once the own profile has been reloaded and
 * stored.
 */
public class MemberUpdatedEvent {
}
