/*
 * Exercises the signed-in member screens end to end under Robolectric against the test server the
 * rule runs. It covers the main screen with its VIP panel, location reporting and rating prompt,
 * the home sections, and the member lists with filter, refresh and reused tiles. It also covers a
 * member's profile with photos, matching scores, invitations, contact requests, block and report,
 * and the VIP purchase screen. Tests switch accounts with JobSupport.signIn and check results both
 * in the views and on the server, reading profiles back through ownProfile and seenByMe. Screens
 * load over the network, so each check waits with JobSupport.await instead of asserting at once.
 * The static helpers build list intents, search view trees for text, test visibility and let one
 * account accept what another sent.
 */
package com.obmetra.android.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obmetra.a.R;
import com.obmetra.android.FIActivity;
import com.obmetra.android.JobSupport;
import com.obmetra.android.TabbedMainActivity;
import com.obmetra.android.WebActivity;
import com.obmetra.android.billing.util.BillingResult;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obmetra.service.Response;
import com.obmetra.service.pm.FriendInvitationData;
import com.obmetra.service.pm.ReplyFIRequest;
import com.obmetra.service.pm.SendFIRequest;
import com.obmetra.service.pm.UnsyncedFIResponse;
import com.obmetra.service.LocationInfo;
import com.obmetra.service.MemberInfo;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.edmodo.rangebar.RangeBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.ViewProfileResponse;

import java.util.Arrays;
import java.util.List;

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

