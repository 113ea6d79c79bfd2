/*
 * Drives the forum screens end to end under Robolectric against a StubServer restarted for each
 * test by the rule, signing members in through JobSupport and checking what the lists show against
 * what json/ForumAPIService reports. Each test builds an activity, waits with JobSupport.await
 * while background requests answer, and inspects rows only after rows() has measured and laid out
 * the RecyclerView, since holders exist only for laid-out rows. Screens opened by a click are
 * picked up with open(), which takes the activity's next started intent and builds that screen.
 * compose() plays the whole started-for-result round trip, and the request builders with forum()
 * seed and read server data without the UI.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmetra.a.R;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.forum.ForumAPIRequest;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumCategoryInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** J31–J34: the forum against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    /**
     * A new server with fresh data runs around every test, and its teardown waits for the app's
     * running requests, so data added in one test, such as the 21 extra threads, never reaches
     * another.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    @Test
    public void browseCategoriesThreadsAndPosts() {
        JobSupport.signIn("amy", "amy12345");
        TabbedMainActivity main = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        // Setup can start other screens; clearing the queue makes the next started intent the one
        // the forum menu item opens.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_forum);
        Activity categories = open(main, ForumCategoryActivity.class);
        RecyclerView categoryList = categories.findViewById(R.id.forum_category_fragment);
        // The server's data gives four category rows; the title of row 1 sits in the view with id
        // R.id.id.
        JobSupport.await("categories listed", () -> rows(categoryList) == 4);
        assertEquals("Dating tips", text(row(categoryList, 1), R.id.id));

        row(categoryList, 1).performClick();
        Activity threads = open(categories, ForumThreadActivity.class);
        RecyclerView threadList = list(threads);
        // Dating tips holds a single thread, so one row ends the wait.
        JobSupport.await("threads of Dating tips", () -> rows(threadList) == 1);
        assertEquals("Best place for a first date?", text(row(threadList, 0), R.id.subject));

        row(threadList, 0).performClick();
        Activity posts = open(threads, ForumPostActivity.class);
        RecyclerView postList = list(posts);
        JobSupport.await("reply listed", () -> rows(postList) == 1);
        // The thread's opening post is shown in the header view, not as a list row, so the one row
        // is the reply.
        assertEquals("Coffee, a walk, or dinner? What worked for you?",
                text(posts.findViewById(R.id.header), R.id.content));
        assertEquals("A walk by the harbour, then coffee. Easy to talk.", text(row(postList, 0), R.id.content));

        // Tapping the replier's avatar starts the member profile screen; only the started intent
        // is checked, the screen is not built.
        row(postList, 0).findViewById(R.id.userImageTb).performClick();
        Intent profile = shadowOf(posts).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void threadsComeByPagesAndPullToRefreshReloadsThem() throws Exception {
        JobSupport.signIn("david", "david123");
        // 21 threads are posted to category 3 through the API before the screen opens, one more
        // than the 20 the first page brings.
        for (int i = 1; i <= 21; i++) forum(addThread(3, "Meet-up " + i));
        ForumThreadActivity threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(3))).setup().get();
        RecyclerView threadList = list(threads);
        JobSupport.await("first page", () -> threadList.getAdapter().getItemCount() == 20);
        // Scrolling to the last row of the first page makes the list ask for the next page, which
        // brings the 21st thread.
        threadList.scrollToPosition(19);
        JobSupport.await("second page on scrolling", () -> rows(threadList) == 21);
        // Threads come newest first, so the oldest, Meet-up 1, ends the second page at position
        // 20.
        assertEquals("Meet-up 1", text(row(threadList, 20), R.id.subject));

        forum(addThread(3, "Meet-up 22"));
        // Refreshing must replace the rows: 22 threads with Meet-up 22 on top, whereas a fresh
        // first page appended to the 21 rows would give 41.
        pullToRefresh(threads);
        JobSupport.await("reloaded from the first page",
                () -> rows(threadList) == 22 && text(row(threadList, 0), R.id.subject).equals("Meet-up 22"));
    }

    @Test
    public void aNewThreadShowsInItsCategoryOnReturn() {
        JobSupport.signIn("david", "david123");
        // The controller, not only the activity, is kept, as compose() has to pause, stop, restart
        // and resume the host.
        ActivityController<ForumThreadActivity> threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(2))).setup();
        RecyclerView threadList = list(threads.get());
        JobSupport.await("threads listed", () -> rows(threadList) == 1);

        // The new thread goes through the compose screen, and its result comes back to this list.
        compose(threads, "Picnic or museum?", "Which is better on a rainy first date?");

        JobSupport.await("new thread listed", () -> rows(threadList) == 2);
        // New threads are listed first, both on the screen and in the server's first page of
        // category 2.
        assertEquals("Picnic or museum?", text(row(threadList, 0), R.id.subject));
        assertEquals("Picnic or museum?", forum(listThreads(2)).getThreadInfos().get(0).getSubject());
    }

    @Test
    public void aReplyNeedsContentAndShowsInTheThreadOnReturn() {
        JobSupport.signIn("david", "david123");
        // The thread is read from the server so the post screen gets the same data a tap on its
        // row would pass.
        ForumThreadInfo thread = forum(listThreads(2)).getThreadInfos().get(0);
        ActivityController<ForumPostActivity> posts = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.newIntentForThread(JobSupport.app(), thread)).setup();
        RecyclerView postList = list(posts.get());
        JobSupport.await("reply listed", () -> rows(postList) == 1);

        posts.get().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(posts.get()).getNextStartedActivityForResult();
        ForumComposeActivity reply = Robolectric.buildActivity(ForumComposeActivity.class, opened.intent).setup().get();
        // Opened from a thread, the compose screen asks for content only, so the subject layout is
        // hidden.
        assertEquals(View.GONE, reply.findViewById(R.id.lytSubject).getVisibility());
        // Saving with empty content sets the fill-in error on the content field and keeps the
        // screen open.
        reply.findViewById(R.id.fab).performClick();
        EditText content = reply.findViewById(R.id.txtContent);
        assertEquals(reply.getString(R.string.please_fill_in), content.getError().toString());
        assertFalse(reply.isFinishing());
        // A recreated screen built from the same intent keeps the subject hidden, so the reply
        // mode comes back from the intent.
        ForumComposeActivity rotated = Robolectric.buildActivity(ForumComposeActivity.class, opened.intent).setup().recreate().get();
        assertEquals(View.GONE, rotated.findViewById(R.id.lytSubject).getVisibility());

        // A null subject leaves the subject field untouched, as it is hidden in reply mode.
        compose(posts, null, "Museum, then a café.");

        JobSupport.await("own reply listed", () -> rows(postList) == 2);
        // Posts are listed oldest first, so the own reply follows the existing one at position 1.
        assertEquals("Museum, then a café.", text(row(postList, 1), R.id.content));
        // The server's reply count of the thread goes from 1 to 2.
        assertEquals(2, forum(listThreads(2)).getThreadInfos().get(0).getReplyCount());
    }

    @Test
    public void likingAThreadAndAPostChangesTheirCounts() {
        JobSupport.signIn("amy", "amy12345");
        ForumThreadActivity threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(2))).setup().get();
        RecyclerView threadList = list(threads);
        JobSupport.await("threads listed", () -> rows(threadList) == 1);
        // Tapping the like area of a thread row likes the thread; the row label and the server
        // count both become 1.
        row(threadList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("thread like counted", () -> text(row(threadList, 0), R.id.likeCount).equals("Likes: 1"));
        assertEquals(1, forum(listThreads(2)).getThreadInfos().get(0).getLikeCount());

        // A tap elsewhere on the row opens the thread's posts.
        row(threadList, 0).performClick();
        Activity posts = open(threads, ForumPostActivity.class);
        RecyclerView postList = list(posts);
        JobSupport.await("reply listed", () -> rows(postList) == 1);
        row(postList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("post like counted", () -> text(row(postList, 0), R.id.likeCount).equals("Likes: 1"));
        // The post's likes are read from the server through its LIST_LIKES listing.
        assertEquals(1, forum(likes(replyId())).getLikesCount());
    }

    @Test
    public void ownThreadsAreNotLikedAndASecondLikeIsRefused() {
        JobSupport.signIn("bella", "bella123");
        ForumThreadActivity threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(2))).setup().get();
        RecyclerView threadList = list(threads);
        JobSupport.await("threads listed", () -> rows(threadList) == 1);
        // bella opened this thread, so her tap on its like area must leave its count at 0, as
        // checked at the end.
        row(threadList, 0).findViewById(R.id.lytLike).performClick();

        ForumThreadInfo thread = forum(listThreads(2)).getThreadInfos().get(0);
        Activity posts = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.newIntentForThread(JobSupport.app(), thread)).setup().get();
        RecyclerView postList = list(posts);
        JobSupport.await("reply listed", () -> rows(postList) == 1);
        row(postList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("post like counted", () -> text(row(postList, 0), R.id.likeCount).equals("Likes: 1"));
        // A second tap on the same post is refused by the server, and the refusal appears as text
        // somewhere in the window.
        row(postList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("second like refused", () -> shows(posts.getWindow().getDecorView(), "You already liked this."));
        // Two more seconds of main-looper time pass, and the refusal text must still be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("refusal still shown", shows(posts.getWindow().getDecorView(), "You already liked this."));
        // The refused like leaves the post count at 1.
        assertEquals(1, forum(likes(replyId())).getLikesCount());
        assertEquals(0, forum(listThreads(2)).getThreadInfos().get(0).getLikeCount());
    }

    @Test
    public void whoLikedMyPostIsListedFromMyPosts() {
        JobSupport.signIn("amy", "amy12345");
        // amy likes the reply through the API, then eric, its author, signs in in her place.
        forum(like(replyId()));
        JobSupport.signIn("eric", "eric1234");

        Activity manage = Robolectric.buildActivity(ForumManagePostActivity.class).setup().get();
        manage.findViewById(R.id.lytMyReply).performClick();
        Activity myPosts = open(manage, ForumPostActivity.class);
        RecyclerView postList = list(myPosts);
        JobSupport.await("my reply listed", () -> rows(postList) == 1);
        // In the own-posts list each row shows the subject of the thread the post belongs to.
        assertEquals("Best place for a first date?", text(row(postList, 0), R.id.subject));

        // In this list the like area opens the list of likers instead of liking.
        row(postList, 0).findViewById(R.id.lytLike).performClick();
        Activity likers = open(myPosts, ForumLikeActivity.class);
        RecyclerView likeList = list(likers);
        JobSupport.await("liker listed", () -> rows(likeList) == 1);
        // The expected name is taken from the server's like listing, so the check does not depend
        // on how the name is shortened.
        String amy = forum(likes(replyId())).getLikeInfos().get(0).getBriefMemberInfo().getAbbrevName();
        assertEquals("Posted by " + amy, text(row(likeList, 0), R.id.nickname));
    }

    @Test
    public void myThreadsListsOnlyMineAndOffersNoCompose() {
        JobSupport.signIn("david", "david123");
        // A thread by david in category 1 must not appear among bella's threads.
        forum(addThread(1, "Hello all"));
        JobSupport.signIn("bella", "bella123");
        Activity manage = Robolectric.buildActivity(ForumManagePostActivity.class).setup().get();
        manage.findViewById(R.id.lytMyThread).performClick();
        Activity myThreads = open(manage, ForumThreadActivity.class);
        RecyclerView threadList = list(myThreads);
        JobSupport.await("my thread listed", () -> rows(threadList) == 1);
        assertEquals("Best place for a first date?", text(row(threadList, 0), R.id.subject));
        // The own-threads mode hides the compose button.
        assertEquals(View.GONE, myThreads.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void listsRefreshedWhileAPageLoadsOrShownAgainStartFromTheFirstPage() throws Exception {
        JobSupport.signIn("david", "david123");
        ForumThreadInfo thread = forum(listThreads(2)).getThreadInfos().get(0);
        // Category 3 gets 21 threads and the thread gets 21 replies, so both lists hold more than
        // one page of 20.
        for (int i = 1; i <= 21; i++) {
            forum(addThread(3, "Meet-up " + i));
            forum(reply(thread.getId(), "Reply " + i));
        }
        ForumThreadActivity threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(3))).setup().get();
        refreshWhileTheNextPageLoads(threads);
        // After the refresh, row 0 is again the newest thread, Meet-up 21, so the list starts from
        // the first page.
        assertEquals("Meet-up 21", text(row(list(threads), 0), R.id.subject));
        Activity posts = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.newIntentForThread(JobSupport.app(), thread)).setup().get();
        refreshWhileTheNextPageLoads(posts);
        // Posts are oldest first, so row 0 is again the reply that was there before the 21 new
        // ones.
        assertEquals("A walk by the harbour, then coffee. Easy to talk.", text(row(list(posts), 0), R.id.content));

        FragmentManager fragments = threads.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.fragmentContainer);
        // Detaching and attaching the fragment drops and rebuilds its view, so list(threads) is
        // looked up anew inside the wait rather than kept.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        // Shown again, the list holds exactly the 20 rows of the first page, not the pages it held
        // before.
        JobSupport.await("first page shown again", () -> list(threads).getAdapter().getItemCount() == 20);
        assertEquals("Meet-up 21", text(row(list(threads), 0), R.id.subject));
    }

    @Test
    public void rowsWithoutMemberOrThreadInfoShowAndTakeLikes() {
        JobSupport.signIn("amy", "amy12345");
        ForumThreadActivity threads = Robolectric.buildActivity(ForumThreadActivity.class,
                ForumThreadActivity.newIntentForCategory(JobSupport.app(), category(2))).setup().get();
        RecyclerView threadList = list(threads);
        JobSupport.await("threads listed", () -> rows(threadList) == 1);
        ((ForumThreadAdapter.ForumThreadViewHolder) threadList.findViewHolderForAdapterPosition(0)).thread.setBriefUserInfo(null);
        // The bound holder's thread has just lost its member info; liking it must still update the
        // row to 1.
        row(threadList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("thread like counted", () -> text(row(threadList, 0), R.id.likeCount).equals("Likes: 1"));

        ForumPostActivity posts = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.newIntentForThread(JobSupport.app(), forum(listThreads(2)).getThreadInfos().get(0))).setup().get();
        RecyclerView postList = list(posts);
        JobSupport.await("reply listed", () -> rows(postList) == 1);
        // Clearing the post's member info and rebinding row 0 checks that the row binds, and the
        // avatar tap below runs, without a member.
        holder(postList).post.setBriefMemberInfo(null);
        postList.getAdapter().notifyItemChanged(0);
        row(postList, 0).findViewById(R.id.userImageTb).performClick();
        row(postList, 0).findViewById(R.id.lytLike).performClick();
        JobSupport.await("post like counted", () -> text(row(postList, 0), R.id.likeCount).equals("Likes: 1"));

        JobSupport.signIn("bella", "bella123");
        // MY_POSTS mode lists bella's own posts, here only her first post of the thread.
        Activity mine = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.newIntentForMode(JobSupport.app(), ForumPostFragment.ForumPostMode.MY_POSTS)).setup().get();
        RecyclerView myList = list(mine);
        JobSupport.await("own first post listed", () -> rows(myList) == 1);
        // Without the thread's member info the row still shows the thread subject.
        holder(myList).post.getThread().setBriefUserInfo(null);
        myList.getAdapter().notifyItemChanged(0);
        assertEquals("Best place for a first date?", text(row(myList, 0), R.id.subject));
        // Without any thread the row hides its subject view.
        holder(myList).post.setThread(null);
        myList.getAdapter().notifyItemChanged(0);
        assertEquals(View.GONE, row(myList, 0).findViewById(R.id.subject).getVisibility());
    }

    /** Lists the first page, lets the layout ask for the next one and pulls to refresh before that one answers. */
    static void refreshWhileTheNextPageLoads(Activity activity) throws Exception {
        // The first wait checks the adapter count only, so no layout has run yet when the first
        // page is in.
        RecyclerView list = list(activity);
        JobSupport.await("first page", () -> list.getAdapter().getItemCount() == 20);
        // This layout reaches the end of the first page, and the refresh below is sent before the
        // looper runs again.
        rows(list);
        pullToRefresh(activity);
        // At least 20 rows are accepted, so the check holds whether or not more rows follow the
        // reloaded first page.
        JobSupport.await("first page again", () -> list.getAdapter().getItemCount() >= 20);
    }

    /**
     * SwipeRefreshLayout.setRefreshing does not call its listener, so the listener the screen set
     * is read from the private field mListener and called as a finished pull would call it.
     */
    static void pullToRefresh(Activity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Lays the list out so row 0 has a holder, then returns it cast to a post holder; only for
     * post lists, whose post field the tests change directly.
     */
    static ForumPostAdapter.ForumPostViewHolder holder(RecyclerView list) {
        rows(list);
        return (ForumPostAdapter.ForumPostViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /** Opens the compose screen from the host's FAB, writes and saves, and brings its result back to the host. */
    static void compose(ActivityController<? extends Activity> host, String subject, String content) {
        // The host's FAB must start the compose screen for a result; the started intent is kept so
        // receiveResult can match it to the request the host made.
        host.get().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(host.get()).getNextStartedActivityForResult();
        ForumComposeActivity compose = Robolectric.buildActivity(ForumComposeActivity.class, opened.intent).setup().get();
        // The host is paused and stopped while the compose screen is in front, as it would be on a
        // device.
        host.pause().stop();
        if (subject != null) ((EditText) compose.findViewById(R.id.txtSubject)).setText(subject);
        ((EditText) compose.findViewById(R.id.txtContent)).setText(content);
        // Saving sends the request in the background, and the wait runs the looper until the
        // compose screen is finishing.
        compose.findViewById(R.id.fab).performClick();
        JobSupport.await("compose saved", compose::isFinishing);
        // The result code and intent the compose screen set reach the host's result handler before
        // it restarts and resumes, the order in which a returning screen delivers them.
        shadowOf(host.get()).receiveResult(opened.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        host.restart().resume();
    }

    /**
     * Fetches the whole category list and returns the entry with the id, so intents carry the
     * server's own category object; an unknown id fails the test.
     */
    static ForumCategoryInfo category(int id) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.LIST_CATEGORY);
        for (ForumCategoryInfo c : forum(request).getCategoryInfos()) if (c.getId() == id) return c;
        throw new AssertionError("no category " + id);
    }

    /**
     * Asks for page 1 only of a category's threads; the tests read its first entry, the newest
     * thread.
     */
    static ForumAPIRequest listThreads(int categoryId) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.LIST_THREAD);
        request.setForumCategoryId(categoryId);
        request.setPageNum(1);
        return request;
    }

    /**
     * Every thread added this way carries the same content; only the subject and category vary.
     */
    static ForumAPIRequest addThread(int categoryId, String subject) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.ADD);
        request.setForumCategoryId(categoryId);
        request.setSubject(subject);
        request.setContent("Who comes along?");
        return request;
    }

    static ForumAPIRequest reply(long threadId, String content) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.REPLY);
        request.setForumThreadId(threadId);
        request.setContent(content);
        return request;
    }

    /**
     * Returns the first post on page 1 of the newest thread in category 2, which is the one reply
     * the post screens list in these tests.
     */
    static long replyId() {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.LIST_POST);
        request.setForumThreadId(forum(listThreads(2)).getThreadInfos().get(0).getId());
        request.setPageNum(1);
        return forum(request).getPostInfos().get(0).getId();
    }

    static ForumAPIRequest like(long postId) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.LIKE);
        request.setForumPostId(postId);
        return request;
    }

    /**
     * Only page 1 of a post's likes is asked for, which holds the count and likers the tests read.
     */
    static ForumAPIRequest likes(long postId) {
        ForumAPIRequest request = new ForumAPIRequest();
        request.setAction(ForumAPIRequest.Action.LIST_LIKES);
        request.setForumPostId(postId);
        request.setPageNum(1);
        return request;
    }

    /**
     * Sends a forum request as JSON to json/ForumAPIService in the signed-in member's session and
     * parses the reply with the same Gson.
     */
    static ForumAPIResponse forum(ForumAPIRequest request) {
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/ForumAPIService",
                JobSupport.GSON.toJson(request)), ForumAPIResponse.class);
    }

    /**
     * Asserts that the from-screen's next started intent targets the given screen, then builds
     * that screen from the same intent through create, start and resume; the intent is consumed,
     * so each open takes the next one.
     */
    static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text;
     * partial matches do not count.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Measures the list exactly at 480 by 4000 px and lays it out, so the RecyclerView binds
     * holders for the rows that fit; the returned adapter count also includes rows not laid out.
     */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getAdapter().getItemCount();
    }

    /**
     * The position must be among the laid-out rows; a row beyond the 4000 px has no holder, and
     * this throws.
     */
    static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view with the id must be a TextView inside the given row or screen.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
