/*
 * Runs the launcher activity under Robolectric against the test server and checks where it sends
 * the user. With no saved login or an expired session it goes to sign-up, a configured member goes
 * to the main screen, and a member just signed up with Google goes to first-run settings. The
 * launch helper builds the splash, waits for it to start another activity and returns that
 * activity's class name. If the server is stopped, the splash must instead show an error dialog
 * whose neutral button finishes it.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obmetra.a.R;
import com.obmetra.android.net.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job J1: the launcher leads to sign-up, first-run settings or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final ExternalResource server = JobSupport.server();

    /**
     * The choice of screen arrives asynchronously, not during setup, so the helper polls with
     * peek, which leaves the intent in place, and then takes it with get.
     */
    private static String launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        JobSupport.await("next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withNoSavedLoginTheSplashLeadsToSignup() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the main looper by one second runs the posted work that starts the next
        // screen; no await is used in this case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        // The sign-up screen is also built from the splash's own intent and must open without any
        // dialog over it.
        Robolectric.buildActivity(SignupActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("no dialog over the sign-up screen", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSignedInMemberGoesToTheMainScreenOrToFirstRunSettings() {
        JobSupport.signIn("amy", "amy12345");
        assertEquals(TabbedMainActivity.class.getName(), launch());

        // The Google sign-up returns the new member's id, which must match the user the app now
        // holds.
        int id = JobSupport.signUpWithGoogle("gina@example.com");
        assertEquals(InitConfigActivity.class.getName(), launch());
        assertEquals(id, JobSupport.app().getAppUser().getId().intValue());
    }

    @Test
    public void anExpiredSessionLeadsToSignupAndAnUnreachableServerToAnErrorDialog() {
        JobSupport.signIn("amy", "amy12345");
        // Clearing the client's cookies drops the session while the saved login stays, so the
        // splash must treat it as expired.
        ApiClient.getBaseInstance().getCookieStore().clear();
        assertEquals(SignupActivity.class.getName(), launch());

        // With the server stopped, the splash must show the unreachable-server message, and after
        // the main looper runs, its neutral button must have finished the activity.
        JobSupport.stopServer();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        JobSupport.await("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.error_server_unreachable), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
