/*
 * Runs the signed-in member's main screen: a toolbar, a side drawer of shortcuts, a tab pager of
 * member fragments, and the background work around them. onCreate builds the views and drawer,
 * asks for location permission, starts push registration and creates the rating dialogs, then
 * starts billing setup, which queries inventory and may open the purchase screen. onStart requests
 * the member's profile, whose success callback refreshes the stored VIP state and the drawer's VIP
 * views. onResume and onPause pair up: one registers for bus events, refreshes badges and requests
 * a location fix when the last one is stale, the other unregisters and stops location updates.
 * Billing, location and dialog callbacks all return through listener fields and hop to the UI
 * thread before touching views.
 */
package com.obmetra.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.plus.PlusOneButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.inject.Inject;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.framework.ProfileAndCountListener;
import com.obmetra.android.member.MemberHomeFragment;
import com.obmetra.android.member.MemberListFragment;
import com.obmetra.android.member.MemberListFragmentActivity;
import com.obmetra.android.member.NotifyFragment;
import com.obmetra.android.member.PurchaseActivity;
import com.obmetra.android.billing.BillingEvent;
import com.obmetra.android.billing.ProductSku;
import com.obmetra.android.billing.util.BillingHelper;
import com.obmetra.android.billing.util.BillingResult;
import com.obmetra.android.billing.util.Inventory;
import com.obmetra.android.helpers.GcmRegistrar;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.privatemessage.FriendInvitationFragment;
import com.obmetra.android.privatemessage.PersonalMessageFragment;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipInfo;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.ViewProfileResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;
import org.apache.commons.lang3.StringUtils;

/**
 * メインのアクティビティ（ドロワーメニューとタブ）
 */
