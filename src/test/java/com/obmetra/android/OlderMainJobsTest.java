/*
 * Drives the older main screen end to end under Robolectric. The sign-in activity is built, filled
 * and clicked, and the MainActivity intent it starts is replayed into a fresh MainActivity. Each
 * navigation step (home links, menu items, the help action) puts a fragment on top of the
 * activity's fragmentStack. The test waits until top() reports the expected fragment type before
 * taking the next step, so the steps depend on running in this order. JobSupport supplies the
 * server rule, the app instance and the waiting helper that every test shares.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.member.BlogPostDetailFragment;
import com.obmetra.android.member.MemberHomeFragment;
import com.obmetra.android.member.MemberListFragment;
import com.obmetra.android.member.NotifyFragment;
import com.obmetra.android.member.PhotoAlbumFragment;
import com.obmetra.android.privatemessage.ConversationListFragment;
import com.obmetra.android.privatemessage.FIMainFragment;
import com.obmetra.host.GoogleSignInAnswer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** J39: the older main screen, reached from CopyOfSignupActivity's user-name sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderMainJobsTest {

    /**
     * Applied around every test, so the calls the screens make have JobSupport's server to answer
     * them.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    /**
     * Returns null rather than peeking an empty stack, so the await conditions below stay false
     * until the first fragment is on the stack.
     */
    static Fragment top(MainActivity main) {
        return main.fragmentStack.isEmpty() ? null : main.fragmentStack.peek();
    }

    @Test
    public void signInWithEmptyFieldsMarksThemRequired() {
        // Both fields are left blank, so both must carry an error and the app must stay signed
        // out.
        CopyOfSignupActivity signin = Robolectric.buildActivity(CopyOfSignupActivity.class).setup().get();
        signin.findViewById(R.id.btnSignin).performClick();
        assertNotNull(signin.<EditText>findViewById(R.id.txtUsername).getError());
        assertNotNull(signin.<EditText>findViewById(R.id.txtPassword).getError());
        assertFalse(JobSupport.app().isLoggedIn());
    }

    @Test
    public void theGoogleButtonOnceConnectedOpensNothing() {
        // The Google answer is registered before the activity is built, so the connection
        // completes during setup. The test waits for the connected toast before clicking the
        // button's inner view.
        GoogleSignInAnswer.answer(JobSupport.app(), "amy@example.com", "token-amy@example.com", null);
        CopyOfSignupActivity signin = Robolectric.buildActivity(CopyOfSignupActivity.class).setup().get();
        JobSupport.await("connected", () -> ShadowToast.showedToast("User is connected!"));
        ((ViewGroup) signin.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // Once connected, the button starts no activity for result.
        assertNull(shadowOf(signin).getNextStartedActivityForResult());
    }

    @Test
    public void signInLeadsToTheOlderMainScreenAndItsFragmentStack() {
        CopyOfSignupActivity signin = Robolectric.buildActivity(CopyOfSignupActivity.class).setup().get();
        signin.<EditText>findViewById(R.id.txtUsername).setText("amy");
        signin.<EditText>findViewById(R.id.txtPassword).setText("amy12345");
        signin.findViewById(R.id.btnSignin).performClick();
        // Sign-in finishes asynchronously, so the test waits for a started activity to appear
        // before taking it. getNextStartedActivity consumes it.
        JobSupport.await("main screen started", () -> shadowOf(signin).peekNextStartedActivity() != null);
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(JobSupport.app().isLoggedIn());

        // The captured intent is handed to the new activity, so it starts as it would after a real
        // sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        JobSupport.await("home shown", () -> top(main) instanceof MemberHomeFragment);

        main.findViewById(R.id.txtPm).performClick();
        JobSupport.await("conversations from the home link", () -> top(main) instanceof ConversationListFragment);
        // Back pops the fragment the link pushed, leaving the home fragment on top again.
        main.onBackPressed();
        JobSupport.await("back home", () -> top(main) instanceof MemberHomeFragment);

        main.findViewById(R.id.txtPhotoAlbum).performClick();
        JobSupport.await("own album", () -> top(main) instanceof PhotoAlbumFragment);
        main.onBackPressed();
        JobSupport.await("back home", () -> top(main) instanceof MemberHomeFragment);

        main.findViewById(R.id.txtNotifyListing).performClick();
        // The condition also waits for the adapter, because the list fills after the fragment is
        // on top. Two entries are expected.
        JobSupport.await("notifications", () -> top(main) instanceof NotifyFragment
                && ((NotifyFragment) top(main)).getAdapter() != null
                && ((NotifyFragment) top(main)).getAdapter().getCount() == 2);
        // Taps the first notification row, which must open a blog post.
        NotifyBlogJobsTest.tap(((NotifyFragment) top(main)).getListView(), 0);
        JobSupport.await("blog post", () -> top(main) instanceof BlogPostDetailFragment);

        main.findViewById(R.id.txtMemberListCustom).performClick();
        // The member list counts only once its view exists and its RecyclerView adapter holds at
        // least one row.
        JobSupport.await("members listed", () -> top(main) instanceof MemberListFragment && top(main).getView() != null
                && ((RecyclerView) top(main).getView().findViewById(R.id.memberList)).getAdapter().getItemCount() > 0);

        // Menu items are clicked through the shadow, so they need no visible layout.
        shadowOf(main).clickMenuItem(R.id.action_conversation);
        JobSupport.await("conversations", () -> top(main) instanceof ConversationListFragment);
        shadowOf(main).clickMenuItem(R.id.action_fi);
        JobSupport.await("invitations", () -> top(main) instanceof FIMainFragment);

        main.findViewById(R.id.action_help).performClick();
        JobSupport.await("help page", () -> top(main) instanceof WebViewFragment && top(main).getView() != null);
        // The help fragment's view is itself the WebView, and its last URL must be server_base_url
        // followed by m/staticpage/help.
        assertEquals(main.getString(R.string.server_base_url) + "m/staticpage/help",
                shadowOf((WebView) top(main).getView()).getLastLoadedUrl());
    }
}
