/*
 * Checks the remaining screens one test at a time: the settings list and the alert option the app
 * reads back, the help page and the server's m/ pages, bottom navigation, icon views, the sample
 * member list and detail, the radar chart, the older conversation and invitation lists fed by
 * SyncService, the profile status countdown and the load-more list. Each test builds its
 * activities with Robolectric and drives them through their views or shadows. It then checks the
 * view state, the app's values or the local database. Lists that are tapped are first measured and
 * laid out in a 480 by 800 box, because a ListView or RecyclerView creates no child rows until it
 * has had a layout pass.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obmetra.a.R;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.member.MemberDetailActivity;
import com.obmetra.android.member.MemberListActivity;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.member.RadarActivity;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.privatemessage.ConversationListActivity;
import com.obmetra.android.privatemessage.FIListActivity;
import com.obmetra.android.privatemessage.FIMainActivity;
import com.obmetra.android.privatemessage.PMTestActivity;
import com.obmetra.android.profile.ProfileActivity;
import com.obmetra.android.service.SyncService;
import com.obmetra.android.widget.PullAndLoadListView;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.pm.SendFIRequest;
import com.obmetra.service.pm.SendFIResponse;
import com.obmetra.service.pm.SendMsgRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J37 settings, J38 web pages and J40 the other screens the code offers. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

    /**
     * The JobSupport server rule, wrapped around each test.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    @Test
    public void settingsSaveTheNewMessageAlertThatTheAppReads() {
        // Before any change, the app reports option 1 for new-message alerts.
        PreferenceActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, JobSupport.app().getNotifyPmOption());

        ListView list = settings.getListView();
        // Measuring and laying out the preference list gives it rows to click. Row 0 is the
        // preference whose choice dialog appears next.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(list).performItemClick(0);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(0); // "Silent"
        choices.dismiss(); // what ListPreference posts to the dialog's window after a choice
        // The chosen value reaches the app asynchronously, so the test waits for option 0 rather
        // than checking at once.
        JobSupport.await("option saved", () -> JobSupport.app().getNotifyPmOption() == 0);
    }

    @Test
    public void helpFromTheDrawerOpensTheServersPageWithItsTitle() {
        JobSupport.signIn("amy", "amy12345");
        TabbedMainActivity home = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        // The drawer's help action starts WebActivity, and the intent it started is replayed into
        // a new WebActivity below.
        home.findViewById(R.id.action_help).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(web.getString(R.string.help), web.getTitle().toString());
        // The WebView is the view of the fragment placed in fragmentContainer.
        String url = shadowOf((WebView) web.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getView()).getLastLoadedUrl();
        assertEquals(web.getString(R.string.server_base_url) + "m/staticpage/help", url);

        // every m/... page the app links to is served
        for (String page : new String[] {"m/staticpage/help", "m/staticpage/terms", "m/staticpage/privacy",
                "m/staticpage/cookie", "m/reportIssue", "m/ReportIssue", "m/contactus", "m/staticpage/aboutuploadphoto"}) {
            // A null body means the page was not served; otherwise each page must be HTML with a
            // title element. Both spellings of reportIssue are checked separately.
            String html = JobSupport.call(ApiClient.getBaseInstance(), page, null);
            assertTrue(page, html != null && html.contains("<title>"));
        }
    }

    @Test
    public void bottomNavigationShowsTheChosenTab() {
        BottomNavMainActivity activity = Robolectric.buildActivity(BottomNavMainActivity.class).setup().get();
        // Selecting the dashboard item must set the message text to the dashboard title.
        activity.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(activity.getString(R.string.title_dashboard),
                activity.<TextView>findViewById(R.id.message).getText().toString());
    }

    @Test
    public void iconsKeepTheirImageTakeTheSelectedStateAndLetGoOfTheirClickListener() {
        // The image icon gets a drawable so the last check can show that clicking and selecting
        // did not clear it.
        ImageIcon image = new ImageIcon(JobSupport.app());
        image.getImageView().setImageResource(R.drawable.ic_block);
        for (View icon : new View[] {image, new VectorIcon(JobSupport.app())}) {
            // With the listener removed, performClick must still run on both icon types, and
            // setSelected must stick.
            icon.setOnClickListener(null);
            icon.performClick();
            icon.setSelected(true);
            assertTrue(icon.isSelected());
        }
        assertNotNull(image.getImageView().getDrawable());
    }

    @Test
    public void sampleMemberListOpensTheMembersDetail() {
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.member_list);
        rows.measure(0, 0);
        // Without this layout pass the RecyclerView has no child rows, and getChildAt(0) would be
        // null.
        rows.layout(0, 0, 480, 800);
        // Clicking the first row starts MemberDetailActivity, whose intent is replayed below.
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();

        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        String text = detail.<TextView>findViewById(R.id.member_detail).getText().toString();
        assertTrue(text, text.contains("More details information here."));
    }

    @Test
    public void radarDrawsItsChart() {
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class).setup().get();
        // The radar chart is the first child of the content frame.
        View chart = ((android.view.ViewGroup) radar.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The chart is drawn into a real 480 by 800 ARGB bitmap, and the shadow canvas must have
        // recorded at least one path.
        assertTrue(shadowOf(canvas).getPathPaintHistoryCount() > 0);
    }

    /** Lays the list out and taps the view {@code id} in its first row. */
    private static void tapInFirstRow(ListView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // There is no check on the lookup, so a row without the given view id throws a
        // NullPointerException at the click.
        list.getChildAt(0).findViewById(id).performClick();
    }

    @Test
    public void olderListsShowTheSyncedConversationAndInvitation() {
        MemberInfo amy = JobSupport.signIn("amy", "amy12345");
        // Both accounts are signed in once so their ids are known. The invite and the message
        // below are sent after the second sign-in and are addressed to the first account's id.
        int david = JobSupport.signIn("david", "david123").getId();
        SendFIRequest invite = new SendFIRequest(amy.getId(), 1);
        invite.setContent("Hi Amy");
        JobSupport.call(ApiClient.getBaseInstance(), "json/pm/FIServiceV2/Invite", JobSupport.GSON.toJson(invite));
        SendMsgRequest message = new SendMsgRequest();
        message.setMemberId(amy.getId());
        message.setContent("Hello from David");
        JobSupport.call(ApiClient.getBaseInstance(), "json/pm/SendService", JobSupport.GSON.toJson(message));
        // The recipient signs back in before the sync, so SyncService runs for the account the
        // invite and message were sent to.
        JobSupport.signIn("amy", "amy12345");
        // Starts the sync service directly. The test then waits until exactly one invitation row
        // and one message row are in the local database.
        Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
        // This helper reference is kept for all the database checks below and released only after
        // the accept check.
        DatabaseHelper db = OpenHelperManager.getHelper(JobSupport.app(), DatabaseHelper.class);
        JobSupport.await("synced", () -> db.getFIEntryDao().countOf() == 1 && db.getPmEntryDao().countOf() == 1);

        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        JobSupport.await("conversation listed",
                () -> conversations.<ListView>findViewById(R.id.memberList).getAdapter().getCount() == 1);
        // the loaded profile brings the member's photo and names the member
        JobSupport.await("photo stored", () -> db.getMemberInfoDao().queryForId(david).getPhotoTb() != null);
        // The sender's profile, loaded while the list shows, is cached by id with the expected
        // nickname prefix.
        assertTrue(db.getMemberInfoDao().queryForId(david).getNickname().startsWith("David"));
        // Tapping the photo in the conversation row must open the member's profile screen.
        tapInFirstRow(conversations.findViewById(R.id.memberList), R.id.userImageTb);
        assertEquals(MemberProfileActivity.class.getName(),
                shadowOf(conversations).getNextStartedActivity().getComponent().getClassName());

        FIListActivity invitations = Robolectric.buildActivity(FIListActivity.class).setup().get();
        JobSupport.await("invitation listed",
                () -> invitations.<ListView>findViewById(R.id.memberList).getAdapter().getCount() == 1);
        tapInFirstRow(invitations.findViewById(R.id.memberList), R.id.userImageTb);
        assertEquals(MemberProfileActivity.class.getName(),
                shadowOf(invitations).getNextStartedActivity().getComponent().getClassName());
        // Accept in the first invitation row marks the local entry accepted, which the test waits
        // for.
        tapInFirstRow(invitations.findViewById(R.id.memberList), R.id.btnAccept);
        JobSupport.await("accepted", () -> db.getFIEntryDao().queryForAll().get(0).isAccepted());
        // Releases the helper taken before the sync checks, keeping getHelper and releaseHelper
        // paired.
        OpenHelperManager.releaseHelper();
        FIMainActivity fiMain = Robolectric.buildActivity(FIMainActivity.class).setup().get();
        // After setup, the invitation main screen must hold a fragment under that id.
        assertNotNull(fiMain.getSupportFragmentManager().findFragmentById(30000));

        PMTestActivity pmTest = Robolectric.buildActivity(PMTestActivity.class).setup().get();
        pmTest.findViewById(R.id.btnShow).performClick();
        // Show prints the stored entries, so the text contains miEntry. Clear empties them and
        // prints "Cleared.", and a second Show then prints nothing.
        assertTrue(pmTest.<TextView>findViewById(R.id.txtText).getText().toString().contains("miEntry"));
        pmTest.findViewById(R.id.btnClear).performClick();
        assertEquals("Cleared.", pmTest.<TextView>findViewById(R.id.txtText).getText().toString());
        pmTest.findViewById(R.id.btnShow).performClick();
        assertEquals("", pmTest.<TextView>findViewById(R.id.txtText).getText().toString());
    }

    @Test
    public void profileStatusCardCountsDownToTheNextTokenAndOpensTheProfile() {
        // invitations spend amy's tokens; the app keeps the wait the server answers to the last
        int[] ids = {JobSupport.signIn("david", "david123").getId(), JobSupport.signIn("eric", "eric1234").getId(),
                JobSupport.signIn("frank", "frank123").getId()};
        JobSupport.signIn("amy", "amy12345");
        // Only the last of the three invite responses is kept, so it carries the wait and token
        // count left after the final invite.
        SendFIResponse sent = null;
        for (int id : ids) {
            sent = JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/pm/FIServiceV2/Invite",
                    JobSupport.GSON.toJson(new SendFIRequest(id, 1))), SendFIResponse.class);
        }
        // Hands that wait and token count to the app, with 0 as the third argument.
        JobSupport.app().updateTokens(sent.getSecToNextToken(), sent.getTokenCount(), 0);

        ActivityController<TabbedMainActivity> screen = Robolectric.buildActivity(TabbedMainActivity.class).setup();
        TabbedMainActivity home = screen.get();
        View card = home.getSupportFragmentManager().findFragmentById(R.id.profile_status_fragment).getView();
        TextView countDown = card.findViewById(R.id.txtCountDown);
        // Once the card has the wait, the countdown shows two digits, a colon and two digits.
        JobSupport.await("countdown shown", () -> countDown.getText().toString().matches(".*\\d\\d:\\d\\d.*"));
        // the countdown ends and hides; the next wait shows it again when the screen comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sent.getSecToNextToken() + 1));
        // Idling the main looper one second past the wait lets the countdown run out, after which
        // the view is invisible.
        assertEquals(View.INVISIBLE, countDown.getVisibility());
        JobSupport.app().updateTokens(sent.getSecToNextToken(), sent.getTokenCount(), 0);
        // Pausing and resuming the screen makes the card read the wait again, so the countdown is
        // visible once more.
        screen.pause().resume();
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // Tapping the card must open ProfileActivity.
        card.performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadMoreListLoadsAgainOnceTheFirstLoadIsComplete() {
        PullAndLoadListView list = new PullAndLoadListView(JobSupport.app());
        int[] loads = {0};
        // Counts load-more callbacks in a one-element array, because the lambda can change only
        // the contents of an effectively final variable.
        list.setOnLoadMoreListener(() -> loads[0]++);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The arguments are first visible 10, visible count 10 and total 20. Since 10 plus 10
        // reaches the total, the list is at its end.
        list.onScroll(list, 10, 10, 20); // at the end: a load starts
        list.onScroll(list, 10, 10, 20); // still loading: no second one
        // Marks the first load as finished. The expected total of two loads depends on this call
        // coming before the next end-of-list scroll.
        list.onLoadMoreComplete();
        // 20 plus 10 reaches the new total of 30, so the second load starts.
        list.onScroll(list, 20, 10, 30); // at the end of the longer list
        assertEquals(2, loads[0]);
    }
}