public class TabbedMainActivity extends OrmLiteFragmentActivity implements
        ProfileAndCountListener {
    static final String TAG = TabbedMainActivity.class.getSimpleName();

    /**
     * Created in setupDrawer over drawerItems; item clicks are resolved through it by position.
     */
    DrawerListAdapter drawerAdapter;
    TabPagerAdapter pagerAdapter;
    /**
     * Initialised in onCreate with a link built from the plus_one_link string and the package
     * name.
     */
    @InjectView (R.id.plus_one_button)
    PlusOneButton plusOneButton;
    /**
     * Injected; used both for the single location requests and for cancelling them in onPause and
     * after a fix.
     */
    @Inject
    LocationManager locationManager;
    /**
     * Built in onCreate around locationListener; handleLocation asks it for the address fields it
     * sends with each fix.
     */
    LocationHelper locationHelper;
    /**
     * The drawer adapter is an ArrayAdapter over this same list, so its contents are what the
     * drawer shows.
     */
    List<DrawerItem> drawerItems = new ArrayList<DrawerItem> ();
    /**
     * Set in onCreateOptionsMenu from the menu's action view; stays null until the menu exists,
     * which updateBadge tolerates.
     */
    TextView conversationBadge;
    /**
     * Same lifecycle as conversationBadge, for the friend invitation menu item.
     */
    TextView friendInvitationBadge;
    /**
     * Shown for non-VIP members and hidden for VIP members by updateVipStatus.
     */
    @InjectView (R.id.action_purchase)
    Button purchaseButton;
    /**
     * The best fix seen so far by handleLocation, used as the baseline for
     * LocationHelper.isBetterLocation.
     */
    Location lastLocation;
    /**
     * Shown only for VIP members; holds the valid-until text.
     */
    @InjectView (R.id.vip_status_container)
    LinearLayout vipStatusContainer;
    @InjectView (R.id.txt_vip_valid_to)
    TextView vipValidToText;

    /**
     * ID通知の為のGCM登録
     */
    GcmRegistrar gcmRegistrar = new GcmRegistrar (this, new GcmRegistrar.TokenListener () {

        @Override
        public void onTokenReceived(String token) {
            // The token arrives asynchronously after gcmRegistrar.register() in onCreate and is
            // handed to registerGcm for the server side.
            registerGcm (token);
        }
    });
    /**
     * ドロワーメニューのリスト
     */
    private ListView drawerList;
    /**
     * ドロワーメニュー
     */
    private View drawerView;
    /**
     * ドロワーメニューのトグル
     */
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    /**
     * ドロワーメニューのレイアウト
     */
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * アクティビティのタイトル
     */
    private CharSequence originalTitle;
    /**
     * アクティビティのタイトル
     */
    private CharSequence currentTitle;
    /**
     * 評価ダイアログ
     */
    Dialog ratingDialog;
    /**
     * Googleプレイ今すぐインストールダイアログ
     */
    Dialog googlePlayDialog;
    /**
     * Googleの課金
     */
    BillingHelper billingHelper;
    /**
     * Googleの課金
     */
    Inventory inventory;
    /**
     * Set to true once a premium purchase completes in purchaseListener.
     */
    boolean premiumPurchased;

    /**
     * Wires the side drawer: the item list, the footer actions, the toggle that swaps titles, and
     * the version label; onCreate calls it after the toolbar is set as the action bar, since the
     * toggle and title handling need it.
     */
    private void setupDrawer() {
        // originalTitle is kept so the drawer can show it while open; currentTitle tracks what the
        // screen showed before opening.
        currentTitle = originalTitle = getTitle ();

        drawerLayout = findViewById (R.id.drawer_layout);
        drawerList = findViewById (R.id.left_drawer_list);
        drawerView = findViewById (R.id.left_drawer);
        // consume clicks so they don't reach the content behind the drawer
        drawerView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
            }
        });

        /*
         * setContentViewで設定された「drawerList」が[ListView]であり
         * 「drawer_list_item」レイアウトを
         * DrawListAdapter のコンストラクタにて取り込み
        */
        drawerAdapter = new DrawerListAdapter (this, R.layout.drawer_list_item, drawerItems);
        // set a custom shadow that overlays the main content when the drawerList opens
        drawerLayout.setDrawerShadow (R.drawable.drawer_shadow, Gravity.START);
        // Item taps go to selectDrawerItem, which opens a member list for the tapped entry.
        drawerList.setAdapter (drawerAdapter);
        drawerList.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDrawerItem (drawerAdapter, position);
            }
        });

        // Each footer action starts its screen and then closes the drawer, so returning to this
        // screen shows the tabs rather than the open drawer.
        findViewById (R.id.action_preference)
                .setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        asActivity ();
                        startActivity (new Intent (TabbedMainActivity.this, SettingActivity.class));
                        drawerLayout.closeDrawer (drawerView);
                    }
                });
        findViewById (R.id.action_purchase)
                .setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        asActivity ();
                        startActivity (new Intent (TabbedMainActivity.this, PurchaseActivity.class));
                        drawerLayout.closeDrawer (drawerView);
                    }
                });
        findViewById (R.id.action_help)
                .setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        // The help and report pages are server pages shown in WebActivity, with
                        // the path appended to the server_base_url string.
                        String helpUrl = getString (R.string.server_base_url) + "m/staticpage/help";
                        startActivity (WebActivity.createIntent (getApplicationContext (), helpUrl,
                                getString (R.string.help)));
                        drawerLayout.closeDrawer (drawerView);
                    }
                });
        findViewById (R.id.action_report_problem)
                .setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        String url = TabbedMainActivity.this.getString (R.string.server_base_url)
                                + "m/reportIssue";
                        startActivity (WebActivity
                                .createIntent (getApplicationContext (), url, getString (R.string.report_problem)));
                        drawerLayout.closeDrawer (drawerView);
                    }
                });
        // The toggle syncs the home icon with the drawer state; onPostCreate calls syncState and
        // onConfigurationChanged forwards changes to it.
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle (
                this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            // On open, the current title is saved before being replaced, so onDrawerClosed can
            // restore exactly what was shown.
            public void onDrawerOpened(View view) {
                currentTitle = getSupportActionBar ().getTitle ();
                getSupportActionBar ().setTitle (originalTitle);
                // Rebuilds the menu so its items can reflect whether the drawer is open.
                invalidateOptionsMenu (); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerClosed(View drawerView) {
                getSupportActionBar ().setTitle (currentTitle);
                invalidateOptionsMenu (); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the drawerList listener
        drawerLayout.setDrawerListener (drawerToggle);


        // Shows the installed versionName in the drawer; the lookup of our own package is not
        // expected to fail, and if it does the label is simply left unset.
        try {
            PackageInfo pInfo = this.getPackageManager ().getPackageInfo (getPackageName (), 0);

            TextView txtAppVer = findViewById (R.id.txtAppVer);
            txtAppVer.setText ("ver." + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Creates the billing helper with the app's public key and starts setup; when setup succeeds
     * the inventory query runs, and its result lands in inventoryListener.
     */
    private void setupBilling() {
        billingHelper = new BillingHelper (this, globalState.getPublicKey ());
        billingHelper.enableDebugLogging (true);
        billingHelper.startSetup (new BillingHelper.SetupFinishedListener () {
            @Override
            public void onSetupFinished(final BillingResult result) {
                // The setup callback is not assumed to be on the UI thread, so the result is
                // handled through runOnUiThread before any dialog or further call.
                runOnUiThread (new Runnable () {
                    @Override
                    public void run() {

                        // On failure a complaint is shown and no inventory query is made, so
                        // inventory stays unset.
                        if (!result.isSuccess ()) {
                            showComplaint ("Problem setting up in-app billing: " + result);
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (billingHelper == null) return;

                        // Results arrive in inventoryListener, which stores the inventory and
                        // checks the current user's purchases.
                        billingHelper.queryInventoryAsync (inventoryListener);
                    }
                });
            }
        });
    }

    /**
     * Reads the DrawerItem at the tapped position and opens an unfiltered-distance member list
     * with its label as title, its service and its filter flag.
     */
    private void selectDrawerItem(Adapter adapter, int position) {
        DrawerItem item = (DrawerItem) adapter.getItem (position);

        openMemberList (item.label, item.service, item.enableFilter);
    }

    /**
     * Requests a new fix only when none has been saved or the saved one is over a minute old.
     * Example: a fix saved 90 seconds ago gives 90000 > 60000, so new fixes are requested; one 30
     * seconds ago gives 30000, so nothing happens. -1 marks that no time has been saved yet.
     */
    void requestLocationIfStale() {

        // 以前のロケーションが1分より古い場合は、再取得
        if (globalState.getLastLocTime () == -1
                || (System.currentTimeMillis () - globalState.getLastLocTime ()) > 60 * 1000) {
            requestLocationUpdates ();
        }
    }


    /**
     * Called by purchaseListener after a successful purchase; a false return stops the flow with
     * an authenticity complaint.
     */
    boolean verifyPurchase(com.android.billingclient.api.Purchase purchase) {
        purchase.getDeveloperPayload ();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
    }

    /**
     * The drawer toggle must receive configuration changes so its icon and state follow rotation
     * and other changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Always call the superclass so it can save the view hierarchy-state
        super.onConfigurationChanged (newConfig);

        // Pass any configuration change to the drawerList toggls
        drawerToggle.onConfigurationChanged (newConfig);
    }

    /**
     * Order matters here: the layout and toolbar must exist before the pager, the drawer and the
     * injected views are used, and billing setup runs last once the dialogs exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_tabbed_main);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        // Enables the home button that the drawer toggle uses to open and close the drawer.
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setHomeButtonEnabled (true);

        pagerAdapter = new TabPagerAdapter (getSupportFragmentManager ());

        viewPager = findViewById (R.id.container);
        viewPager.setAdapter (pagerAdapter);
        // A limit of 10 keeps all pages' fragments alive once created, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit (10);

        tabLayout = findViewById (R.id.tabs);
        // The tab strip takes its tabs and titles from the pager adapter, including the counts in
        // getPageTitle.
        tabLayout.setupWithViewPager (viewPager);

        FloatingActionButton fab = findViewById (R.id.fab);
        fab.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Snackbar.make (view, "Replace with your own action",
                        Snackbar.LENGTH_LONG)
                        .setAction ("Action", null).show ();
            }
        });
        // The floating button is created with a click handler but hidden straight away.
        hideViews (fab);
        setupDrawer ();
        plusOneButton.initialize (getString (R.string.plus_one_link, globalState.getPackageName ()),
                0);
        // The same locationListener is passed here and used for the direct requests and removals
        // in this class.
        locationHelper = new LocationHelper (this, locationManager, locationListener);
        // asked once per screen: onResume reads the location when granted, onRequestPermissionsResult when just granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission (Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The code 10004 is the one onRequestPermissionsResult matches to act on this request.
            requestPermissions (new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 10004);
        }
        gcmRegistrar.register ();

        // initDialogs sets ratingDialog, which onResume shows, so it must run before the first
        // onResume.
        initDialogs ();
        initRatingDialogs ();
        setupBilling ();
    }

    /**
     * Inflates the menu and captures the two badge views from the items' action views, then fills
     * them with the current counts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.menu_tabbed_main, menu);

        MenuItem chatMenu = menu.findItem (R.id.action_conversation);
        conversationBadge = chatMenu.getActionView ()
                .findViewById (R.id.txtPMNotificationCnt);

        // An item with a custom action view no longer triggers a selection on tap, so the view's
        // click is forwarded through performIdentifierAction, which reaches onOptionsItemSelected
        // with this item's id.
        chatMenu.getActionView ().setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction (chatMenu.getItemId (), 0);
            }
        });


        MenuItem friendInvitationMenu = menu.findItem (R.id.action_fi);
        friendInvitationBadge =
                friendInvitationMenu.getActionView ().findViewById (R.id.txtFINotificationCnt);
        // The badges were null until this point, so counts set earlier in onResume had no view;
        // this call shows them now.
        updateBadges ();
        friendInvitationMenu.getActionView ().setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction (friendInvitationMenu.getItemId (), 0);
            }
        });


        return true;
    }

    /**
     * 購入フローを開始する
     *
     * @param sku 購入するアイテム
     */
    public void onEvent(ProductSku sku) {
        // Delivered through the event bus only while the activity is resumed. Starts the purchase
        // with request code 10001 and an empty payload; the outcome arrives in purchaseListener.
        // billingHelper is created in onCreate, so this runs after setup has started.
        billingHelper.launchPurchaseFlow (this, sku.getSku (), 10001, purchaseListener, "");
    }

    /**
     * Settings is handled before the drawer is closed; every other item closes the drawer first
     * and then lets the toggle claim the home button before the id switch runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId () == R.id.action_settings) {
            asActivity ();
            startActivity (new Intent (this, SettingActivity.class));
            return true;
        }
        drawerLayout.closeDrawer (drawerView);
        // True when the item is the home button, in which case the toggle has already opened or
        // closed the drawer.
        if (drawerToggle.onOptionsItemSelected (item)) {
            return true;
        }

        switch (item.getItemId ()) {
            case R.id.imgConversation:
            case R.id.action_conversation:
                startActivity (new Intent (this, PersonalMessageActivity.class));
                return true;
            case R.id.imgFI:
            case R.id.action_fi:
                startActivity (new Intent (this, FIActivity.class));
                return true;
            case R.id.action_forum:
                startActivity (new Intent (this, ForumCategoryActivity.class));
                return true;
            case R.id.action_report_problem: {
                startActivity (WebActivity.createIntent (getApplicationContext (),
                        getString (R.string.server_base_url) + "m/reportIssue",
                        getString (R.string.report_problem)));
                return true;
            }
            case R.id.action_logout: {
                ((GlobalState) getApplication ()).clearLoginData ();
                // Logout clears the stored login, starts the signup screen with isLogout set, and
                // finishes this screen so Back does not return to it.
                Intent intent = new Intent (this, SignupActivity.class);
                intent.putExtra ("isLogout", true);
                startActivity (intent);
                Toast.makeText (getApplicationContext (), R.string.logout_success, Toast.LENGTH_SHORT)
                        .show ();
                finish ();

                return true;
            }
            case R.id.action_help: {
                startActivity (WebActivity.createIntent (getApplicationContext (),
                        getString (R.string.server_base_url) + "m/staticpage/help",
                        getString (R.string.help)));
                return true;
            }
            default:
                // Ids not listed here go to the base class.
                return super.onOptionsItemSelected (item);
        }
    }

    /**
     * Undoes what onResume set up: bus events stop arriving and any pending location request is
     * cancelled.
     */
    @Override
    protected void onPause() {
        de.greenrobot.event.EventBus.getDefault ().unregister (this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later updates are removed only while the permission is held,
            // matching the check in onResume.
            if (checkSelfPermission (Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates (locationListener);
            }
        } else {
            locationManager.removeUpdates (locationListener);
        }
        super.onPause ();
    }

    /**
     * The toggle's state is synced here, after the activity has restored its state, so the icon
     * matches whether the drawer was left open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate (savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState ();
    }


    /**
     * Handles the answer to the location request made in onCreate under code 10004; other codes go
     * to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10004:
                // An empty result array is treated as refused, as well as an explicit denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission just granted: fetch a location now instead of waiting for the
                    // next onResume.
                    requestLocationIfStale ();
                } else {
                    Toast.makeText (this, R.string.required_location_permission, Toast.LENGTH_LONG).show ();
                }
                break;
            default:
                super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }

    }

    /**
     * Refreshes what may have changed while away: VIP views, badges and menu, then registers for
     * bus events, may show the rating dialog, and asks for a location if the last one is stale.
     */
    @Override
    protected void onResume() {
        super.onResume ();
        updateVipStatus ();

        // The badge views are null on the first resume, before the menu is created; updateBadge
        // skips them then and onCreateOptionsMenu fills them.
        updateBadge (getNewPersonalMessageCount (), conversationBadge);
        updateBadge (getNewFriendInvitationCount (), friendInvitationBadge);

        asActivity ();
        invalidateOptionsMenu ();

        // Registering here and unregistering in onPause limits the onEvent methods to the time the
        // screen is in the foreground.
        de.greenrobot.event.EventBus.getDefault ().register (this);

        // The rating prompt's counter is kept in globalState; the rating dialog's buttons reset or
        // increment it.
        if (globalState.shouldShowRatingPrompt ()) {
            ratingDialog.show ();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission (Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationIfStale ();
            }
        } else {
            requestLocationIfStale ();
        }
    }


    /**
     * Every start fetches the signed-in member's profile; the answer comes back in
     * onViewProfileSuccess.
     */
    @Override
    protected void onStart() {
        super.onStart ();

        requestViewProfile (globalState.getUserId ());
    }

    /**
     * テスト購入アイテムを消費する
     */
    public void onEvent(BillingEvent event) {
        // Relies on the inventory from the first successful inventory query; it is assigned only
        // in inventoryListener. If the test item is owned it is consumed and the result lands in
        // consumeListener.
        com.android.billingclient.api.Purchase purchase = inventory.getPurchase (ProductSku.TEST_PURCHASED.getSku ());
        if (purchase != null) {
            billingHelper.consumeAsync (purchase, consumeListener);
        } else {
            showComplaint ("Item not purchased.");
        }
    }

    public void refresh() {
    }

    /**
     * The home's blog-post listing link: no such listing exists.
     */
    public void showBlogPostListing() {
    }

    /**
     * Called when new personal messages arrive; refreshes the conversation badge and the menu.
     */
    @Override
    protected void onNewPersonalMessages(List<PersonalMessageEntry> pmEntryList) {
        onConversationCountChanged ();
    }

    /**
     * Same as for messages, for friend invitations.
     */
    @Override
    protected void onNewFriendInvitations(List<FriendInvitationEntry> friendInvitationEntryList) {
        onFriendInvitationCountChanged ();
    }

    /**
     * Launch Google Play
     * ダイアログ 0 - Google Playで評価：「Google Play」へリンクする
     * ダイアログ 1 - お問い合わせする：アンケート「お問合せフォーム」にリンクする
     * ダイアログ 2 - 問題を報告する：アプリの問題を「お問合せフォーム」にリンクする
     */
    void initRatingDialogs() {
        buildLikeDialog ().create ();
        googlePlayDialog = buildGooglePlayDialog ().create ();
    }

    /**
     * Launch Google Play
     * ダイアログ 0 - Google Playで評価：「Google Play」へリンクする
     * ダイアログ 1 - お問い合わせする：アンケート「お問合せフォーム」にリンクする
     * ダイアログ 2 - 問題を報告する：アプリの問題を「お問合せフォーム」にリンクする
     */
    void initDialogs() {
        ratingDialog = buildRatingFeedbackDialog ().create ();
        googlePlayDialog = buildGooglePlayDialog ().create ();
    }

    /**
     * ダイアログ 0 - Google Playで評価：「Google Play」へリンクする
     */
    public AlertDialog.Builder buildGooglePlayDialog() {
        asActivity ();
        return new AlertDialog.Builder (this).setTitle (R.string.ask_go_google_play_title)
                .setMessage (R.string.ask_go_google_play)
                .setPositiveButton (R.string.go_google_play_now, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.resetRatingPrompt ();

                        globalState.setRated (true);
                        dialogInterface.dismiss ();
                        openMarket ();
                    }
                }).setNeutralButton (R.string.ask_later, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.incrementRatingPrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setNegativeButton (R.string.dont_bug_me, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.resetRatingPrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setCancelable (true).setOnKeyListener (new DialogInterface.OnKeyListener () {


                    // Returning true consumes every key, not only Back; Back counts as a later
                    // answer and dismisses.
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            globalState.incrementRatingPrompt ();
                            dialogInterface.dismiss ();
                        }
                        return true;
                    }
                });
    }

    /**
     * ダイアログ 0 - Google Playで評価：「Google Play」へリンクする
     */
    public AlertDialog.Builder buildLikeDialog() {
        asActivity ();
        return new AlertDialog.Builder (this).setTitle (R.string.app_rating)
                .setItems (R.array.app_rating_choices, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String.format ("User rating chose = %d", i);
                        switch (i) {
                            case 0:
                                // googlePlayDialog is created in initDialogs and
                                // initRatingDialogs; the check covers a tap before either has run.
                                if (googlePlayDialog != null) {
                                    googlePlayDialog.show ();
                                }

                                dialogInterface.dismiss ();
                                break;
                            case 1: {
                                String.format ("Lik Dialog go ContactUs.");
                                String contactUsUrl =
                                        getString (R.string.server_base_url) + "m/contactus";
                                startActivity (WebActivity.createIntent (getApplicationContext (),
                                        contactUsUrl, getString (R.string.menu_contact_us)));
                                // Leaving for the contact page resets the like counter, as
                                // don't-bug-me does.
                                globalState.resetLikePrompt ();
                                dialogInterface.dismiss ();
                            }
                            break;
                            case 2: {
                                String.format ("Lik Dialog go ReportIssue");
                                String reportIssueUrl =
                                        getString (R.string.server_base_url) + "m/ReportIssue";
                                startActivity (WebActivity.createIntent (getApplicationContext (),
                                        reportIssueUrl, getString (R.string.report_problem)));
                                globalState.resetLikePrompt ();
                                dialogInterface.dismiss ();
                            }
                            break;

                        }
                    }
                }).setPositiveButton (R.string.ask_later, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Later increments the like counter; Back does the same through the key
                        // listener below.
                        globalState.incrementLikePrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setNegativeButton (R.string.dont_bug_me, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.resetLikePrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setCancelable (true).setOnKeyListener (new DialogInterface.OnKeyListener () {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            globalState.incrementLikePrompt ();
                            dialogInterface.dismiss ();
                        }
                        return true;
                    }
                });
    }

    /**
     * ダイアログ 0 - Google Playで評価：「Google Play」へリンクする
     */
    public AlertDialog.Builder buildRatingFeedbackDialog() {
        asActivity ();
        return new AlertDialog.Builder (this).setTitle (R.string.app_rating)
                .setItems (R.array.app_rating_choices, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        String.format ("User rating choise = %d", i);
                        switch (i) {
                            case 0:
                                // Choice 0 hands off to the Google Play dialog, whose buttons then
                                // decide how the counter changes.
                                if (googlePlayDialog != null) {
                                    googlePlayDialog.show ();
                                }
                                dialogInterface.dismiss ();
                                break;
                            case 1: {
                                String.format ("Rating Dialog go ContactUs.");
                                String contactUsUrl =
                                        getString (R.string.server_base_url) + "m/contactus";
                                startActivity (WebActivity.createIntent (getApplicationContext (),
                                        contactUsUrl, getString (R.string.menu_contact_us)));
                                // Going to contact or report resets the rating counter, like
                                // don't-bug-me.
                                globalState.resetRatingPrompt ();
                                dialogInterface.dismiss ();
                            }
                            break;
                            case 2: {
                                String.format ("Rating Dialog go ReportIssue.");
                                String reportIssueUrl =
                                        getString (R.string.server_base_url) + "m/ReportIssue";
                                startActivity (WebActivity.createIntent (getApplicationContext (),
                                        reportIssueUrl, getString (R.string.report_problem)));
                                globalState.resetRatingPrompt ();
                                dialogInterface.dismiss ();
                            }
                            break;

                        }
                    }
                }).setPositiveButton (R.string.ask_later, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.incrementRatingPrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setNegativeButton (R.string.dont_bug_me, new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        globalState.resetRatingPrompt ();
                        dialogInterface.dismiss ();
                    }
                }).setCancelable (true).setOnKeyListener (new DialogInterface.OnKeyListener () {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Back counts as later and increments the counter; other keys are consumed
                        // and ignored.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            globalState.incrementRatingPrompt ();
                            dialogInterface.dismiss ();
                        }
                        return true;
                    }
                });
    }

    /**
     * 取得したロケーションを保存し、送信する
     */
    public void handleLocation(Location location) {
        // The fix time is saved first, so requestLocationIfStale treats the location as fresh from
        // now on whatever happens next.
        globalState.saveLastLocTime ();

        // Only a better fix replaces lastLocation, but the update sent below always uses the
        // incoming location.
        if (LocationHelper.isBetterLocation (location, lastLocation)) {
            lastLocation = location;

            String.format ("New Location used");
        }
        String loc = "Current = " + location.toString ();
        String.format (loc);
        // updateAddress fills locality and subLocality on the helper, which are read on the next
        // line, so the order must stay.
        locationHelper.updateAddress (location);
        sendLocationUpdate (location, locationHelper.locality, locationHelper.subLocality);
    }

    /**
     * Opens the personal message screen directly, without going through the menu.
     */
    public void openPersonalMessages() {
        startActivity (new Intent (this, PersonalMessageActivity.class));
    }

    /**
     * The base class is called first; the rest applies only when the profile is the signed-in
     * member's own.
     */
    @Override
    public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse response) {
        super.onViewProfileSuccess (memberInfo, response);
        if (memberInfo.getId () != null && globalState.getUserId () == memberInfo.getId ()) {
            // Saves the profile fields and the free and referral tokens from the response.
            globalState
                    .saveProfilePrefs (response.getMemberInfo (), response.getFreeToken (), response.getReferalToken ());
            // VIP check
            boolean isVip = false;
            boolean wasVip = globalState.isVip ();
            // Membership is read from the response's member info, and a member counts as VIP only
            // when the type is VIP; a missing membership means not VIP.
            MembershipInfo membershipInfo = response.getMemberInfo ().getMembershipInfo ();
            if (membershipInfo != null && membershipInfo.getType () == MembershipTypeInfo.VIP) {
                isVip = true;
            }
            // The stored flag is written only when it changes; the valid-to date is stored on
            // every VIP answer.
            if (wasVip != isVip) {
                globalState.setVip (isVip);
            }
            if (isVip) {
                globalState.setVipValidTo (membershipInfo.getValidTo ());
            }
            // Redraws the drawer's purchase button and VIP status from the values just stored.
            updateVipStatus ();
        }
    }

    /**
     * メンバーリストを開く
     *
     * @param title
     * @param service
     * @param enableFilter
     */
    public void openMemberList(String title, final String service, boolean enableFilter) {
        // Shorthand for a list without distances that is not the who-browsed-me list.
        openMemberListWithOptions (title, service, enableFilter, false, false);
    }

    /**
     * Recounts unread messages, updates the badge and rebuilds the menu.
     */
    @Override
    public void onConversationCountChanged() {
        long pmCount = getNewPersonalMessageCount ();
        updateBadge (pmCount, conversationBadge);
        String.format ("onPMNotificationChange: pmCount = %d", pmCount);
        asActivity ();
        invalidateOptionsMenu ();
    }

    /**
     * メンバーリストを開く
     *
     * @param title
     * @param service
     * @param enableFilter
     * @param showDistance
     */
    public void openMemberListFiltered(String title, String service, boolean enableFilter,
                                       boolean showDistance) {
        // Like openMemberList, but lets the caller show distances.
        openMemberListWithOptions (title, service, enableFilter, showDistance, false);
    }

    /**
     * メンバーリストを開く
     *
     * @param title
     * @param service
     * @param enableFilter
     * @param showDistance
     * @param isWhoBrosedMe   true: あしあと
     */
    public void openMemberListWithOptions(String title, String service, boolean enableFilter,
                                          boolean showDistance, boolean isWhoBrosedMe) {

        MemberListFragment.MemberListArguments args =
                new MemberListFragment.MemberListArguments ();
        args.service = service;
        args.enableFilter = enableFilter;
        args.showDistance = showDistance;
        args.isWhoBrosedMe = isWhoBrosedMe;
        Bundle b = new Bundle ();
        b.putSerializable (MemberListFragment.MemberListArguments.class.getName (), args);

        b.putString ("title", title);
        asActivity ();
        Intent i = new Intent (this, MemberListFragmentActivity.class);
        asActivity ();
        asActivity ();
        startActivity (new Intent (this, MemberListFragmentActivity.class).putExtras (b));
    }

    /**
     * NotifyFragment ダイアログを開く
     */
    public void showNotifyListingDialog() {
        // Opens the notification list over the screen; its ServiceArgs are stored under the class
        // name key.
        NotifyFragment.ServiceArgs args = new NotifyFragment.ServiceArgs ();
        NotifyFragment newDialog = new NotifyFragment ();
        newDialog.setTitle (getString (R.string.notify_listing));
        Bundle b = new Bundle ();
        b.putSerializable (NotifyFragment.ServiceArgs.class.getName (), args);
        newDialog.setArguments (b);
        showOverScreen (newDialog);
    }

    /**
     * Shows the fragment over the whole screen, opaque and keeping taps to itself; Back closes it.
     */
    private void showOverScreen(Fragment fragment) {
        // Adding to android.R.id.content puts the fragment over everything, and the back stack
        // entry makes Back remove it.
        getSupportFragmentManager ().beginTransaction ().add (android.R.id.content, fragment)
                .addToBackStack (null).commit ();
        // Runs the transaction now so the fragment's view exists; without this getView() below
        // would still be null.
        getSupportFragmentManager ().executePendingTransactions ();
        // A white background hides the screen behind, and a clickable view keeps taps from
        // reaching it.
        fragment.getView ().setBackgroundColor (android.graphics.Color.WHITE);
        fragment.getView ().setClickable (true);
    }

    /**
     * A notification's blog post, shown over the screen as the notification list is
     */
    public void showBlogPost(com.obmetra.service.BlogPostInfo blogPostInfo) {
        // Wraps the post in DetailArgs under its class name and shows the detail fragment over the
        // screen.
        com.obmetra.android.member.BlogPostDetailFragment.DetailArgs args = new com.obmetra.android.member.BlogPostDetailFragment.DetailArgs ();
        com.obmetra.android.member.BlogPostDetailFragment blogFrag = new com.obmetra.android.member.BlogPostDetailFragment ();
        args.blogPostInfo = blogPostInfo;
        Bundle b = new Bundle ();
        b.putSerializable (com.obmetra.android.member.BlogPostDetailFragment.DetailArgs.class.getName (), args);
        blogFrag.setArguments (b);
        showOverScreen (blogFrag);
    }

    /**
     * Writes a count into a badge: 0 hides it, 1 to 99 shows the number, 100 or more shows "99+".
     * Example: 7 shows "7", 250 shows "99+". A null view, before the menu exists, does nothing.
     */
    public void updateBadge(long count, TextView textView) {
        String.format ("textView is null? %b", textView == null);
        if (textView != null) {
            if (count == 0) {
                textView.setVisibility (View.GONE);
            } else {
                if (count < 100) {
                    textView.setText ("" + count);
                } else {
                    // >= 100
                    textView.setText ("99+");
                }
            }
            textView.postInvalidate ();
        }
    }

    /**
     * Fills both badges from the current counts; onCreateOptionsMenu calls it once the views
     * exist.
     */
    public void updateBadges() {
        updateBadge (getNewPersonalMessageCount (), conversationBadge);
        updateBadge (getNewFriendInvitationCount (), friendInvitationBadge);
    }

    /**
     * Asks both providers for one fix each; the first fix to arrive reaches locationListener,
     * which removes the listener and so cancels the other pending request.
     */
    void requestLocationUpdates() {
        locationManager.requestSingleUpdate (LocationManager.NETWORK_PROVIDER, locationListener, null);
        locationManager.requestSingleUpdate (LocationManager.GPS_PROVIDER, locationListener, null);
    }

    /**
     * VIP members see their status and no purchase button; others see the opposite. The valid-to
     * line uses the pattern yyyy/MM/dd HH:mm and is left unchanged when no date is stored.
     */
    public void updateVipStatus() {
        if (globalState.isVip ()) {
            hideViews (purchaseButton);
            showViews (vipStatusContainer);

            Date validTo = globalState.getVipValidTo ();

            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm");

            if (validTo != null) {
                vipValidToText.setText (getString (R.string.vip_valid_to, sdf.format (validTo)));
            }
        } else {
            showViews (purchaseButton);
            hideViews (vipStatusContainer);
        }
    }

    /**
     * Same as onConversationCountChanged, for friend invitations.
     */
    @Override
    public void onFriendInvitationCountChanged() {
        long fiCount = getNewFriendInvitationCount ();
        updateBadge (fiCount, friendInvitationBadge);
        String.format ("onFINotificationChange: pmCount = %d", fiCount);
        asActivity ();
        invalidateOptionsMenu ();
    }

    /**
     * When the location provider returns a result
     */
    LocationListener locationListener = new LocationListener () {
        // Handles the fix and then removes this listener, so each requestLocationUpdates yields at
        // most one handled fix.
        public void onLocationChanged(final Location location) {
            if (locationListener == null)
                return;
            handleLocation (location);
            locationManager.removeUpdates (this);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener () {
        @Override
        public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            runOnUiThread (new Runnable () {
                @Override
                public void run() {

                    // Is it a failure?
                    if (result.isFailure ()) {
                        showComplaint ("Failed to query inventory: " + result);
                        return;
                    }

                    /*
                     * Check for items we own. Notice that for each purchase, we check
                     * the developer payload to see if it's correct!
                     */
                    TabbedMainActivity.this.inventory = inventory;

                    boolean hasActiveInAppPurchase = false;

                    // Each purchase is matched to the user by its developer payload, or, when that
                    // is empty, by the account id in its account identifiers.
                    if (TabbedMainActivity.this.inventory.getAllPurchases ().size () > 0) {

                        for (com.android.billingclient.api.Purchase purchase : TabbedMainActivity.this.inventory.getAllPurchases ()) {

                            String userKey = purchase.getDeveloperPayload ();
                            if (StringUtils.isEmpty (userKey)) {
                                userKey = purchase.getAccountIdentifiers ().getObfuscatedAccountId ();
                            }

                            // The key must equal the user id as text. Example: for user id 42 only
                            // purchases keyed "42" count; others are skipped.
                            if (!StringUtils.equals (userKey, globalState.getUserId () + "")) {
                                continue;
                            }

                            // Let's Get Item type, inapp or subs.
                            com.android.billingclient.api.SkuDetails skuDetails =
                                    TabbedMainActivity.this.inventory.getSkuDetails (purchase.getSkus ().get (0));
                            // Only the first product of a purchase is checked; a purchase without
                            // stored details is skipped.
                            if (skuDetails != null) {

                                // Dose this item have In-App Item?
                                if (skuDetails.getType ().equals ("inapp")) {
                                    // Mark that this would be In-App item.
                                    hasActiveInAppPurchase = true;
                                    // One item is enough. break this loop
                                    break;
                                }
                            }
                        }
                    }
                    // An in-app item is owned: open the purchase screen.
                    if (hasActiveInAppPurchase) {
                        asActivity ();
                        startActivity (new Intent (TabbedMainActivity.this, PurchaseActivity.class));
                    }
                }
            });
        }
    };

    // Callback for when a purchase is finished
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener () {
        // Receives the outcome of launchPurchaseFlow; the checks run in order: cancelled is
        // silent, failure complains, then verification, then the product decides what follows.
        public void onPurchaseFinished(final BillingResult result, final com.android.billingclient.api.Purchase purchase) {

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            runOnUiThread (new Runnable () {

                @Override
                public void run() {
                    if (result.isCancelled ()) {
                        return;
                    }
                    // Is it a failure?
                    if (result.isFailure ()) {
                        showComplaint ("Error purchasing: " + result);
                        return;
                    }


                    if (!verifyPurchase (purchase)) {
                        showComplaint ("Error purchasing. Authenticity verification failed.");
                        return;
                    }

                    // The test product is consumed at once so it can be bought again; the premium
                    // product shows a thank-you and sets premiumPurchased.
                    if (purchase.getSkus ().get (0).equals (ProductSku.TEST_PURCHASED.getSku ())) {
                        // test item: consume it
                        billingHelper.consumeAsync (purchase, consumeListener);


                    } else if (purchase.getSkus ().get (0).equals (ProductSku.SKU_PREMIUM.getSku ())) {
                        // bought the premium upgrade!

                        showAlert ("Thank you for upgrading to premium!");

                        premiumPurchased = true;
                    }
                }
            });
        }
    };

    // Called when consumption is complete
    BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener () {
        // Receives the result of consumeAsync for both the test event and a test purchase; only a
        // failure is reported to the user.
        public void onConsumeFinished(final com.android.billingclient.api.Purchase purchase, final BillingResult result) {

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            runOnUiThread (new Runnable () {
                @Override
                public void run() {
                    if (result.isSuccess ()) {
                        if (purchase.getSkus ().get (0).equalsIgnoreCase (ProductSku.TEST_PURCHASED.getSku ())) {
                        }
                    } else {
                        showComplaint ("Error while consuming: " + result);
                    }
                }
            });
        }
    };

    /**
     * One drawer entry: the label it shows, which toString returns for the ArrayAdapter, the
     * service passed to the member list, and whether that list allows filtering.
     */
    private class DrawerItem {
        @Override
        public String toString() {
            return label;
        }

        public String label;
        public String service;
        public boolean enableFilter;

    }

    /**
     * Maps pager positions to fragments and tab titles; the title of each tab reads the live
     * unread counts.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super (fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            switch (position) {
                case 0:
                    return new MemberHomeFragment ();
                case 1:
                    return new PersonalMessageFragment ();
                case 2:
                    return FriendInvitationFragment
                            .newInstance (1, FriendInvitationFragment.InvitationType.MAIN);
                default:
                    return SectionFragment.newInstance (position + 1);
            }
        }

        @Override
        public int getCount() {
            // The pager asks only for positions below this count, so with 1 only the home page is
            // created.
            return 1;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString (R.string.home);
                case 1:
                    // Example: with 3 unread messages the title is the conversation string
                    // followed by "(3)"; with none, the plain string.
                    long pmCount = getNewPersonalMessageCount ();
                    if (pmCount > 0) {
                        return getString (R.string.conversation) + String.format ("(%d)", pmCount);
                    } else {
                        return getString (R.string.conversation);
                    }
                case 2:
                    long fiCount = getNewFriendInvitationCount ();
                    if (fiCount > 0) {
                        return getString (R.string.friend_invitation) + String
                                .format ("(%d)", fiCount);
                    } else {
                        return getString (R.string.friend_invitation);
                    }
                default:
                    // Positions past 2 have no title.
                    return null;
            }
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class SectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            // The number goes in the arguments bundle rather than a field, so it is kept when the
            // system recreates the fragment.
            SectionFragment fragment = new SectionFragment ();
            Bundle args = new Bundle ();
            args.putInt (ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments (args);
            return fragment;
        }

        public SectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate (R.layout.fragment_tabbed_main, container, false);
            TextView textView = rootView.findViewById (R.id.section_label);
            textView.setText (getString (R.string.section_format,
                    getArguments ().getInt (ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * Uses the ArrayAdapter's text view and adds an icon for the three age-range listings, matched
     * by label text.
     */
    class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

        public DrawerListAdapter(Context context, int textViewResourceId, List<DrawerItem> items) {
            super (context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView (position, convertView, parent);
            Drawable icon = null;
            // Labels are compared with the localized strings, so an entry gets an icon only if its
            // label is exactly one of those strings.
            if (super.getItem (position).label
                    .equals (getString (R.string.member_listing_women18To25))) {
                icon = getContext ().getResources ().getDrawable (R.drawable.ic_women_26);

            } else if (super.getItem (position).label
                    .equals (getString (R.string.member_listing_women26To35))) {
                icon = getContext ().getResources ().getDrawable (R.drawable.ic_women_35);
            } else if (super.getItem (position).label
                    .equals (getString (R.string.member_listing_women36To45))) {
                icon = getContext ().getResources ().getDrawable (R.drawable.ic_women_45);
            }

            // The icon is cleared when none matches because the row view may be recycled from an
            // entry that had one.
            if (icon != null) {
                v.setCompoundDrawablesWithIntrinsicBounds (icon, null, null, null);
            } else {
                v.setCompoundDrawablesWithIntrinsicBounds (null, null, null, null);
            }

            v.invalidate ();
            return v;
        }
    }
}