/** Jobs J7-J13: main screen, home, member lists, a member's profile, invitations, block/report, VIP purchase. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Each test here runs against the server this rule manages; the sign-ins and direct service
     * calls below all go to it.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    /**
     * Calls the profile service with no member id and no body and takes the member out of the
     * response. Every call therefore gives a fresh copy of the signed-in member's own profile,
     * which tests compare after screen actions.
     */
    static MemberInfo ownProfile() {
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService", null),
                ViewProfileResponse.class).getMemberInfo();
    }

    /**
     * Searches depth first. A TextView, which includes buttons and edit fields, matches when its
     * text contains the string, and a ViewGroup matches when any descendant does. Any other view,
     * and a group with no children, gives false. Partial matches count, so a search for a short
     * number also matches a longer text holding it.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null counts as not shown, and INVISIBLE and GONE both count as hidden, so a view missing
     * from the layout fails the same way as a hidden one.
     */
    static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void mainScreenRefreshesVipPanelSendsLocationAndOpensItsScreens() {
        JobSupport.signIn("amy", "amy12345");
        // The location permission is granted before the screen is built, so its location requests
        // can register; the listener checks below depend on that.
        shadowOf(JobSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the server made amy VIP since the app last saw her profile (the test's own purchase report)
        JobSupport.call(ApiClient.getBaseInstance(), "json/IABAPIService",
                "{\"action\":\"ADD\",\"inappPurchaseData\":\"{\\\"productId\\\":\\\"vip30\\\",\\\"purchaseState\\\":0}\","
                        + "\"inappDataSignature\":\"s\",\"orderId\":\"o1\"}");

        // The controller is kept rather than only the activity, so the test can pause and resume
        // the screen later.
        ActivityController<TabbedMainActivity> screen = Robolectric.buildActivity(TabbedMainActivity.class).setup();
        TabbedMainActivity main = screen.get();
        // The screen learns the VIP state from the server, so the test waits for the panel to
        // become visible before checking the app's VIP flag and the validity date.
        JobSupport.await("VIP panel", () -> shown(main.findViewById(R.id.vip_status_container)));
        assertTrue(JobSupport.app().isVip());
        assertTrue(((TextView) main.findViewById(R.id.txt_vip_valid_to)).getText().length() > 0);
        assertEquals("ver.1.0", ((TextView) main.findViewById(R.id.txtAppVer)).getText().toString());
        // the conversation and invitation icons show on the toolbar and differ from each other
        int bar = ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
        // Both icons are GradientDrawables whose fill is a ColorStateList. Its default colour is
        // compared with the toolbar's colour and with the other icon, and each pair must reach a
        // contrast ratio of at least 3.
        int conv = ((GradientDrawable) ((ImageView) main.findViewById(R.id.imgConversation)).getDrawable()).getColor().getDefaultColor();
        int fi = ((GradientDrawable) ((ImageView) main.findViewById(R.id.imgFI)).getDrawable()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(conv, bar) >= 3 && ColorUtils.calculateContrast(fi, bar) >= 3
                && ColorUtils.calculateContrast(conv, fi) >= 3);

        // the location asked for is let go while the screen is paused, and asked for again on resume
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A listener registered on the LocationManager shadow shows that the screen is asking for
        // updates; pausing must remove every one and resuming must add one back.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.resume();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // a permission request the user dismissed answers with no results
        main.onRequestPermissionsResult(10004, new String[0], new int[0]);
        // An empty permission result must make the screen show the location-permission toast.
        assertEquals(main.getString(R.string.required_location_permission), ShadowToast.getTextOfLatestToast());

        // A network-provider fix stamped with the current time is fed to the listener. The test
        // then polls the member's own profile until its location is set and its latitude is
        // exactly 35.5.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        JobSupport.await("location on the server", () -> ownProfile().getLocationInfo() != null
                && ownProfile().getLocationInfo().getLatitude() == 35.5);

        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity that the click just before it started.
        main.findViewById(R.id.action_help).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_fi);
        assertEquals(FIActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptComesAfterFiveStartsAndLaterPutsItOff() {
        JobSupport.signIn("amy", "amy12345");
        // The stored start count is set to 5 before the screen is built, so the screen offers the
        // rating prompt during setup.
        JobSupport.app().putInt("startCount", 5);
        TabbedMainActivity main = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        AlertDialog prompt = null;
        // Several dialogs may have been shown. The one still showing whose view tree contains the
        // rating text is taken, and if several match, the last wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), main.getString(R.string.app_rating))) {
                prompt = (AlertDialog) d;
            }
        }
        assertNotNull(prompt);
        // Clicking the positive button and idling the main looper must dismiss the prompt and make
        // shouldShowRatingPrompt return false.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!prompt.isShowing() && !JobSupport.app().shouldShowRatingPrompt());
    }

    @Test
    public void homeShowsSectionsPromotionAndOpensListsAndProfiles() {
        JobSupport.signIn("david", "david123");
        TabbedMainActivity main = Robolectric.buildActivity(TabbedMainActivity.class).setup().get();
        View recent = main.findViewById(R.id.member_by_recent);
        // The home tiles fill from the server, so the test waits for the first tile's nickname
        // before checking that its name and text are visible.
        JobSupport.await("women by recent", () -> ((TextView) recent.findViewById(R.id.member_item_1)
                .findViewById(R.id.nickname)).getText().length() > 0);
        assertTrue(shown(recent.findViewById(R.id.member_item_1).findViewById(R.id.nickname))
                && shown(recent.findViewById(R.id.member_item_1).findViewById(R.id.textContent)));
        // The promotion banner must be visible and must also carry a non-empty countdown text.
        JobSupport.await("promotion", () -> shown(main.findViewById(R.id.lyt_promotion_banner))
                && ((TextView) main.findViewById(R.id.txt_promo_countdown)).getText().length() > 0);

        // More on the recent section must open the member list, with that section's service path
        // in the serialized arguments stored under the arguments class name as the extra key.
        recent.findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberListFragmentActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("json/member/WomenByRecent", ((MemberListFragment.MemberListArguments) more.getSerializableExtra(
                MemberListFragment.MemberListArguments.class.getName())).service);
        // Tapping a tile opens the profile with the tile's MemberInfo as an extra instead of an
        // id; that extra's gender is checked here.
        recent.findViewById(R.id.member_item_1).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, ((MemberInfo) profile.getSerializableExtra("PARAM_MEMBER_INFO")).getBasicInfo().getGender().intValue());
        main.findViewById(R.id.txtVip).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Nearby opens the same list activity with showDistance set in its arguments.
        main.findViewById(R.id.txtNearby).performClick();
        Intent nearby = shadowOf(main).getNextStartedActivity();
        assertTrue(((MemberListFragment.MemberListArguments) nearby.getSerializableExtra(
                MemberListFragment.MemberListArguments.class.getName())).showDistance);
    }

    @Test
    public void vipPurchaseEndsUnpaidAndOnlyAReportedPurchaseMakesVip() throws Exception {
        JobSupport.signIn("david", "david123");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TextView status = purchase.findViewById(R.id.txtPurchaseStatus);
        View buy = purchase.findViewById(R.id.btnPurchase);
        // The test waits for the buy button to become enabled before reading the offer text.
        JobSupport.await("VIP offered", buy::isEnabled);
        assertTrue(((TextView) purchase.findViewById(R.id.txtPurchaseOffer)).getText().toString().startsWith("VIP membership"));
        buy.performClick();
        // Formatting purchase_failed with a reason and keeping the text before the first colon
        // gives the fixed prefix, so the check passes whatever reason the store gave. The button
        // must also be enabled again.
        JobSupport.await("store declined", () -> buy.isEnabled()
                && status.getText().toString().startsWith(purchase.getString(R.string.purchase_failed, "Payment declined").split(":")[0]));
        // The declined attempt must leave the server's membership FREE.
        assertEquals(MembershipTypeInfo.FREE, ownProfile().getMembershipInfo().getType());

        // The listener is called directly with a cancelled result and no purchase; idling the main
        // looper runs the posted status update.
        purchase.purchaseListener.onPurchaseFinished(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, ""), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(purchase.getString(R.string.purchase_cancelled), status.getText().toString());

        // the test's own call stands in for Play reporting a completed, verified purchase (no Play here,
        // and BillingHelper's signature check against the absent key stays in force)
        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"vip30\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t1\",\"obfuscatedAccountId\":\"" + JobSupport.app().getUserId() + "\"}", "sig");
        purchase.purchaseListener.onPurchaseFinished(new BillingResult(BillingClient.BillingResponseCode.OK, ""), bought);
        // Only this OK result with a purchase turns the server's membership to VIP and gives it a
        // validity date.
        JobSupport.await("VIP on the server", () -> ownProfile().getMembershipInfo().getType() == MembershipTypeInfo.VIP);
        assertNotNull(ownProfile().getMembershipInfo().getValidTo());
    }

    /**
     * Builds the intent a list screen is opened with: the arguments object goes in as a
     * Serializable under its class name, beside a title extra. The boolean parameters set the
     * matching flags, with whoBrowsedMe stored in the field isWhoBrosedMe.
     */
    static Intent listIntent(String title, String service, boolean filter, boolean distance, boolean whoBrowsedMe) {
        MemberListFragment.MemberListArguments args = new MemberListFragment.MemberListArguments();
        args.service = service;
        args.enableFilter = filter;
        args.showDistance = distance;
        args.isWhoBrosedMe = whoBrowsedMe;
        return new Intent(JobSupport.app(), MemberListFragmentActivity.class)
                .putExtra(MemberListFragment.MemberListArguments.class.getName(), args).putExtra("title", title);
    }

    /**
     * The list activity's RecyclerView, whose adapter item count the tests poll.
     */
    static RecyclerView grid(MemberListFragmentActivity list) {
        return list.findViewById(R.id.memberList);
    }

    @Test
    public void memberListFilterPostsItsCriteriaAndPullRefreshes() throws Exception {
        JobSupport.signIn("david", "david123");
        MemberListFragmentActivity list = Robolectric.buildActivity(MemberListFragmentActivity.class,
                listIntent("Custom", "json/member/WomenCustom", true, false, false)).setup().get();
        // The custom list must first load all three women before the filter narrows it.
        JobSupport.await("three women", () -> grid(list).getAdapter().getItemCount() == 3);

        TextView filter = list.findViewById(R.id.txtFilter);
        // The filter text is clicked before and after the age range is set. Thumb indices count
        // from age 18, so 30 - 18 = 12 puts the upper thumb at 30, and the reload must leave one
        // member.
        filter.performClick();
        ((RangeBar) list.findViewById(R.id.ageRangeBar)).setThumbIndices(0, 30 - 18);
        filter.performClick();
        JobSupport.await("only women up to 30", () -> grid(list).getAdapter().getItemCount() == 1);

        // pull to refresh reloads the filtered list from its first page
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its refresh listener, so reflection reads the
        // private mListener field and calls it as a pull would. setRefreshing(true) first puts the
        // spinner into the state a real pull leaves.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh clears the adapter at once, before any reply arrives; the await then needs
        // the spinner stopped and the filtered count of one back.
        assertEquals(0, grid(list).getAdapter().getItemCount());
        JobSupport.await("reloaded", () -> !swipe.isRefreshing() && grid(list).getAdapter().getItemCount() == 1);

        // a refresh whose request fails stops the spinner and the progress bar as well
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ((MemberListFragment) list.getSupportFragmentManager().findFragmentById(R.id.memberListFragmentContainer))
                .onMemberListFailure(500, null, null, "Server error");
        assertTrue(!swipe.isRefreshing() && !shown(list.findViewById(R.id.progress)));
    }

    @Test
    public void aReusedTileShowsItsOwnMembersDistanceAndStars() {
        JobSupport.signIn("david", "david123");
        MemberListFragmentActivity list = Robolectric.buildActivity(MemberListFragmentActivity.class,
                listIntent("Friends", "json/member/friend", false, false, false)).setup().get();
        // Three separate fetches give three distinct objects, so changing one does not touch the
        // others. The first gets a distance of 2500, the second no location at all and the third a
        // total of 7.
        MemberInfo near = ownProfile(), bare = ownProfile(), rated = ownProfile();
        near.setLocationInfo(new LocationInfo());
        near.getLocationInfo().setDistance(2500);
        bare.setLocationInfo(null);
        rated.setTotalMs(7f);
        List<MemberInfo> members = Arrays.asList(near, bare, rated);
        // the list screens' grid adapter and the row adapter, each binding one view again and again
        MemberGridAdapter grid = new MemberGridAdapter(null, members, null, null);
        // One holder is created and rebound for every member, and the row adapter gets its
        // previous view back as convertView, so any visibility left over from the last member
        // would show.
        MemberGridAdapter.MemberGridHolder holder = grid.onCreateViewHolder(grid(list), 0);
        MemberAdapter rows = new MemberAdapter(list, R.layout.member_item_grid, members);
        grid.setDistanceMode(true);
        rows.setDistanceMode(true);
        View row = null;
        // Trace: at i = 0, distance mode is on and the distance is 2500, so only the distance
        // shows. At i = 1 there is no location, so neither shows. At i = 2 distance mode is off
        // and the total is 7, so only the rating shows. The grid tile and the row must agree each
        // time.
        for (int i = 0; i < 3; i++) {
            if (i == 2) { // the member with a total, after the others in distance mode
                grid.setDistanceMode(false);
                rows.setDistanceMode(false);
            }
            grid.onBindViewHolder(holder, i);
            row = rows.getView(i, row, grid(list));
            for (View tile : new View[]{holder.rootView, row}) {
                assertEquals(i == 0, shown(tile.findViewById(R.id.txtDistance)));
                assertEquals(i == 2, shown(tile.findViewById(R.id.ratingTotal)));
            }
        }
    }

    @Test
    public void anEmptyFriendListSaysSo() {
        JobSupport.signIn("amy", "amy12345");
        MemberListFragmentActivity friends = Robolectric.buildActivity(MemberListFragmentActivity.class,
                listIntent("Friends", "json/member/friend", false, false, false)).setup().get();
        TextView empty = friends.findViewById(R.id.txtEmpty);
        JobSupport.await("empty list told", () -> shown(empty));
        // A member with no friends must see this exact empty text.
        assertEquals("No members yet", empty.getText().toString());
    }

    @Test
    public void nearbyShowsDistancesAndWhoBrowsedMeStaysBehindTheUpgrade() {
        JobSupport.signIn("david", "david123");
        MemberListFragmentActivity nearby = Robolectric.buildActivity(MemberListFragmentActivity.class,
                listIntent("Nearby", "json/member/ListNearbyService", false, true, false)).setup().get();
        JobSupport.await("nearby women", () -> grid(nearby).getAdapter().getItemCount() > 0);
        // Measuring and laying out the RecyclerView in a 480 by 2000 box makes it create child
        // views; without that, getChildAt(0) would return null.
        grid(nearby).measure(0, 0);
        grid(nearby).layout(0, 0, 480, 2000);
        TextView distance = grid(nearby).getChildAt(0).findViewById(R.id.txtDistance);
        assertTrue(shown(distance) && distance.getText().length() > 0);

        // signIn returns the signed-in member. The second account then fetches that member's
        // profile, recording one visit before the first account signs back in.
        MemberInfo amy = JobSupport.signIn("amy", "amy12345");
        JobSupport.signIn("bella", "bella123");
        JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService/" + amy.getId(), null);
        JobSupport.signIn("amy", "amy12345");
        Robolectric.buildActivity(TabbedMainActivity.class).setup(); // home loads the app config
        // The who-browsed-me list is opened only after the setting loaded by home is in place.
        JobSupport.await("app config", () -> JobSupport.app().getAppSetting().isShowGooglePlayPromption());
        MemberListFragmentActivity browsed = Robolectric.buildActivity(MemberListFragmentActivity.class,
                listIntent("Who browsed me", "json/member/whoBrowsedMe", false, false, true)).setup().get();
        // Without VIP the screen shows the visitor count, which must contain 1 for the single
        // visit, while the grid stays empty.
        TextView count = browsed.findViewById(R.id.txtDesc);
        JobSupport.await("visitor count", () -> shown(count));
        assertTrue(count.getText().toString().contains("1"));
        assertEquals(0, grid(browsed).getAdapter().getItemCount());
        // The upgrade link must open the purchase screen, and the promo-code link must open a
        // dialog containing the expected code.
        browsed.findViewById(R.id.txtUpgradeVIP).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(browsed).getNextStartedActivity().getComponent().getClassName());
        browsed.findViewById(R.id.txtUsePromoteCode).performClick();
        assertTrue(hasText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "52731"));
    }

    /**
     * Opens the profile by member id alone, so the screen loads the member itself, and returns
     * once the nickname appears in the basic-info block.
     */
    MemberProfileActivity openProfile(int memberId, String nickName) {
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class,
                new Intent(JobSupport.app(), MemberProfileActivity.class).putExtra("PARAM_MEMBER_ID", memberId)).setup().get();
        JobSupport.await("profile loaded", () -> hasText(profile.findViewById(R.id.linBasicInfo), nickName));
        return profile;
    }

    /**
     * Fetches a member's profile as the signed-in account sees it; the invitation-sent,
     * free-invitation-sent and blocked flags are read from this view.
     */
    static MemberInfo seenByMe(int memberId) {
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService/" + memberId, null),
                ViewProfileResponse.class).getMemberInfo();
    }

    @Test
    public void profileShowsTheMemberWithScoresAndRecordsTheView() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        MemberProfileActivity profile = openProfile(amy, "Amy");
        assertTrue(shown(profile.findViewById(R.id.txtTotalMatchinScore)));
        // Opening the profile must record the visit: the browsed list fetched from the server must
        // contain this member's id.
        assertTrue(JobSupport.call(ApiClient.getBaseInstance(), "json/member/browsed/1", null).contains("\"id\":" + amy));

        // Both the thumbnail and the background view behind it need a drawable. A click listener
        // on the thumbnail is awaited next, and a click on it must open the photo viewer.
        JobSupport.await("photo over its blurred copy", () -> ((ImageView) profile.findViewById(R.id.profilePhotoTb)).getDrawable() != null
                && ((ImageView) profile.findViewById(R.id.profilePhotoTbBg)).getDrawable() != null);
        JobSupport.await("full photo loaded", () -> profile.findViewById(R.id.profilePhotoTb).hasOnClickListeners());
        profile.findViewById(R.id.profilePhotoTb).performClick();
        assertEquals(PhotoViewerActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matchingTableHeadsBothColumnsAndDrawsEachPartInStars() {
        int frank = JobSupport.signIn("frank", "frank123").getId();
        JobSupport.signIn("bella", "bella123");
        MemberProfileActivity profile = openProfile(frank, "Frank");
        // The header row is found as the parent of the own-column cell, and the table as the
        // parent of that row.
        TableRow header = (TableRow) profile.findViewById(R.id.colMe).getParent();
        TableLayout table = (TableLayout) header.getParent();
        // Measuring at an exact 480-pixel width with unspecified height, then laying out, gives
        // the header cells real widths; the member column must end inside the row.
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        table.layout(0, 0, 480, table.getMeasuredHeight());
        View member = header.findViewById(R.id.colMember);
        assertTrue(header.findViewById(R.id.colMe).getWidth() > 0 && member.getWidth() > 0 && member.getRight() <= header.getWidth());
        // rows: header, age, height, body size, education; Frank's education is one step below Bella's range
        assertEquals(3f, ((RatingBar) table.getChildAt(4).findViewById(R.id.ratingMember)).getRating(), 0f);
    }

    @Test
    public void aMemberWithNoPhotoGetsADarkHeaderUnderHerName() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        // Deleting the signed-in member's photo leaves the profile header without a picture. The
        // name, the first child of the heading block, must then keep a contrast of at least 4.5
        // against the background colour.
        JobSupport.call(ApiClient.getBaseInstance(), "json/uploadPhotoService", "{\"action\":\"DELETE\"}");
        JobSupport.signIn("david", "david123");
        MemberProfileActivity profile = openProfile(amy, "Amy");
        int bg = ((ColorDrawable) profile.findViewById(R.id.profilePhotoTbBg).getBackground()).getColor();
        TextView name = (TextView) ((android.view.ViewGroup) profile.findViewById(R.id.linHeadingInfo)).getChildAt(0);
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), bg) >= 4.5);
    }

    @Test
    public void inviteSendsTheMessageAndTheServerKeepsIt() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        MemberProfileActivity profile = openProfile(amy, "Amy");
        // The VIP invite button opens a dialog with a message field. After sending, the token
        // count is awaited at 2, and the server must mark the invitation sent.
        profile.findViewById(R.id.sbvVIPInvite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtContent)).setText("Hello Amy");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.await("token spent", () -> JobSupport.app().getTokenCount() == 2);
        assertTrue(seenByMe(amy).isInvitationSent());

        // inviting her again while the first invitation waits is refused with the server's reason
        profile.findViewById(R.id.sbvVIPInvite).performClick();
        // The repeated send must be refused with the string mapped from RC_FI_ALREADY_SENT and
        // must leave the token count at 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.await("already sent", () -> profile.getString(TypedResponseHandler.getErrorStringRes(Response.RC_FI_ALREADY_SENT))
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, JobSupport.app().getTokenCount());
    }

    @Test
    public void anInviteFailingAfterTheProfileIsLeftIsDropped() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        ActivityController<MemberProfileActivity> left = Robolectric.buildActivity(MemberProfileActivity.class,
                new Intent(JobSupport.app(), MemberProfileActivity.class).putExtra("PARAM_MEMBER_ID", amy)).setup();
        MemberProfileFragment profile = (MemberProfileFragment) left.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // The activity is taken through pause, stop and destroy before the failure arrives; the
        // test passes only if onFriendInviteFailure then returns without throwing.
        left.pause().stop().destroy();
        profile.onFriendInviteFailure(new SendFIRequest(amy, 1), 0, null, null, null); // the server was unreachable
    }

    @Test
    public void theOfferedInvitationNamesTheMemberWithinTheLimit() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        // Passing the fetched MemberInfo instead of an id opens the profile the way a list does.
        // The offered invitation text must name the member and stay within 50 characters.
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class, new Intent(JobSupport.app(),
                MemberProfileActivity.class).putExtra("PARAM_MEMBER_INFO", seenByMe(amy))).setup().get(); // as a list opens it
        JobSupport.await("profile loaded", () -> hasText(profile.findViewById(R.id.linBasicInfo), "Amy"));
        profile.findViewById(R.id.sbvVIPInvite).performClick();
        String offered = ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString();
        assertTrue(offered, offered.contains("Amy") && offered.length() <= 50);
    }

    @Test
    public void aWomanSendsAFreeInvite() {
        int david = JobSupport.signIn("david", "david123").getId();
        JobSupport.signIn("amy", "amy12345");
        MemberProfileActivity profile = openProfile(david, "David");
        profile.findViewById(R.id.sbvFreeInvite).performClick();
        // After the free invite button is clicked, the server's view of the member must show the
        // free invitation as sent.
        JobSupport.await("free invitation on the server", () -> seenByMe(david).isFreeInvitationSent());
    }

    @Test
    public void blockUnblockAndReportFromTheProfileMenu() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        MemberProfileActivity profile = openProfile(amy, "Amy");
        // The block item toggles: the first click must block the member on the server and in the
        // local database, and the second click must unblock.
        shadowOf(profile).clickMenuItem(R.id.action_block);
        JobSupport.await("blocked on the server", () -> seenByMe(amy).isBlocked());
        // The ORMLite helper comes from OpenHelperManager so the local member row can be read, and
        // it is released afterwards to keep the helper count balanced.
        DatabaseHelper db = OpenHelperManager.getHelper(profile, DatabaseHelper.class);
        JobSupport.await("blocked here", () -> db.getMemberInfoDao().queryForId(amy).isBlocked());
        OpenHelperManager.releaseHelper();
        shadowOf(profile).clickMenuItem(R.id.action_block);
        JobSupport.await("unblocked on the server", () -> !seenByMe(amy).isBlocked());

        // Reporting asks for confirmation; its positive button sends the report, and the success
        // toast is awaited.
        shadowOf(profile).clickMenuItem(R.id.action_report_abuse);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.await("report taken", () -> profile.getString(R.string.report_abuse_success).equals(ShadowToast.getTextOfLatestToast()));
    }
    /** The signed-in member accepts the newest invitation waiting for a reply (the other side of the job). */
    static void acceptNewestInvitation() {
        // Walks every unsynced invitation and keeps the id of the last one marked p. If none is
        // marked, id stays 0 and the reply is still sent, with the answer a.
        long id = 0;
        for (FriendInvitationData fi : JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(),
                "json/pm/SyncFIServiceV2/0", null), UnsyncedFIResponse.class).getFriendInvitationDatas()) {
            id = "p".equals(fi.getAcceptence()) ? fi.getId() : id;
        }
        JobSupport.call(ApiClient.getBaseInstance(), "json/pm/FIServiceV2/Reply", JobSupport.GSON.toJson(new ReplyFIRequest(id, "a")));
    }

    @Test
    public void aFriendAsksForContactsAndSeesThemOnceAllowed() {
        int amy = JobSupport.signIn("amy", "amy12345").getId();
        JobSupport.signIn("david", "david123");
        // The invitation goes straight to the service without the profile screen, and the other
        // account then accepts it.
        JobSupport.call(ApiClient.getBaseInstance(), "json/pm/FIServiceV2/Invite", "{\"memberId\":" + amy + ",\"type\":1}");
        JobSupport.signIn("amy", "amy12345");
        acceptNewestInvitation();

        JobSupport.signIn("david", "david123");
        MemberProfileActivity profile = openProfile(amy, "Amy");
        // Even after the invitation is accepted, the contact button stays hidden until the contact
        // request made from the profile is accepted as the newest pending entry.
        assertTrue(!shown(profile.findViewById(R.id.sbvContact)));
        profile.findViewById(R.id.btnContactPermission).performClick();
        JobSupport.await("request sent", () -> shown(profile.findViewById(R.id.btnContactPermissionSent)));

        JobSupport.signIn("amy", "amy12345");
        acceptNewestInvitation();
        JobSupport.signIn("david", "david123");
        MemberProfileActivity allowed = openProfile(amy, "Amy");
        JobSupport.await("contacts offered", () -> shown(allowed.findViewById(R.id.sbvContact)));
        allowed.findViewById(R.id.sbvContact).performClick();
        // The contact dialog must show the number stored for the other member.
        assertTrue(hasText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "+852 5555 0101"));
    }
}
