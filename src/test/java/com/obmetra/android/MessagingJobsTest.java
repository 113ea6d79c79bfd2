/*
 * Runs the messaging jobs end to end against the stub server. Other members act from their own
 * "devices" through callAs, and SyncService is driven directly to pull their messages and
 * invitations into the local ORMLite database. The conversation list, conversation, invitation and
 * push paths are then opened with Robolectric and checked against that database and against the
 * server. Each test signs in first, because sync and the screens work for the signed-in member.
 * Activities opened through open are kept so tearDown can pause them before the database helper is
 * released.
 */
package com.obmetra.android;

import static com.obmetra.android.JobSupport.GSON;
import static com.obmetra.android.JobSupport.app;
import static com.obmetra.android.JobSupport.await;
import static com.obmetra.android.JobSupport.callAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obmetra.a.R;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.member.PurchaseActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.privatemessage.ConversationActivity;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.Response;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.pm.SendFIRequest;
import com.obmetra.service.pm.SendMsgRequest;
import com.obmetra.service.pm.SendMsgResponse;
import com.obmetra.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs J26-J30: conversations, a conversation, friend invitations, sync, push. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

    /**
     * Helper fetched in setUp and released in tearDown; tests read what sync or a screen stored
     * through its DAOs.
     */
    private DatabaseHelper db;
    /**
     * Controllers of every activity started through open, so that tearDown can pause each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * JUnit runs this resource's before and after steps around every test, giving each test the
     * stub server from JobSupport.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    @Before
    public void setUp() throws IOException {
        // Paired with releaseHelper in tearDown, so ORMLite's helper use count stays balanced
        // across tests.
        db = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        // Paused, so their sync receivers leave the process-wide broadcast manager.
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
        // Released only after the loop, so no paused activity still holds the helper when it goes.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Calls the profile service as that member with no member id in the path and takes the id from
     * the returned member info, so no app sign-in as that member is needed.
     */
    private static int idOf(String user, String password) {
        return GSON.fromJson(callAs(user, password, "json/viewProfileService", null), ViewProfileResponse.class)
                .getMemberInfo().getId();
    }

    /**
     * Robolectric's setup takes the activity through create, start and resume, so it is visible
     * and its views exist. A null intent is accepted, which is how the list screens are opened
     * here.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The other member writes from a device of its own. */
    private static Response message(String user, String password, int toId, String text) {
        SendMsgRequest request = new SendMsgRequest();
        request.setMemberId(toId);
        request.setContent(text);
        return GSON.fromJson(callAs(user, password, "json/pm/SendService", GSON.toJson(request)), SendMsgResponse.class);
    }

    /**
     * The content is always "Shall we talk?", which the invitation test reads back from the row.
     * The assertion stops the test here if the server rejects the invitation.
     */
    private static void invite(String user, String password, int toId, int type) {
        SendFIRequest request = new SendFIRequest(toId, type);
        request.setContent("Shall we talk?");
        assertTrue(GSON.fromJson(callAs(user, password, "json/pm/FIServiceV2/Invite", GSON.toJson(request)),
                Response.class).isSuccess());
    }

    /** Runs SyncService as the system does for a start intent, and returns the broadcast it sends. */
    private static Intent sync(Intent start) {
        // A one-element array lets the anonymous receiver hand the intent back, since a captured
        // local must stay effectively final.
        final Intent[] sent = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        };
        // Registered before the service starts so its broadcast cannot be missed; the action
        // string must match the one SyncService sends.
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter("SyncServiceBroadcast"));
        // Flags 0 and start id 1, as a first start. The work finishes later, so the result is
        // awaited rather than read at once.
        Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1);
        await("sync broadcast", () -> sent[0] != null);
        // Each call removes its own receiver, so a later sync never writes into an earlier call's
        // array.
        LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
        return sent[0];
    }

    private static Intent sync() {
        // A plain start intent with no extras, the form a scheduled sync uses here.
        return sync(new Intent(app(), SyncService.class));
    }

    @SuppressWarnings("unchecked")
    private static List<PersonalMessageEntry> newMessages(Intent broadcast) {
        // Unchecked cast of the serializable extra; if the extra is absent this returns null and
        // the caller's size or get fails.
        return (List<PersonalMessageEntry>) broadcast.getSerializableExtra(SyncService.EXTRA_NEW_PME_LIST);
    }

    @SuppressWarnings("unchecked")
    private static List<FriendInvitationEntry> newInvitations(Intent broadcast) {
        return (List<FriendInvitationEntry>) broadcast.getSerializableExtra(SyncService.EXTRA_NEW_FIE_LIST);
    }

    // ---- J29 sync

    @Test
    public void syncBringsAnotherMembersMessageAndInvitationIntoTheLocalDatabase() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        int david = idOf("david", "david123");
        assertTrue(message("david", "david123", amy, "Hello Amy").isSuccess());
        // Both the message and the invitation wait on the server, so one sync must bring both.
        invite("david", "david123", amy, 1);

        Intent broadcast = sync();

        assertEquals("Hello Amy", newMessages(broadcast).get(0).getContent());
        // Reading index 0 relies on this sync having stored exactly one message.
        PersonalMessageEntry stored = db.getPmEntryDao().queryForAll().get(0);
        assertEquals(Integer.valueOf(david), stored.getSender().getId());
        // A synced message stays unread until a conversation shows it; see allRead.
        assertNull("unread", stored.getReadTime());
        FriendInvitationEntry invitation = db.getFIEntryDao().queryForAll().get(0);
        assertTrue(invitation.isIncoming() && invitation.isPending());
        assertEquals(1, newInvitations(broadcast).size());
    }

    @Test
    public void aSecondSyncBringsNothingTwiceAndAnExpiredSessionSignsOut() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        message("david", "david123", amy, "Hello Amy");
        sync();

        // The first sync already fetched everything, so the second reports empty lists, and the
        // count of 1 shows the message was not stored twice.
        Intent again = sync();
        assertEquals(0, newMessages(again).size());
        assertEquals(0, newInvitations(again).size());
        assertEquals(1, db.getPmEntryDao().countOf());

        // Clearing the cookies drops the session, so the next sync gets the server's
        // expired-session answer; the await checks that the app then signs out.
        ApiClient.getBaseInstance().getCookieStore().clear();
        // Started directly instead of through sync, because no broadcast is awaited on this path.
        Robolectric.buildService(SyncService.class, new Intent(app(), SyncService.class)).create().startCommand(0, 1);
        await("signed out on rtnCode -10", () -> !app().isLoggedIn());
    }

    // ---- J26 conversations

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Position is a child index among laid-out rows, not an adapter position; it matches the
     * adapter only while every row is on screen.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsListMembersWithUnreadCountsAndOpenTheConversationOrProfile() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        int david = idOf("david", "david123");
        message("david", "david123", amy, "Hello Amy");
        message("david", "david123", amy, "Are you there?");
        sync();

        PersonalMessageActivity activity = open(PersonalMessageActivity.class, null);
        RecyclerView list = list(activity);
        // Awaited because the list fills from the database asynchronously.
        await("one conversation", () -> list.getChildCount() == 1);
        // Two unread messages from one member make a single row whose content shows the unread
        // count, "2 new".
        assertEquals("2 new", rowText(list, 0, R.id.textContent));
        assertTrue(rowText(list, 0, R.id.nickname).startsWith("David"));
        // Showing the row also fetches the sender's thumbnail into the stored member info.
        await("photo fetched", () -> db.getMemberInfoDao().queryForId(david).getPhotoTb() != null);

        // A row click starts ConversationActivity with MemberArgs stored under its class name as
        // the extra key.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        ConversationActivity.MemberArgs args = (ConversationActivity.MemberArgs)
                next.getSerializableExtra(ConversationActivity.MemberArgs.class.getName());
        assertEquals(david, args.memberId);

        // The avatar opens the member's profile instead of the conversation.
        list.getChildAt(0).findViewById(R.id.userImageTb).performClick();
        assertEquals(MemberProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A sync while the list is open brings the new member in.
        message("eric", "eric1234", amy, "Hi from Eric");
        sync();
        // The open list picks up the new sender from the sync broadcast without being reopened.
        await("two conversations", () -> list.getChildCount() == 2);
    }

    @Test
    public void aReadLatestMessageWithAPercentSignIsListed() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        int david = idOf("david", "david123");
        // A latest message containing a percent sign, which the row must show unchanged.
        message("david", "david123", amy, "100% sure");
        sync();
        openConversation(david);
        // Once nothing is unread, the row shows "nickname : latest message" instead of a count.
        await("read", this::allRead); // the row then shows the latest message
        RecyclerView list = list(open(PersonalMessageActivity.class, null));
        await("one conversation", () -> list.getChildCount() == 1);
        assertEquals("David : 100% sure", rowText(list, 0, R.id.textContent));
    }

    @Test
    public void withoutConversationsTheListSaysSo() {
        JobSupport.signIn("amy", "amy12345");
        PersonalMessageActivity activity = open(PersonalMessageActivity.class, null);
        // With no conversations stored, the list shows its empty text.
        await("empty text shown", () -> activity.findViewById(R.id.txtNoItem).isShown());
    }

    // ---- J27 a conversation

    private ConversationActivity openConversation(int memberId) {
        // Keyed the same way the list row passes it, so the activity finds the member id.
        ConversationActivity.MemberArgs args = new ConversationActivity.MemberArgs();
        args.memberId = memberId;
        Intent intent = new Intent(app(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.MemberArgs.class.getName(), args);
        return open(ConversationActivity.class, intent);
    }

    private static void send(ConversationActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.txtMsgContent)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
    }

    /**
     * allMatch is true on an empty table too, so the callers also check the adapter count.
     */
    private boolean allRead() {
        return db.getPmEntryDao().queryForAll().stream().allMatch(m -> m.getReadTime() != null);
    }

    @Test
    public void aConversationShowsItsMessagesAsReadSendsOneAndShowsTheReplyArrivingBySync() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        int david = idOf("david", "david123");
        message("david", "david123", amy, "Hello Amy");
        sync();
        ConversationActivity activity = openConversation(david);
        ListView messages = activity.findViewById(R.id.memberList);
        // Showing the stored message is what marks it read, so both conditions are awaited
        // together.
        await("stored message shown and read", () -> messages.getAdapter().getCount() == 1 && allRead());

        send(activity, "Hi David");
        await("own message shown", () -> messages.getAdapter().getCount() == 2);
        // David's own sync shows whether the message reached the server.
        String davidsSync = callAs("david", "david123", "json/pm/SyncService/0", null);
        assertTrue(davidsSync, davidsSync.contains("Hi David"));

        message("david", "david123", amy, "Nice to meet you");
        sync();
        // The reply arrives by sync broadcast into the open conversation and is marked read there.
        await("reply shown and read", () -> messages.getAdapter().getCount() == 3 && allRead());
    }

    @Test
    public void aBlankMessageIsNotSentAndBlockingStopsTheConversationUntilUnblocked() throws Exception {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        int david = idOf("david", "david123");
        ConversationActivity activity = openConversation(david);
        ListView messages = activity.findViewById(R.id.memberList);

        // Text of only whitespace: the adapter stays empty and nothing reaches the server.
        send(activity, "  \n ");
        assertEquals(0, messages.getAdapter().getCount());
        // The regex keeps just the personalMessageDatas array from the JSON, so an empty array
        // compares as "[]". If the key is absent, the whole string is left and the assertion
        // fails.
        assertEquals("[]", callAs("david", "david123", "json/pm/SyncService/0", null)
                .replaceAll(".*\"personalMessageDatas\":(\\[[^\\]]*\\]).*", "$1"));

        // The same menu item toggles block and unblock, each confirmed with the dialog's positive
        // button.
        shadowOf(activity).clickMenuItem(R.id.action_block);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("blocked", () -> db.getMemberInfoDao().queryForId(david).isBlocked());
        assertFalse(activity.findViewById(R.id.txtMsgContent).isEnabled());
        // While blocked, the input is disabled and the server refuses David's message with
        // RC_FRIEND_REQUIRED.
        assertEquals(Response.RC_FRIEND_REQUIRED, message("david", "david123", amy, "Hello?").getRtnCode());

        shadowOf(activity).clickMenuItem(R.id.action_block);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("unblocked", () -> !db.getMemberInfoDao().queryForId(david).isBlocked());
        assertTrue(activity.findViewById(R.id.txtMsgContent).isEnabled());
        // Unblocking re-enables the input, and David's messages are accepted again.
        assertTrue(message("david", "david123", amy, "Hello again").isSuccess());
    }

    // ---- J28 friend invitations

    /** The invitation lists of the screen: received first, then sent. */
    private static List<RecyclerView> invitationLists(View view, List<RecyclerView> found) {
        // A matching RecyclerView is collected and not searched further. Other groups are walked
        // depth first in child order, which sets the order of the returned lists.
        if (view instanceof RecyclerView && view.getId() == R.id.list) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                invitationLists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void invitationsReceivedAndSentAreListedAndOneIsAccepted() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        invite("david", "david123", amy, 1);
        invite("amy", "amy12345", idOf("eric", "eric1234"), 1);
        // Amy's own invitation to Eric is not new to her, so only David's counts.
        assertEquals("not one's own pending invitation", 1, newInvitations(sync()).size());
        TabbedMainActivity main = open(TabbedMainActivity.class, null);
        // The main screen's invitation badge shows the one incoming invitation.
        assertEquals("1", ((TextView) main.findViewById(R.id.txtFINotificationCnt)).getText().toString());

        FIActivity activity = open(FIActivity.class, null);
        List<RecyclerView> lists = invitationLists(activity.getWindow().getDecorView(), new ArrayList<>());
        RecyclerView received = lists.get(0);
        // Both lists fill asynchronously, so both counts are awaited together.
        await("one received, one sent", () -> received.getChildCount() == 1 && lists.get(1).getChildCount() == 1);
        assertEquals("Shall we talk?", rowText(received, 0, R.id.txtContent));

        received.getChildAt(0).findViewById(R.id.btnAccept).performClick();
        // Accepting stores the invitation as accepted, and David's view of Amy's profile then
        // marks her a friend.
        await("accepted", this::anyAccepted);
        ViewProfileResponse amyForDavid = GSON.fromJson(
                callAs("david", "david123", "json/viewProfileService/" + amy, null), ViewProfileResponse.class);
        assertTrue("friends now", amyForDavid.getMemberInfo().isFriend());
    }

    private boolean anyAccepted() {
        return db.getFIEntryDao().queryForAll().stream().anyMatch(FriendInvitationEntry::isAccepted);
    }

    @Test
    public void aFreeInvitationNeedsAPaidMemberAndPullToRefreshSyncs() throws Exception {
        int david = JobSupport.signIn("david", "david123").getId();
        // Signed in as David, with an invitation of type 5 from Amy.
        invite("amy", "amy12345", david, 5);
        sync();

        FIActivity activity = open(FIActivity.class, null);
        RecyclerView list = invitationLists(activity.getWindow().getDecorView(), new ArrayList<>()).get(0);
        await("one invitation", () -> list.getChildCount() == 1);
        // Accepting this invitation opens PurchaseActivity and posts no reply, so nothing is
        // stored as accepted.
        list.getChildAt(0).findViewById(R.id.btnAccept).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse("no reply posted", anyAccepted());

        invite("bella", "bella123", david, 1);
        // Pull to refresh: the layout shows its spinner and calls its listener, as at the end of the
        // pull gesture (whose animation doesn't run here).
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // Reads SwipeRefreshLayout's private listener field by reflection; the field name must
        // match the library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh starts SyncService through the app; the test then runs the service with that
        // same intent.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(SyncService.class.getName(), start.getComponent().getClassName());
        sync(start);
        await("new invitation listed", () -> list.getChildCount() == 2);
        // The new row's avatar starts as R.drawable.empty and must be replaced by the loaded
        // image.
        await("its avatar loaded", () -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.userImageTb))
                .getDrawable()).getCreatedFromResId() != R.drawable.empty);
        // The spinner stops once the sync broadcast has been handled.
        assertFalse(swipe.isRefreshing());
        // the free invitation, moved down a row by the new one, is still what its accept answers
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnAccept).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- J30 push

    private static void push(String... keyValues) {
        // A fresh service instance for each push.
        push(Robolectric.buildService(MyFirebaseMessagingService.class).create().get(), keyValues);
    }

    /**
     * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static void push(MyFirebaseMessagingService service, String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Scans every started service without consuming any, unlike getNextStartedService. Intents
     * with no component are skipped, and null is returned when none matches.
     */
    static Intent startedService(Class<?> service) {
        for (Intent started : shadowOf(app()).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void thePushTokenReachesTheServerAtMainStartAndOnARefresh() {
        JobSupport.signIn("amy", "amy12345");
        // Starting the main screen sends the current push token for the signed-in member.
        Robolectric.buildActivity(TabbedMainActivity.class).setup();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Compared with the token the stub server holds for Amy.
        await("token sent at main start", () -> token.equals(StubServer.pushToken("amy")));

        // the new token started the app's refresh service; it sends the token for whoever is signed in then
        await("refresh service started", () -> startedService(MyFirebaseInstanceIDService.class) != null);
        JobSupport.signIn("david", "david123");
        // Replays the started refresh intent after David signs in, so the token is sent for David.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, startedService(MyFirebaseInstanceIDService.class))
                .create().startCommand(0, 1);
        await("token sent on a refresh", () -> token.equals(StubServer.pushToken("david")));
    }

    @Test
    public void aPushShowsItsNotificationAndStartsTheSync() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        message("david", "david123", amy, "Hello Amy");

        // For postId 7 the test expects notification id 1000007.
        push("type", "newThreadReply", "postId", "7", "title", "New reply", "content", "David replied");

        Notification shown = shadowOf(app().getSystemService(NotificationManager.class))
                .getNotification(1000007);
        assertEquals("New reply", shadowOf(shown).getContentTitle().toString());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(SyncService.class.getName(), start.getComponent().getClassName());
        // Runs the service the push started, which stores David's earlier message.
        sync(start);
        assertEquals(1, db.getPmEntryDao().countOf());
    }

    @Test
    public void aReplyPushWithoutItsPostIdIsShownAlsoWhenTheSyncMayNotStart() {
        JobSupport.signIn("amy", "amy12345");
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Without a postId, the test expects notification id 1000001, and a sync is still started.
        push("type", "newThreadReply", "title", "New reply", "content", "David replied");
        assertEquals("New reply", shadowOf(shadowOf(manager).getNotification(1000001)).getContentTitle().toString());
        assertNotNull(startedService(SyncService.class));

        // Android O and later refuse to start a service while the app is in the background
        MyFirebaseMessagingService inBackground = new MyFirebaseMessagingService() {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        // ServiceController.of wraps this subclass instance so create runs on it.
        push(ServiceController.of(inBackground, null).create().get(), "type", "newThreadReply", "postId", "8",
                "title", "Another reply", "content", "x");
        assertEquals("Another reply", shadowOf(shadowOf(manager).getNotification(1000008)).getContentTitle().toString());
    }

    @Test
    public void aNewThreadPushIsShownOnlyForOthersOfTheOtherGender() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        NotificationManager manager = app().getSystemService(NotificationManager.class);

        // Amy's own thread shows no notification, yet a sync still starts.
        push("type", "newThread", "postId", "3", "userId", "" + amy, "gender", "1", "title", "Mine", "content", "x");
        assertNull(shadowOf(manager).getNotification(1000003));
        assertNotNull("a sync still starts", shadowOf(app()).getNextStartedService());

        // With Amy signed in, a thread from another member with gender "2" shows nothing.
        push("type", "newThread", "postId", "5", "userId", "98", "gender", "2", "title", "Her thread", "content", "x");
        assertNull(shadowOf(manager).getNotification(1000005));

        // A thread from another member with gender "1" is shown.
        push("type", "newThread", "postId", "4", "userId", "99", "gender", "1", "title", "His thread", "content", "x");
        assertNotNull(shadowOf(manager).getNotification(1000004));
    }
}
