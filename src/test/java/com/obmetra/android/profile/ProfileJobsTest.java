/*
 * Drives the profile hub and the edit screens under Robolectric against the server that the
 * JobSupport.server() rule provides. Each test signs in, builds a screen with setup(), and changes
 * its widgets through the helpers at the end, which tap a view, idle the main looper and click in
 * the latest dialog. It then waits for the success toast with awaitSaved. Finally it reads the
 * profile back from the server with own(), so the assertions check what was posted and not only
 * what the view shows. The tests compare against the server's starting values, such as shift key 1
 * and friend age from 25, so each test relies on seeing that initial data.
 */
package com.obmetra.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.JobSupport;
import com.obmetra.android.WebActivity;
import com.obmetra.android.WebViewFragment;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.ChoiceItem;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** J18-J25: the profile hub and the seven edit screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public final ExternalResource server = JobSupport.server();

    @Before
    public void setUp() throws Exception {
        // JUnit runs the rule's before step ahead of @Before methods, so this sign-in always
        // reaches a running server.
        JobSupport.signIn("amy", "amy12345");
    }

    // ---- J18

    @Test
    public void profileHubShowsOwnIdAndSectionStatusesAndOpensEditScreensAndHelp() {
        // setup() runs create, start, resume and visible, so the hub has already sent its profile
        // request when this returns.
        ProfileActivity hub = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.profile_menu_list);
        // The section statuses arrive asynchronously, so the test polls until the complete mark of
        // row 1 (basic info) is visible before asserting on any row.
        JobSupport.await("statuses from the own profile",
                () -> row(list, 1).findViewById(R.id.txtStatusComplete).getVisibility() == View.VISIBLE);
        // Waiting for the thumbnail makes sure one was cached, so the later check that it
        // disappears proves the refresh removed it.
        JobSupport.await("own photo", () -> hub.memberInfoEntry.getPhotoTb() != null);

        // The header shows the member id as plain decimal text; "" + id turns, for example, 42
        // into "42".
        assertEquals("" + JobSupport.app().getMemberId(), ((TextView) hub.findViewById(R.id.txtInfo)).getText().toString());
        assertEquals(hub.getString(R.string.edit_basic_info), ((TextView) row(list, 1).findViewById(R.id.txtAction)).getText());
        // Row 3 is the friend requirements section, which is complete in the seeded profile, so
        // only the complete label is visible.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.txtStatusComplete).getVisibility()); // friend requirements
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.txtStatusIncomplete).getVisibility());
        // The stand-in server approves at once; a profile awaiting approval gets the pending label.
        assertEquals(R.string.pending_approval, hub.getStatusStringRes(MemberInfo.ApprovalStatus.PENDING));

        // Position and id are both passed as the row index; getNextStartedActivity pops the queued
        // intent, so each assertion sees only the intent from the click just before it.
        list.performItemClick(row(list, 4), 4, 4);
        assertEquals(EditContactActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(row(list, 9), 9, 9);
        assertEquals(VerifyPhotoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.profilePhotoTb).performClick();
        assertEquals(UploadPhotoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The help intent carries WebViewArgs as a serializable extra keyed by the class name;
        // only the url suffix is checked, so the base address may vary.
        shadowOf(hub).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        WebViewFragment.WebViewArgs args = (WebViewFragment.WebViewArgs) help.getSerializableExtra(WebViewFragment.WebViewArgs.class.getName());
        assertTrue(args.url.endsWith("m/staticpage/help"));

        // the photo removed on the server: the next start drops the cached thumbnail for good
        JobSupport.call(ApiClient.getBaseInstance(), "json/uploadPhotoService", "{\"action\":\"DELETE\"}");
        // The second hub is built only for its start-up refresh, which sees that the server has no
        // photo; the check reads the database, not this activity.
        Robolectric.buildActivity(ProfileActivity.class).setup();
        // ORMLite helpers are reference counted, so getHelper must be paired with the
        // releaseHelper call below.
        DatabaseHelper db = OpenHelperManager.getHelper(hub, DatabaseHelper.class);
        JobSupport.await("cached thumbnail gone", () -> db.getMemberInfoDao().queryForId(JobSupport.app().getMemberId()).getPhotoTb() == null);
        OpenHelperManager.releaseHelper();
    }

    // ---- J19-J25: each screen shows the own values and its save reaches the server

    @Test
    public void editBasicInfoSavesNicknameDateCityDistrictJobPositionAndReligion() {
        // Signs in again as an account with no family or work saved, so this save must create
        // those sections rather than update them.
        JobSupport.signIn("bella", "bella123"); // no family or work saved yet
        EditBasicInfoActivity screen = Robolectric.buildActivity(EditBasicInfoActivity.class).setup().get();
        assertEquals("Bella", screen.nicknameInput.getText().toString());
        assertEquals("North City", screen.cityView.getText().toString());

        screen.nicknameInput.setText("Bella Lee");
        screen.dobView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 5 is June, which the label shows as "06", giving
        // "1995 / 06 / 20".
        picker.updateDate(1995, 5, 20);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1995 / 06 / 20", screen.dobView.getText().toString());
        // pick takes a zero-based position in the dialog's list, while these lists store keys from
        // 1: city index 1 becomes key 2, job nature index 2 key 3, position index 0 key 1, and
        // religion index 2 key 3, as the assertions below check.
        pick(screen.cityView, 1);            // South City
        pick(screen.districtView, 1);        // Market Square
        pick(screen.jobNatureView, 2);       // Service
        pick(screen.positionView, 0);        // Sales
        pick(screen.religionView, 2);        // Christianity
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);

        MemberInfo saved = own();
        assertEquals("Bella Lee", saved.getBasicInfo().getNickName());
        assertEquals(Integer.valueOf(2), saved.getBasicInfo().getLivingLocation().getCity());
        assertEquals(Integer.valueOf(2), saved.getBasicInfo().getLivingLocation().getDistrict());
        assertEquals(Integer.valueOf(3), saved.getWork().getJobNature());
        assertEquals(Integer.valueOf(1), saved.getWork().getPosition());
        // Religion is chosen on the basic info screen but saved in the family section.
        assertEquals(Integer.valueOf(3), saved.getFamily().getReligion());
        Calendar dob = Calendar.getInstance();
        // Only the year is compared, read through a Calendar in the default time zone.
        dob.setTime(saved.getBasicInfo().getDob());
        assertEquals(1995, dob.get(Calendar.YEAR));
    }

    @Test
    public void aNicknameOverItsLimitIsCutToWholeCharacters() {
        EditBasicInfoActivity screen = Robolectric.buildActivity(EditBasicInfoActivity.class).setup().get();
        // 31 surrogate pairs are 62 UTF-16 units. The limit counts 30 characters, so the input
        // keeps 30 whole pairs (60 units) instead of splitting a pair at unit 30.
        screen.nicknameInput.setText("\uD83D\uDE00".repeat(31)); // 31 emoji, each a surrogate pair; the limit is 30
        assertEquals("\uD83D\uDE00".repeat(30), screen.nicknameInput.getText().toString());
        // The counter sits beside the input in its parent layout. "30/30" counts characters, not
        // the 60 UTF-16 units.
        TextView count = ((View) screen.nicknameInput.getParent()).findViewById(R.id.txtCharCount);
        assertEquals("30/30", count.getText().toString());
    }

    @Test
    public void editContactAddsATypedContactRemovesOneAndSavesByMenu() {
        EditContactActivity screen = Robolectric.buildActivity(EditContactActivity.class).setup().get();
        assertEquals(2, screen.contactAdapter.getCount()); // WhatsApp and Email

        ListView list = screen.findViewById(R.id.contact_item_list);
        // Rows come from the adapter's getView, which inflates a fresh row with working click
        // listeners. The loop stops after the first removal because the adapter's count changes.
        for (int i = 0; i < screen.contactAdapter.getCount(); i++) {
            View row = screen.contactAdapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtContactItemName)).getText().equals("Email")) {
                row.findViewById(R.id.imgRemove).performClick();
                break;
            }
        }
        AlertDialog add = openAddContact(screen, ContactType.Skype, "amy.skype");
        // A valid value is accepted and the dialog is dismissed.
        click(add, DialogInterface.BUTTON_POSITIVE);
        assertFalse(add.isShowing());
        // This screen saves through the options menu item rather than a txtSave view.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        awaitSaved(screen);

        MemberInfo saved = own();
        assertEquals("amy.skype", saved.getContact().getSkype());
        assertEquals("+852 5555 0101", saved.getContact().getWhatsapp());
        // isBlank accepts null, empty or whitespace, so either way of clearing the removed email
        // passes.
        assertTrue(StringUtils.isBlank(saved.getContact().getEmail()));
    }

    @Test
    public void editFamilySavesTheChosenLivingStatus() {
        EditFamilyActivity screen = Robolectric.buildActivity(EditFamilyActivity.class).setup().get();
        assertEquals("With family", screen.livingStatusView.getText().toString());
        // Index 1 is key 2, which the assertion below expects.
        pick(screen.livingStatusView, 1); // Alone
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);
        assertEquals(Integer.valueOf(2), own().getFamily().getLivingStatus());
        // Saving the family screen must keep the religion set elsewhere (key 1) and not overwrite
        // it.
        assertEquals(Integer.valueOf(1), own().getFamily().getReligion()); // kept from the basic information
    }

    @Test
    public void editFriendReqSavesRelationshipAndAgeRange() {
        EditFriendReqActivity screen = Robolectric.buildActivity(EditFriendReqActivity.class).setup().get();
        assertEquals("25", screen.ageFromView.getText().toString());
        // Clicking adds marriage to the seeded relationship choice. The drink and body size picks
        // fill fields the seeded profile leaves empty, because the form does not post while any
        // field is blank.
        screen.findViewById(R.id.chkForMarriage).performClick();
        pick(screen.ageToView, 22); // 40
        pick(screen.drinkView, 0);  // the form asks for every field
        pick(screen.bodySizeFromView, 0);
        pick(screen.bodySizeToView, 3);
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);

        MemberInfo saved = own();
        assertTrue(saved.getFriendReq().getForMarriage());
        assertEquals(Integer.valueOf(25), saved.getFriendReq().getAge().getFrom());
        assertEquals(Integer.valueOf(40), saved.getFriendReq().getAge().getTo());
    }

    @Test
    public void editInterestSavesSeveralChoices() {
        EditInterestActivity screen = Robolectric.buildActivity(EditInterestActivity.class).setup().get();
        // The label joins the chosen values with a comma and no space.
        assertEquals("Music,Cooking", screen.hobbyChoicesView.getText().toString());
        screen.hobbyChoicesView.performClick();
        // Idling runs what the click posted, such as showing the multi-choice dialog, before the
        // latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking Reading and unchecking Cooking leaves Reading and Music, which the server
        // returns as keys 1 and 2.
        shadowOf(dialog).clickOnItem(0); // Reading
        shadowOf(dialog).clickOnItem(4); // Cooking off
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);
        assertEquals(Arrays.asList(1, 2), ChoiceItem.toIntegerList(own().getInterest().getHobbyChoices()));
    }

    @Test
    public void editPrivacySavesPrivateProfileAndNoFreeInvitations() {
        EditPrivacyActivity screen = Robolectric.buildActivity(EditPrivacyActivity.class).setup().get();
        // The box starts unchecked; clicking it checks it, and the save must post allowFreeFI as
        // false, the inverse of the box.
        assertEquals(View.VISIBLE, screen.notAllowFreeCheckBox.getVisibility()); // amy is a woman
        assertFalse(screen.notAllowFreeCheckBox.isChecked());
        screen.notAllowFreeCheckBox.performClick();
        // RadioGroup.check takes a view id, not a position, so this relies on the private option
        // having id 2.
        screen.profileGroup.check(2); // private
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);

        MemberInfo saved = own();
        assertFalse(saved.isAllowFreeFI());
        assertTrue(saved.isProfileNeedPermission());
    }

    @Test
    public void editWorkSavesTheChosenShift() {
        EditWorkActivity screen = Robolectric.buildActivity(EditWorkActivity.class).setup().get();
        // Shift index 1 is key 2.
        assertEquals("Day", screen.shiftLabel.getText().toString());
        pick(screen.shiftLabel, 1); // Night
        screen.findViewById(R.id.txtSave).performClick();
        awaitSaved(screen);
        assertEquals(Integer.valueOf(2), own().getWork().getShift());
    }

    // ---- rules the edit screens share

    @Test
    public void backWithUnsavedChangesAsksToSaveOrDiscard() {
        ActivityController<EditWorkActivity> clean = Robolectric.buildActivity(EditWorkActivity.class).setup();
        clean.get().onBackPressed();
        // Without changes, back finishes at once and shows no dialog.
        assertTrue("no changes: back leaves", clean.get().isFinishing());

        EditWorkActivity discard = Robolectric.buildActivity(EditWorkActivity.class).setup().get();
        // Index 2 differs from the saved shift, so back must ask. The negative button leaves, and
        // the server still holds key 1.
        pick(discard.shiftLabel, 2);
        discard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(discard.getString(R.string.save_change), shadowOf(ask).getMessage().toString());
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue("no: leaves without saving", discard.isFinishing());
        assertEquals(Integer.valueOf(1), own().getWork().getShift());

        EditBasicInfoActivity personality = Robolectric.buildActivity(EditBasicInfoActivity.class).setup().get();
        // A change made in a multi-choice dialog also counts as unsaved; the screen stays because
        // the ask dialog is shown.
        personality.personalityView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(0);
        click(choices, DialogInterface.BUTTON_POSITIVE);
        personality.onBackPressed();
        assertFalse("personality changed: back asks", personality.isFinishing());

        EditWorkActivity save = Robolectric.buildActivity(EditWorkActivity.class).setup().get();
        // The positive button saves key 3 (index 2) and keeps the screen open. After the save the
        // form counts as unchanged, so the next back leaves.
        pick(save.shiftLabel, 2);
        save.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSaved(save);
        assertFalse("save: stays on the screen", save.isFinishing());
        assertEquals(Integer.valueOf(3), own().getWork().getShift());
        save.onBackPressed();
        assertTrue("saved: back leaves", save.isFinishing());
    }

    @Test
    public void serverErrorsAreShownOnePerLine() {
        // The response is built here and passed straight to onResponse without a server round
        // trip; its errors must appear joined with "\n" on every form screen listed.
        EditProfileResponse twoErrors = new EditProfileResponse(-1);
        twoErrors.setErrors(Arrays.asList("First problem", "Second problem"));
        Class<?>[] screens = {EditBasicInfoActivity.class, EditFamilyActivity.class, EditFriendReqActivity.class,
                EditInterestActivity.class, EditPrivacyActivity.class, EditWorkActivity.class};
        for (Class<?> type : screens) {
            // buildActivity needs a typed Class, so the wildcard is cast and the unchecked warning
            // is suppressed.
            @SuppressWarnings("unchecked")
            EditFormActivity screen = Robolectric.buildActivity((Class<EditFormActivity>) type).setup().get();
            screen.onResponse(twoErrors);
            TextView message = screen.findViewById(R.id.txtErrorMsg);
            assertEquals(type.getSimpleName(), "First problem\nSecond problem", message.getText().toString());
            assertEquals(View.VISIBLE, message.getVisibility());
        }
    }

    @Test
    public void basicInfoFieldErrorsAreShownBesideTheirFields() {
        EditBasicInfoActivity screen = Robolectric.buildActivity(EditBasicInfoActivity.class).setup().get();
        // An empty nickname fails the local check: the error goes on the input and the progress
        // dialog is never shown, so nothing is posted.
        screen.nicknameInput.setText("");
        screen.findViewById(R.id.txtSave).performClick();
        assertEquals(screen.getString(R.string.please_fill_in), screen.nicknameInput.getError().toString());
        assertFalse("nothing posted", screen.progressDialog.isShowing());

        screen.nicknameInput.setText("Amy");
        // These values pass the local checks but are refused by the server. The intro and love
        // view texts hold contact details, and the birth date is under 18.
        screen.introInput.setText("Write to me at amy@example.com");
        screen.loveViewInput.setText("Call 55550101 first");
        screen.dobView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of ten years before the current year is under 18 on any day it runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.txtSave).performClick();
        // The answer is asynchronous, so the test polls for the first field error to appear.
        JobSupport.await("server answer", () -> screen.introInput.getError() != null);

        // Field errors go beside their inputs, an input without a server error stays null, and the
        // general error goes to txtErrorMsg with a failure toast. The nickname check shows the
        // whole save was refused.
        assertEquals("No contact details here", screen.introInput.getError().toString());
        assertEquals("No contact details here", screen.loveViewInput.getError().toString());
        assertNull(screen.expectationInput.getError());
        assertEquals("You must be 18 or over", ((TextView) screen.findViewById(R.id.txtErrorMsg)).getText().toString());
        assertEquals(screen.getString(R.string.save_failed_due_to_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Amy", own().getBasicInfo().getNickName());
    }

    @Test
    public void friendReqRangeFromMustNotBeAboveToAndARelationshipIsRequired() {
        EditFriendReqActivity screen = Robolectric.buildActivity(EditFriendReqActivity.class).setup().get();
        // Index 22 makes "from" 40, above the seeded "to" of 35. The error is reported on the "to"
        // field, while the untouched height range stays without one.
        pick(screen.ageFromView, 22); // 40, above "to" 35
        // The click unchecks the seeded dating choice, leaving no relationship chosen.
        screen.findViewById(R.id.chkForDating).performClick(); // neither dating nor marriage
        screen.findViewById(R.id.txtSave).performClick();

        assertNotNull(screen.ageToView.getError());
        assertNull(screen.heightToView.getError());
        assertEquals("Required", screen.relationshipView.getError().toString());
        assertEquals(screen.getString(R.string.incomplete_form), ((TextView) screen.findViewById(R.id.txtErrorMsg)).getText().toString());
        // The server still holds 25, so the local checks stopped the post.
        assertEquals("nothing posted", Integer.valueOf(25), own().getFriendReq().getAge().getFrom());

        // With no profile in the session, the form shows the blank label instead of values.
        JobSupport.app().setMemberInfo(null); // no profile in the session yet: the form opens blank
        EditFriendReqActivity blank = Robolectric.buildActivity(EditFriendReqActivity.class).setup().get();
        assertEquals(blank.getString(R.string.blanklabel), blank.ageFromView.getText().toString());
    }

    @Test
    public void contactValueIsCheckedForItsType() {
        EditContactActivity screen = Robolectric.buildActivity(EditContactActivity.class).setup().get();
        // Removing the seeded Email entry leaves one contact, so an added Email is a new entry.
        screen.removeContact(ContactType.Email);
        AlertDialog add = openAddContact(screen, ContactType.Email, "not-an-address");
        click(add, DialogInterface.BUTTON_POSITIVE);
        TextView value = add.findViewById(R.id.txtContactValue);
        // An invalid value puts the error on the value field and keeps the dialog open without
        // adding a row.
        assertEquals(screen.getString(R.string.invalid_contact_type), value.getError().toString());
        assertTrue("the dialog stays open", add.isShowing());
        assertEquals(1, screen.contactAdapter.getCount());

        // After the text is corrected, the same dialog accepts it and the count reaches 2.
        value.setText("amy@example.org");
        click(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, screen.contactAdapter.getCount());
    }

    // ---- helpers

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no convertView, so it reflects the adapter's
        // data at call time rather than a laid-out child of the list.
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** Taps an option row and picks the choice at that index in its dialog. */
    private static void pick(TextView view, int index) {
        // The first idle lets the click show its dialog; the second lets the item click's effects,
        // such as dismissing the dialog and updating the label, run before the caller checks.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int button) {
        // getButton returns a button only for a dialog that is already showing; the idle runs the
        // click's posted work.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openAddContact(EditContactActivity screen, ContactType type, String value) {
        screen.findViewById(R.id.btnAddContact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        Spinner types = add.findViewById(R.id.spinContactType);
        for (int i = 0; i < types.getCount(); i++) {
            // Enum constants are singletons, so identity matches the chosen type.
            if (types.getItemAtPosition(i) == type) {
                types.setSelection(i);
            }
        }
        ((TextView) add.findViewById(R.id.txtContactValue)).setText(value);
        // Returns without pressing a button, so the caller decides whether to accept or check
        // errors first.
        return add;
    }

    private static void awaitSaved(Activity screen) {
        // Success is detected only through the latest toast text matching save_success.
        JobSupport.await("saved", () -> screen.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The own profile as the server now has it. */
    private static MemberInfo own() {
        // Posts to viewProfileService with no body and parses the reply with JobSupport's Gson, so
        // values come from the server, not the screen's state.
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService", null),
                ViewProfileResponse.class).getMemberInfo();
    }
}
