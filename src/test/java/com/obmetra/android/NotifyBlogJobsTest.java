/*
 * Drives the notification list and blog post screens reached from the main activity's home,
 * against the stub server, signed in as Amy before each test. Helpers open the notification
 * fragment, return the fragment in the content container and tap list rows after giving the list a
 * size. list and blog build requests and call the services directly, so tests can check what the
 * server saw the screens do.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obmetra.a.R;
import com.obmetra.android.member.BlogPostDetailFragment;
import com.obmetra.android.member.LikesFragment;
import com.obmetra.android.member.NotifyFragment;
import com.obmetra.android.member.RepliesFragment;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.BlogPostAPIRequest;
import com.obmetra.service.BlogPostAPIResponse;
import com.obmetra.service.NotifyInfo;
import com.obmetra.service.NotifyRequest;
import com.obmetra.service.NotifyResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35 notifications and J36 blog post, reached from home's notification link. */
@RunWith(RobolectricTestRunner.class)
public class NotifyBlogJobsTest {

    @Rule
    public final ExternalResource server = JobSupport.server();

    @Before
    public void setUp() throws Exception {
        // Every test needs Amy's session for the home screen and for the direct service calls.
        JobSupport.signIn("amy", "amy12345");
    }

    /** Opens home's notification link and waits for the rows from the server. */
    static NotifyFragment openNotifications(FragmentActivity home) {
        // The home view appears asynchronously; the click then puts the notification fragment in
        // the content container.
        JobSupport.await("home shown", () -> home.findViewById(R.id.txtNotifyListing) != null);
        home.<TextView>findViewById(R.id.txtNotifyListing).performClick();
        NotifyFragment notify = (NotifyFragment) top(home);
        // Waits for the two notifications the stub data holds.
        JobSupport.await("notifications listed", () -> notify.getAdapter().getCount() == 2);
        return notify;
    }

    static Fragment top(FragmentActivity activity) {
        // The fragment in the content container, which changes as the tests navigate.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void tap(ListView list, int position) {
        // Measure and layout give the ListView its child rows, which performItemClick needs; 480
        // by 2000 leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void notificationsListLikesAndRepliesMarkThemSeenAndOpenThePost() {
        TabbedMainActivity home = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        NotifyFragment notify = openNotifications(home);

        // newest first: eric's like, then david's reply
        assertEquals(NotifyInfo.Type.LIKE, notify.getAdapter().getItem(0).getType());
        assertEquals("David", notify.getAdapter().getItem(1).getMember().getBasicInfo().getNickName());
        // Lists through the service after the screen opened; the new count total drops to 0 once
        // the screen has marked the rows seen.
        JobSupport.await("seen after the sync", () -> JobSupport.GSON.fromJson(JobSupport.call(
                ApiClient.getBaseInstance(), "json/NotifyService", JobSupport.GSON.toJson(list())),
                NotifyResponse.class).getNewCountTotal() == 0);

        // Tapping the reply row opens the post's detail fragment.
        tap(notify.getListView(), 1);
        assertTrue(top(home) instanceof BlogPostDetailFragment);

        // the main screen started again shows on its home the new count of that listing
        TabbedMainActivity again = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        JobSupport.await("home shown", () -> again.findViewById(R.id.txtNotifyListing) != null);
        // The reopened home shows the listing's notification count, 2, in its link text.
        assertEquals("Notify Listing 2", again.<TextView>findViewById(R.id.txtNotifyListing).getText().toString());

        // a listing made without arguments lists them all the same
        NotifyFragment bare = new NotifyFragment();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bare).commitNow();
        JobSupport.await("listed without arguments", () -> bare.getAdapter().getCount() == 2);
    }

    @Test
    public void blogPostShowsRepliesTakesALikeAndAReplyAndListsLikers() {
        TabbedMainActivity home = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        NotifyFragment notify = openNotifications(home);
        // The post id comes from the reply's blog post parent id and is used for the direct
        // service checks.
        long postId = notify.getAdapter().getItem(1).getPostReplyInfo().getBlogPostInfo().getParentId();
        tap(notify.getListView(), 1);
        BlogPostDetailFragment detail = (BlogPostDetailFragment) top(home);
        // The detail builds two child pages, replies first and likes second.
        JobSupport.await("pages built", () -> detail.getChildFragmentManager().getFragments().size() == 2);
        RepliesFragment replies = (RepliesFragment) detail.getChildFragmentManager().getFragments().get(0);
        JobSupport.await("reply listed", () -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        TextView post = detail.getView().findViewById(R.id.txtContent);
        assertTrue(post.getText().toString().startsWith("Went up the Peak"));

        LikesFragment likes = (LikesFragment) detail.getChildFragmentManager().getFragments().get(1);
        JobSupport.await("eric's like listed", () -> likes.getAdapter() != null && likes.getAdapter().getCount() == 1);
        likes.getListView().measure(0, 0);
        // Laying the list out is what puts the count header among its children.
        likes.getListView().layout(0, 0, 480, 2000); // the count header is a child once laid out
        TextView likeCount = likes.getListView().findViewById(R.id.txtReplyCount);
        assertTrue(likeCount.isShown() && likeCount.getText().toString().contains("1"));
        BlogPostAPIResponse noLikesList = blog(postId, BlogPostAPIRequest.Action.LIST_LIKES);
        noLikesList.setLikes(null); // a page without the list adds no row
        // A response whose likes list is null leaves the adapter at one row.
        likes.onBlogPostSuccess(noLikesList);
        assertEquals(1, likes.getAdapter().getCount());

        detail.getView().findViewById(R.id.txtLike).performClick();
        // Amy's like raises the server's count from Eric's 1 to 2.
        JobSupport.await("liked", () -> blog(postId, BlogPostAPIRequest.Action.LIST_LIKES).getLikesCount() == 2);

        detail.getView().findViewById(R.id.txtReply).performClick();
        // Idling the main looper lets the reply dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.txtDescription);
        text.setText(new String(new char[141]).replace('\0', 'a')); // over 140 characters: kept open with an error
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(text.getError().toString().contains("too long"));
        text.setText("The one from the tram stop.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's reply count reaches 2, and the replies page then shows both.
        JobSupport.await("reply sent", () -> blog(postId, BlogPostAPIRequest.Action.LIST_REPLIES).getRepliesCount() == 2);
        JobSupport.await("reply shown", () -> replies.getAdapter().getCount() == 2);

    }

    static NotifyRequest list() {
        // A LIST request, used to read the new count as the signed-in member.
        NotifyRequest request = new NotifyRequest();
        request.setAction(NotifyRequest.Action.LIST);
        return request;
    }

    static BlogPostAPIResponse blog(long postId, BlogPostAPIRequest.Action action) {
        BlogPostAPIRequest request = new BlogPostAPIRequest();
        request.setAction(action);
        request.setPostId(postId);
        // Uses the app's base client, so the call carries the app's session.
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/BlogPostAPIService",
                JobSupport.GSON.toJson(request)), BlogPostAPIResponse.class);
    }
}
