/*
 * Robolectric tests drive the account screens as a user would, typing into fields, clicking
 * buttons, answering dialogs and activity results, against the server the JobSupport rule
 * provides. What a screen does next is read from its shadow's queue of started intents, and what
 * the server now holds is read back through json/viewProfileService. Work that runs on background
 * tasks is waited on with JobSupport.await rather than asserted right after a click. Some tests
 * stop the server partway through to reach the unreachable-server paths.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.net.ApiClient;
import com.obmetra.host.GoogleSignInAnswer;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.pm.SendMsgRequest;
import com.obmetra.service.pm.SendMsgResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Jobs J2-J6: sign-in, Google sign-in and sign-up, first-run settings, first photo, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * As a JUnit ExternalResource rule, it runs its setup before and its teardown after every test
     * method.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    /**
     * getNextStartedActivity removes the intent it returns, so each call moves along the queue;
     * null means nothing was started, or the intent had no component.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Sends a null body through the app's base client; the tests treat the answer as the signed-in
     * member's own profile.
     */
    private static ViewProfileResponse ownProfile() {
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService", null),
                ViewProfileResponse.class);
    }

    @Test
    public void signInWithUserNameAndPasswordLeadsToTheMainScreen() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) signin.findViewById(R.id.txtUsername)).setText("amy");
        ((EditText) signin.findViewById(R.id.txtPassword)).setText("amy12345");
        signin.findViewById(R.id.btnSignin).performClick();

        // Peeks rather than takes, so the intent is still queued for the next line.
        JobSupport.await("main screen", () -> shadowOf(signin).peekNextStartedActivity() != null);
        Intent main = shadowOf(signin).getNextStartedActivity();
        assertEquals(TabbedMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(JobSupport.app().isLoggedIn());
        assertEquals("Amy", JobSupport.app().getAppUser().getBasicInfo().getNickName());
        // Opens the main screen with the intent sign-in started and checks which list comes first
        // on its home.
        assertEquals(signin.getString(R.string.member_listing_men_by_recent), firstHomeSection(main));
    }

    @Test
    public void signInShowsRequiredFieldsAWrongPasswordAndAnUnreachableServer() {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        EditText username = signin.findViewById(R.id.txtUsername);
        EditText password = signin.findViewById(R.id.txtPassword);
        // Clicking with both fields empty sets the errors at once, so no wait is needed.
        signin.findViewById(R.id.btnSignin).performClick();
        assertEquals(signin.getString(R.string.required), username.getError().toString());
        assertEquals(signin.getString(R.string.required), password.getError().toString());

        username.setText("amy");
        password.setText("wrong-password");
        signin.findViewById(R.id.btnSignin).performClick();
        // Before the reply the latest toast text may be null, and equals on the expected string
        // handles that.
        JobSupport.await("refusal shown", () -> signin.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JobSupport.app().isLoggedIn());
        // A wrong password must not start any screen.
        assertEquals(null, nextScreen(signin));

        // With the server gone, the same click has to take the unreachable-server path and show it
        // in an alert dialog.
        JobSupport.stopServer();
        password.setText("amy12345");
        signin.findViewById(R.id.btnSignin).performClick();
        JobSupport.await("server error dialog", () -> signin.getString(R.string.error_server_unreachable)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(JobSupport.app().isLoggedIn());
    }

    @Test
    public void aProfileThatDoesNotLoadAfterSignInEndsTheSpinnerWithTheServerError() throws InterruptedException {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) signin.findViewById(R.id.txtUsername)).setText("amy");
        ((EditText) signin.findViewById(R.id.txtPassword)).setText("amy12345");
        // The platform's AsyncTask pool is a ThreadPoolExecutor, which gives active and completed
        // task counts.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Lets the requests the screen started on creation finish first, so the count below only
        // moves for the sign-in.
        JobSupport.await("screen's requests answered", () -> tasks.getActiveCount() == 0);
        // Baseline: one more completed task means the sign-in reply has arrived.
        long answered = tasks.getCompletedTaskCount();
        signin.findViewById(R.id.btnSignin).performClick();
        // the sign-in is answered, then the server goes before the profile is asked for
        while (tasks.getCompletedTaskCount() == answered) {
            // Spins until that task completes, then the server is stopped before the profile
            // request can reach it.
            Thread.sleep(10);
        }
        JobSupport.stopServer();
        JobSupport.await("server error dialog", () -> signin.getString(R.string.error_server_unreachable)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The spinner shown for sign-in must be dismissed on this failure path too.
        assertFalse(signin.progressDialog.isShowing());
    }

    @Test
    public void nonLatinCredentialsAndTextReachTheServerUnchanged() throws IOException {
        // A non-Latin password checks that encoding holds through the form post and both sign-in
        // screens.
        String password = "пароль12";
        // Creates the account with a form post straight to the server, bypassing the app.
        HttpURLConnection signup = (HttpURLConnection) new URL(JobSupport.app().getString(R.string.server_base_url) + "signup").openConnection();
        signup.setDoOutput(true);
        // Encoded as UTF-8 for the form body, then sent as UTF-8 bytes.
        signup.getOutputStream().write(("username=nina&email=nina@example.com&password="
                + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        // 200 means the server accepted the new account.
        assertEquals(200, signup.getResponseCode());
        // The older sign-in screen has to accept the same password.
        CopyOfSignupActivity older = Robolectric.buildActivity(CopyOfSignupActivity.class).setup().get();
        older.<EditText>findViewById(R.id.txtUsername).setText("nina");
        older.<EditText>findViewById(R.id.txtPassword).setText(password);
        older.findViewById(R.id.btnSignin).performClick();
        JobSupport.await("signed in on the older screen", () -> JobSupport.app().isLoggedIn());
        // Clears the login so the next screen starts signed out.
        JobSupport.app().clearLoginData();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) signin.findViewById(R.id.txtUsername)).setText("nina");
        ((EditText) signin.findViewById(R.id.txtPassword)).setText(password);
        signin.findViewById(R.id.btnSignin).performClick();
        JobSupport.await("signed in", () -> JobSupport.app().isLoggedIn());

        // A message to the member's own id, with non-Latin text.
        SendMsgRequest message = new SendMsgRequest();
        message.setMemberId(JobSupport.app().getMemberId());
        message.setContent("Привет");
        // A one-element array lets the anonymous handler write the reply while the local stays
        // effectively final.
        String[] reply = new String[1];
        ApiClient.getBaseInstance().post(JobSupport.app(), "json/pm/SendService", JobSupport.GSON.toJson(message),
                "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        reply[0] = content;
                    }
                });
        // Reads the message back from the reply, so the text must come through the request JSON
        // and the server's answer.
        assertEquals("Привет", JobSupport.GSON.fromJson(reply[0], SendMsgResponse.class).getPersonalMessageData().getContent());
    }

    @Test
    public void googleSignUpWithTheTermsLeadsToFirstRunSettings() {
        // An account the server doesn't know leads to the terms dialog rather than straight in.
        SignupActivity signup = googleSignIn("gina@example.com");

        // Waits for the dialog that has chk18, since another dialog may be the latest first.
        JobSupport.await("terms dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.chk18) != null);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        Button signUpButton = terms.getButton(AlertDialog.BUTTON_POSITIVE);
        // The sign-up button stays disabled until both boxes are ticked; one box alone isn't
        // enough.
        assertFalse(signUpButton.isEnabled());
        ((CheckBox) terms.findViewById(R.id.chk18)).performClick();
        assertFalse(signUpButton.isEnabled());
        ((CheckBox) terms.findViewById(R.id.chkAgree)).performClick();
        assertTrue(signUpButton.isEnabled());
        terms.findViewById(R.id.open_terms_page).performClick();
        // Taking this intent off the queue means the wait below sees only the screen started by
        // signing up.
        assertEquals(WebActivity.class.getName(), nextScreen(signup));
        signUpButton.performClick();

        JobSupport.await("first-run settings", () -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(InitConfigActivity.class.getName(), nextScreen(signup));
        assertTrue(JobSupport.app().isLoggedIn());
        // The newly created member's id has to match the user id the app stored.
        assertEquals(JobSupport.app().getUserId(), ownProfile().getMemberInfo().getId().intValue());
    }

    @Test
    public void googleSignInOfAMemberGoesStraightToTheMainScreen() {
        // A known account skips the terms dialog.
        SignupActivity signup = googleSignIn("amy@example.com");
        JobSupport.await("main screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent main = shadowOf(signup).getNextStartedActivity();
        assertEquals(TabbedMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Amy", ownProfile().getMemberInfo().getBasicInfo().getNickName());
        assertEquals(signup.getString(R.string.member_listing_men_by_recent), firstHomeSection(main));
    }

    /** Opens the main screen a sign-in started; returns the title of its home's first member section. */
    private static String firstHomeSection(Intent main) {
        // Built from the intent sign-in started, so it carries whatever extras sign-in set.
        View recent = Robolectric.buildActivity(TabbedMainActivity.class, main).setup().get().findViewById(R.id.member_by_recent);
        // The list title appears only after the section loads.
        JobSupport.await("home sections", () -> recent.findViewById(R.id.txtListTitle) != null);
        return ((TextView) recent.findViewById(R.id.txtListTitle)).getText().toString();
    }

    @Test
    public void privacyAndCookieLinksOpenTheirPagesUnderTheirOwnTitles() {
        SignupActivity signup = googleSignIn("gina@example.com");
        JobSupport.await("terms dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.chk18) != null);
        // The same link ids are tried in the screen and in the terms dialog, and each click's
        // intent is taken off the queue by pageTitle.
        for (View links : List.of(signup.getWindow().getDecorView(), ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            links.findViewById(R.id.open_privacy_page).performClick();
            assertEquals(signup.getString(R.string.layout_privacy_policy), pageTitle(signup));
            links.findViewById(R.id.open_cookie_page).performClick();
            assertEquals(signup.getString(R.string.layout_cookie_policy), pageTitle(signup));
        }
    }

    /** Opens the page a link started; returns its title. */
    private static String pageTitle(Activity from) {
        // Takes the intent off the queue, so the next check sees only the next link's page.
        Intent page = shadowOf(from).getNextStartedActivity();
        // The title the WebActivity sets from the intent is what the test compares.
        return Robolectric.buildActivity(WebActivity.class, page).setup().get().getTitle().toString();
    }

    /** Taps the Google button of the sign-up screen; Google's sign-in answers with this account. */
    private static SignupActivity googleSignIn(String email) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((ViewGroup) signup.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The button has to start the Google sign-in for a result.
        ShadowActivity.IntentForResult request = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(GoogleSignInAnswer.SIGN_IN, request.intent.getAction());
        // Clearing the queue leaves only what the screen starts after the answer.
        shadowOf(signup).clearNextStartedActivities();
        shadowOf(signup).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInAnswer.answer(signup, email, "token-" + email, null));
        return signup;
    }

    @Test
    public void firstRunSettingsAreSavedAndLeadToTheFirstPhoto() {
        // A brand-new member, whose first-run settings are not done yet.
        JobSupport.signUpWithGoogle("gina@example.com");
        InitConfigActivity config = Robolectric.buildActivity(InitConfigActivity.class).setup().get();
        ViewGroup form = (ViewGroup) config.findViewById(R.id.rgSearchGender).getParent();
        // The view right before the search-gender group in the layout must be its "Looking for"
        // label.
        assertEquals("Looking for", ((TextView) form.getChildAt(form.indexOfChild(config.findViewById(R.id.rgSearchGender)) - 1)).getText());
        ((EditText) config.findViewById(R.id.txtNickname)).setText("Gina");
        // Radio button ids match the gender codes: id 2 is later read back as gender 2 and search
        // gender id 1 as 1.
        config.findViewById(R.id.rgGender).findViewById(2).performClick();
        config.findViewById(R.id.rgSearchGender).findViewById(1).performClick();
        // Month 5 is June, since DatePicker months count from 0, hence "1995 / 6 / 15".
        pickDate(config, 1995, 5, 15);
        assertEquals("1995 / 6 / 15", ((TextView) config.findViewById(R.id.txtDob)).getText().toString());
        config.findViewById(R.id.save).performClick();

        JobSupport.await("first photo", () -> shadowOf(config).peekNextStartedActivity() != null);
        assertEquals(InitUploadPhotoActivity.class.getName(), nextScreen(config));
        MemberInfo me = ownProfile().getMemberInfo();
        assertTrue(me.isAppInitConfigDone());
        assertEquals("Gina", me.getBasicInfo().getNickName());
        assertEquals(2, me.getBasicInfo().getGender().intValue());
        assertEquals(1, me.getFriendReq().getGender().intValue());
        // The app keeps its own copy of the gender.
        assertEquals(2, JobSupport.app().getGender());
    }

    @Test
    public void firstRunSettingsShowMissingFieldsAndTheServerRefusal() {
        JobSupport.signUpWithGoogle("gina@example.com");
        InitConfigActivity config = Robolectric.buildActivity(InitConfigActivity.class).setup().get();
        // Saving the empty form flags the nickname and the gender group at once.
        config.findViewById(R.id.save).performClick();
        assertEquals(config.getString(R.string.please_fill_in), ((EditText) config.findViewById(R.id.txtNickname)).getError());
        RadioGroup gender = config.findViewById(R.id.rgGender);
        // The group's error sits on its last RadioButton.
        assertEquals("Required", ((RadioButton) gender.getChildAt(gender.getChildCount() - 1)).getError());

        ((EditText) config.findViewById(R.id.txtNickname)).setText("Gina");
        gender.findViewById(2).performClick();
        // Month 0 is January; a 2015 birth date is under 18, so the server refuses it.
        pickDate(config, 2015, 0, 1);
        config.findViewById(R.id.save).performClick();
        TextView error = config.findViewById(R.id.txtErrorMsg);
        // The refusal appears in the error row once the reply arrives.
        JobSupport.await("refusal shown", () -> config.findViewById(R.id.tableRowError).getVisibility() == View.VISIBLE);
        assertEquals("You must be 18 or over", error.getText().toString());
        assertEquals(null, nextScreen(config));
        // The server must not mark the first-run settings as done after a refusal.
        assertFalse(ownProfile().getMemberInfo().isAppInitConfigDone());
    }

    /** Opens the date of birth picker and sets the date as the user does. */
    private static void pickDate(InitConfigActivity config, int year, int month, int day) {
        config.findViewById(R.id.txtDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes months from 0, as the callers pass them.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click queued on the main thread, so txtDob shows the date before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstPhotoIsTakenFromTheGoogleProfileAndDoneLeadsToTheMainScreen() {
        // Uses another member's existing photo URL as the Google profile picture, so the server
        // has an image it can serve.
        String picture = JobSupport.GSON.fromJson(JobSupport.callAs("amy", "amy12345", "json/viewProfileService", null),
                ViewProfileResponse.class).getMemberInfo().getPhotoUrl();
        JobSupport.signUpWithGoogle("gina@example.com");
        // the Google account on the device, as the sign-in left it, with a profile picture
        GoogleSignInAnswer.answer(JobSupport.app(), "gina@example.com", "token-gina@example.com", picture);
        InitUploadPhotoActivity photo = Robolectric.buildActivity(InitUploadPhotoActivity.class).setup().get();
        // Before any upload the screen shows the photo as incomplete.
        assertEquals(photo.getString(R.string.incomplete), ((TextView) photo.findViewById(R.id.txtPhotoStatus)).getText());

        View done = photo.findViewById(R.id.btnConfirmAndDone);
        // The done button appears only after the picture is uploaded and shown.
        JobSupport.await("photo uploaded and shown", () -> done.getVisibility() == View.VISIBLE);
        assertTrue(ownProfile().getMemberInfo().getPhotoUrl() != null);
        done.performClick();
        assertEquals(TabbedMainActivity.class.getName(), nextScreen(photo));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedFirstPhotoIsUploadedATooSmallOneFlaggedAndSkipLeadsToTheMainScreen() throws IOException {
        // Granting storage reading up front keeps a permission prompt out of the picker flow.
        shadowOf(JobSupport.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        JobSupport.signUpWithGoogle("gina@example.com");
        GoogleSignInAnswer.answer(JobSupport.app(), "gina@example.com", "token-gina@example.com", null);
        InitUploadPhotoActivity photo = Robolectric.buildActivity(InitUploadPhotoActivity.class).setup().get();
        // Runs the work the screen queued on creation before the server is asked.
        shadowOf(Looper.getMainLooper()).idle();
        // No picture is passed to the answer, so nothing is uploaded automatically.
        assertEquals(null, ownProfile().getMemberInfo().getPhotoUrl());

        photo.findViewById(R.id.btnSelect).performClick();
        // A 300-pixel square shows the size error in the dialog; cancel closes it without
        // uploading.
        AlertDialog dialog = answerPicker(photo, 300);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_error).getVisibility());
        dialog.findViewById(R.id.txt_cancel).performClick();

        photo.findViewById(R.id.btnSelect).performClick();
        // 600 pixels passes, so the error stays hidden and confirm uploads.
        dialog = answerPicker(photo, 600);
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_error).getVisibility());
        dialog.findViewById(R.id.txt_confirm).performClick();
        JobSupport.await("photo uploaded and shown", () -> photo.findViewById(R.id.btnConfirmAndDone).getVisibility() == View.VISIBLE);
        assertTrue(ownProfile().getMemberInfo().getPhotoUrl() != null);

        // Skip leads to the main screen even after a photo has been uploaded.
        photo.findViewById(R.id.btnSkipNow).performClick();
        assertEquals(TabbedMainActivity.class.getName(), nextScreen(photo));
    }

    /** Answers the picker the screen opened, as the system does, with a square JPEG of the given size. */
    private static AlertDialog answerPicker(Activity activity, int size) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must open a chooser for the image.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 80));
        File file = new File(activity.getCacheDir(), "picked" + size + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A solid-coloured JPEG at quality 90 written to the cache directory, so a file Uri
            // can point to it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the result reach the screen so its dialog is showing before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutFromEachMenuClearsTheLoginAndLeadsToSignup() {
        // The three screens that offer logout in their menus.
        for (Class<? extends Activity> screen : List.of(TabbedMainActivity.class, InitConfigActivity.class, MainActivity.class)) {
            // Signs in again each time, since the previous logout cleared the login.
            JobSupport.signIn("amy", "amy12345");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Drops intents the screen started while being set up, so the next one is from the
            // logout.
            shadowOf(activity).clearNextStartedActivities();
            shadowOf(activity).clickMenuItem(R.id.action_logout);

            Intent next = shadowOf(activity).getNextStartedActivity();
            // The screen's name labels which screen failed.
            assertEquals(screen.getSimpleName(), SignupActivity.class.getName(), next.getComponent().getClassName());
            // The extra defaults to false, so only an explicit true passes.
            assertTrue(next.getBooleanExtra("isLogout", false));
            assertFalse(screen.getSimpleName(), JobSupport.app().isLoggedIn());
            assertEquals(null, JobSupport.app().getAppUser());
            // Logout must also empty the client's cookie store.
            assertTrue(ApiClient.getBaseInstance().getCookieStore().getCookies().isEmpty());
        }
        // After the last logout, a fresh start of the app has to go to sign-up.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        JobSupport.await("next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(SignupActivity.class.getName(), nextScreen(splash));
    }
}
