package com.obmetra.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.PlusOneButton;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obmetra.a.R;
import com.obmetra.android.billing.BillingEvent;
import com.obmetra.android.billing.ProductSku;
import com.obmetra.android.billing.util.BillingHelper;
import com.obmetra.android.billing.util.BillingHelper.ConsumeFinishedListener;
import com.obmetra.android.billing.util.BillingHelper.InventoryListener;
import com.obmetra.android.billing.util.BillingHelper.PurchaseFinishedListener;
import com.obmetra.android.billing.util.BillingHelper.SetupFinishedListener;
import com.obmetra.android.billing.util.BillingResult;
import com.obmetra.android.billing.util.Inventory;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.framework.ProfileAndCountListener;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.member.BlogPostDetailFragment;
import com.obmetra.android.member.MemberHomeFragment;
import com.obmetra.android.member.MemberListFragment;
import com.obmetra.android.member.MemberProfileFragment;
import com.obmetra.android.member.PhotoAlbumFragment;
import com.obmetra.android.member.PurchaseActivity;
import com.obmetra.android.member.TextHolder;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.privatemessage.ConversationListFragment;
import com.obmetra.android.privatemessage.FIMainFragment;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipInfo;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.ViewProfileResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout named here supplies every view looked up by id in this class, including the drawer,
 * the content frame and the injected views below.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends OrmLiteFragmentActivity implements ProfileAndCountListener {
    static final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Injected from the content layout; onResume and updateVipStatus use these views, so
     * activity_main must contain each id.
     */
    @InjectView(R.id.plus_one_button) PlusOneButton plusOneButton;
    @InjectView(R.id.action_purchase) Button purchaseButton;
    @InjectView(R.id.vip_status_container) LinearLayout vipStatusContainer;
    @InjectView(R.id.txt_vip_valid_to) TextView vipValidToView;
    /**
     * Used by requestSingleLocationUpdate and handed to LocationHelper at the end of onCreate.
     */
    @Inject LocationManager locationManager;
    /**
     * Created as the last step of onCreate; updateLocation calls updateAddress on it and then
     * reads its locality and subLocality fields.
     */
    LocationHelper locationHelper;
    
    /**
     * The title to show while the drawer is closed; setTitle and onDrawerOpened store into it and
     * onDrawerClosed puts it back on the action bar.
     */
    private CharSequence title;
    
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View drawerView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The activity title captured in onCreate, shown on the action bar while the drawer is open.
     */
    private CharSequence drawerTitle;

    /**
     * Number used for the next fragment tag, "_" plus this value. onSaveInstanceState saves it and
     * onCreate looks up tags "_0" to "_(count-1)". onBackPressed resets it to the stack size, so
     * after popping [A, B, C] to [A, B] it becomes 2 and the next fragment is tagged "_2".
     */
    int fragmentCount;
    /**
     * Mirrors the fragments added to the content frame, bottom to top; the top one is visible and
     * the rest are hidden. It is created in onCreate, so the show methods need onCreate to have
     * run first.
     */
    Stack<Fragment> fragmentStack;
    /**
     * Wraps drawerItems; a count of zero is what loadDrawerItemsIfEmpty and startLocationLookup
     * take to mean the items are not loaded yet.
     */
    DrawerItemAdapter drawerAdapter;
    /**
     * Badge text views inside the menu's action views; they stay null until onCreateOptionsMenu
     * runs, which is why setCountText checks for null.
     */
    TextView pmCountView;
    TextView fiCountView;
    /**
     * Set to true only by the purchase callback when the premium SKU is bought.
     */
    boolean isPremium;
    /**
     * Both dialogs are built once in onCreate; onResume shows the choice dialog, and picking its
     * first item shows ratingDialog.
     */
    Dialog ratingChoiceDialog;
    Dialog ratingDialog;

    /**
     * gcm may be created lazily on the background thread in registerInBackground; registrationId
     * is written there and read by sendRegistrationToServer.
     */
    GoogleCloudMessaging gcm;
    Context appContext;
    String registrationId;
    /**
     * The best fix so far as judged by LocationHelper.isBetterLocation.
     */
    Location lastLocation;
    
    /**
     * True while an FIMainFragment or ConversationListFragment is in fragmentStack, so a repeated
     * tap returns to that instance instead of pushing another. onBackPressed, onFragmentRemoved
     * and showMemberList clear them.
     */
    private boolean fiFragmentShown = false;
    private boolean conversationShown = false;
    /**
     * Set by onRestart; onStart uses it to skip reloading the profile when the activity comes back
     * with fragments already present.
     */
    boolean wasRestarted = false;
    
    /**
     * The same list object is handed to the adapter in onCreate, so items appended by
     * loadDrawerItems show up after notifyDataSetChanged.
     */
    List<DrawerItem> drawerItems = new ArrayList<MainActivity.DrawerItem>();
    MemberHomeFragment memberFragment;
    /**
     * onCreate's saved bundle; startLocationLookup adds the default home fragment only when this
     * is null, so a recreated activity does not stack a second home fragment on top of the
     * restored ones.
     */
    Bundle savedState = null;
    // GCM sender id
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Filled by inventoryListener after a successful query; onEvent(BillingEvent) reads it, so it
     * is null until that query has finished.
     */
    Inventory billingInventory;
    /**
     * Created in onCreate; every billing callback checks it for null and returns early.
     */
    BillingHelper billingHelper;

    public MainActivity() {
        new AtomicInteger();
    }
    
    /**
     * Reads versionCode for this app's own package; the GCM cache uses it to tell whether a stored
     * registration ID belongs to the running build. A missing package becomes a RuntimeException.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Opens a private preferences file named after MainActivity's package; it holds the GCM
     * "registration_id" and "appVersion" keys.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getPackage().getName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no ID is stored or when the stored version stamp differs from the current
     * versionCode, which sends onCreate down the register-again path. Example: stored appVersion 5
     * and current versionCode 6 give "". A missing stamp reads as Integer.MIN_VALUE and cannot
     * match, because Android versionCode values are positive.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");

        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);

        if (registeredVersion != getVersionCode(context)) {
            return "";
        }

        return registrationId;
    }

    /**
     * Handle logic when clicked drawer item.
     * @param adapter
     * @param position
     */
    private void openDrawerItem(Adapter adapter, int position) {
        // The adapter passed in is drawerAdapter, so each item is a DrawerItem; its constructor
        // sets selected to false, and that value becomes the list's filter flag.
        DrawerItem item = (DrawerItem)adapter.getItem(position);
        showFilteredMemberList(item.title, item.url, item.selected); 
    }

    private void registerInBackground() {
        String.format("RegisterGCM");
        // gcm.register blocks on the network, so it runs on an AsyncTask worker thread; the
        // message it returns reaches onPostExecute, which does nothing with it.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                String.format("RegisterGCM task started");
                String msg = "";
                try {
                    // Created from the application context when onCreate's Play Services check did
                    // not already set gcm.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(appContext);
                    }
                    // On IOException nothing is stored, so the preferences still hold no valid ID
                    // and the next launch tries again.
                    registrationId = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + registrationId;
                    String.format(msg);

                    // The server is told first and the ID is persisted afterwards; later launches
                    // find the stored ID and only resend it from onCreate.
                    sendRegistrationToServer();
                    // Persist the regID - no need to register again.
                    storeRegistrationId(appContext, registrationId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    String.format(msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute("");
    }

    /**
     * Sends the current registrationId field; it runs on the background thread after a fresh
     * registration and on the UI thread when onCreate finds a cached ID.
     */
    private void sendRegistrationToServer() {
        String.format("regId In pref = " + globalState.getStringPref("registration_id", "No value"));
        registerGcm(registrationId);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Stamps the ID with the current versionCode so getRegistrationId drops it after an app
        // update; commit writes synchronously, which is acceptable here because the caller runs on
        // a worker thread.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getVersionCode(context);

        String msg = "Saving regId on app version " + appVersion;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
    
    /**
     * Arguments are set before the fragment is added. The tag uses the current count, then the
     * count goes up: with fragmentCount 2 the fragment is tagged "_2" and the count becomes 3. The
     * previous top is hidden in the same transaction. The stack is pushed right after commit,
     * while the transaction itself is applied later by the fragment manager.
     */
    public void showFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        // Add the new fragment to the stack
        transaction.setCustomAnimations(
            R.anim.enter_from_right, R.anim.exit_to_left,
            R.anim.enter_from_left, R.anim.exit_to_right);
        // add instead of replace keeps the lower fragments attached, so their views and state are
        // still there when onBackPressed shows them again.
        transaction.add(
            R.id.content_frame,
            fragment,
            "_" + fragmentCount++);
        transaction.setTransitionStyle(android.R.anim.fade_in);
        if (fragmentStack.size() > 0) {
            transaction.hide(fragmentStack.lastElement());
        }
        transaction.commit();
        
        fragmentStack.push(fragment);
    }
    
    /**
     * Appends three fixed entries whose relative service paths become MemberListFragment's
     * service; calling it twice would duplicate them, which loadDrawerItemsIfEmpty prevents.
     */
    public void loadDrawerItems() {
        drawerItems.add(new DrawerItem(getString(R.string.member_listing_friend), "json/member/friend"));
        drawerItems.add(new DrawerItem(getString(R.string.member_listing_i_browsed), "json/member/browsed"));
        drawerItems.add(new DrawerItem(getString(R.string.member_listing_who_browsed_me), "json/member/whoBrowsedMe"));
    }

    /**
     * A stored time of -1 means no fix was ever saved. The limit is 1000*60*60*2 = 7,200,000 ms; a
     * fix saved three hours ago (10,800,000 ms) is stale and triggers a new request.
     */
    void requestLocationIfStale() {
        // 2 hours in millis
        if(globalState.getLastLocTime() == -1 || System.currentTimeMillis() - globalState.getLastLocTime() > 1000 * 60 * 60 * 2 ) {
            // stale or not set
            requestSingleLocationUpdate();
        }
    }
    
    /**
     * Registered for single updates on both the network and GPS providers; only onLocationChanged
     * does work.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if( locationListener == null) {
                return; // just discard
            }
            // The first fix to arrive is used, and removeUpdates then drops this listener from
            // every provider, so a later fix from the other provider is not delivered.
            updateLocation(location); 
            locationManager.removeUpdates(this);
        }
    };

    /**
     * When Play Services are missing, a user-recoverable error shows the platform dialog with
     * request code 9000 and any other error finishes the activity; both return false. onCreate
     * uses the result to decide on GCM, and onResume calls it again, so the dialog can reappear on
     * every resume.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Reached from onViewProfileSuccess for the user's own profile. The paused and destroyed flags
     * stop it from committing a fragment transaction or asking for permission on an activity that
     * is not in the foreground.
     */
    protected void startLocationLookup() {        
        if(isPaused) {
            return;
        }
        
        if(isDestroyed) {
            return;
        }
        
        // set default fragment
        if (savedState == null && drawerAdapter.getCount() > 0) {
            // The default screen is pushed only on a fresh start with drawer items loaded; the
            // instance is also kept in memberFragment.
            showFragment(memberFragment = new MemberHomeFragment(), null);
        }

        // From Android M the fine-location permission is requested at runtime and the answer comes
        // back to onRequestPermissionsResult under code 10004; before M it was granted at install
        // time.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if(checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 10004 );
            } else {
                requestLocationIfStale();
            }
        } else {
            requestLocationIfStale();
        }
    }

    /**
     * Positive marks the app as rated and opens the store, neutral and Back count one more
     * postponement, and negative resets the prompt. Returning true for every key means the
     * dialog's default key handling never runs, so Back is handled only by this listener.
     */
    public AlertDialog.Builder buildRatingDialogBuilder() {
        asActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_rating).setMessage(R.string.ask_go_google_play)
            .setPositiveButton(R.string.go_google_play_now, new DialogInterface.OnClickListener() {    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The prompt counter is reset before the rated flag is set, so
                    // shouldShowRatingPrompt does not offer the prompt again.
                    globalState.resetRatingPrompt();
                    globalState.setRated(true);
                    dialog.dismiss();
                    openMarket();                    
                }
            })
            .setNeutralButton(R.string.ask_later, new DialogInterface.OnClickListener() {    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    globalState.incrementRatingPrompt();
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.dont_bug_me, new DialogInterface.OnClickListener() {    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    globalState.resetRatingPrompt();
                    dialog.dismiss();
                }
            })
            .setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        globalState.incrementRatingPrompt();
                        dialog.dismiss();
                    } 
                    return true;
                }
            });
        return builder;
    }
    
    /**
     * The item index picks the action: 0 opens ratingDialog, 1 opens the contact page and 2 the
     * issue-report page, each in a WebViewFragment on the stack. Cases 1 and 2 also count a
     * postponement, as do the later button and Back.
     */
    public AlertDialog.Builder buildRatingChoiceBuilder() {
        asActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_rating)
            .setItems(R.array.app_rating_choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String.format("User rating choise = %d", which);                    
                    Bundle bundle;
                    switch(which) {
                    case 0:
                        // ratingDialog is created after this builder in createRatingDialogs; by
                        // the time a user can click, both exist.
                        if(ratingDialog != null) {
                            ratingDialog.show();
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        String.format("go to comment.");
                        bundle = new Bundle();
                        bundle.putString("URL", getString(R.string.server_base_url) + "m/contactus");
                        showFragment(new WebViewFragment(), bundle);
                        globalState.incrementRatingPrompt();
                        dialog.dismiss();
                        break;
                    case 2:
                        String.format("go to comment.");
                        bundle = new Bundle();
                        bundle.putString("URL", getString(R.string.server_base_url) + "m/ReportIssue");
                        showFragment(new WebViewFragment(), bundle);
                        globalState.incrementRatingPrompt();
                        dialog.dismiss();
                        break;
                    }
                }
            }).setPositiveButton(R.string.ask_later, new DialogInterface.OnClickListener() {    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        globalState.incrementRatingPrompt();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dont_bug_me, new DialogInterface.OnClickListener() {    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        globalState.resetRatingPrompt();
                        dialog.dismiss();
                    }
                }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            globalState.incrementRatingPrompt();
                            dialog.dismiss();
                        } 
                        return true;
                    }
                });
        return builder;
    }

    /**
     * Opens the photo album fragment in SELF mode; the arguments are stored under the AlbumArgs
     * class name, the key that fragment reads.
     */
    public void showSelfProfile() {
        PhotoAlbumFragment.AlbumArgs albumArgs = new PhotoAlbumFragment.AlbumArgs();
        albumArgs.mode = PhotoAlbumFragment.AccessMode.SELF;
        albumArgs.viewMode = PhotoAlbumFragment.ViewMode.FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhotoAlbumFragment.AlbumArgs.class.getName(), albumArgs);
        showFragment(new PhotoAlbumFragment(), bundle);
    }
    
    /**
     * Clears the matching "shown" flag so the next showConversation or showFriendInvitations
     * creates a new instance; the two show methods call it for each fragment they pop.
     */
    public void onFragmentRemoved(Fragment frag) {
        if (frag instanceof FIMainFragment) {
            fiFragmentShown = false;
        }
        if (frag instanceof ConversationListFragment) {
            conversationShown = false;
        }
    }

    /**
     * Both dialogs are built once; the choice dialog reads the ratingDialog field only when
     * clicked, so the order of these two lines does not matter for it.
     */
    void createRatingDialogs() {
        ratingChoiceDialog = buildRatingChoiceBuilder().create();
        ratingDialog = buildRatingDialogBuilder().create();
    }
    
    @Override
    public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse ret) {
        super.onViewProfileSuccess(memberInfo, ret);
        if (memberInfo.getId() != null
                && memberInfo.getId() == globalState.getUserId()) {
            globalState.saveProfilePrefs(ret.getMemberInfo(), ret.getFreeToken(), ret.getReferalToken());
            boolean wasVIP = globalState.isVip();
            MembershipInfo membershipInfo = ret.getMemberInfo().getMembershipInfo();
            boolean isVIP =  (membershipInfo != null && membershipInfo.getType() == MembershipTypeInfo.VIP);
            // The VIP flag is written only when it changed.
            if (wasVIP != isVIP) {
                globalState.setVip(isVIP);
            }
            if (isVIP) {
                globalState.setVipValidTo(membershipInfo.getValidTo());
            }
            updateVipStatus();
            startLocationLookup();
        }        
    }
    
    /** 
     * Call this to update location and address
     * */
    public void updateLocation(Location loc) {
        // The time is saved first, so the two-hour staleness window restarts even when the new fix
        // is not better than lastLocation.
        globalState.saveLastLocTime();
        // lastLocation is replaced only by a better fix, but the address lookup and the server
        // update below always use the fix just received.
        if(LocationHelper.isBetterLocation(loc, lastLocation)) {
            lastLocation = loc;
            String.format("New Location used");
        }
        String.format("Current = " + loc.toString());
        // updateAddress fills the locality fields read in the next call, so it must run first.
        locationHelper.updateAddress(loc);
        sendLocationUpdate(loc, 
                locationHelper.locality,
                locationHelper.subLocality);
    }
    
    /**
     * Builds a detail fragment for one blog post; the bundle is set here and set again on the same
     * fragment inside showFragment.
     */
    public void showBlogPost(BlogPostInfo blogPostInfo) {
        BlogPostDetailFragment.DetailArgs args = new BlogPostDetailFragment.DetailArgs();
        BlogPostDetailFragment blogFrag = new BlogPostDetailFragment();
        args.blogPostInfo = blogPostInfo;
        blogFrag.setTitle("Blog Post Detail");
        Bundle bundle = new Bundle();
        bundle.putSerializable(BlogPostDetailFragment.DetailArgs.class.getName(), args);
        blogFrag.setArguments(bundle);
        showFragment(blogFrag, bundle);
    }
    
    /**
     * Plain list without distances, as used by drawer clicks.
     */
    public void showFilteredMemberList(String title, String url, boolean filtered) {
        showMemberList(title, url, filtered, false, false);
    }
    
    /**
     * Same as showMemberList but lets a location search turn on distance display.
     */
    public void showMemberListWithDistance(String title, String url, boolean filtered, boolean isFromLocationSearch) {
        showMemberList(title, url, filtered, isFromLocationSearch, false);
    }

    /**
     * Display list of members.
     * @param title
     * @param url
     * @param filtered
     * @param isFromLocationSearch
     * @param isWhoBrowsedMe
     */
    public void showMemberList(String title, String url, boolean filtered, boolean isFromLocationSearch, boolean isWhoBrowsedMe) {
        MemberListFragment.MemberListArguments args = new MemberListFragment.MemberListArguments();
        args.service = url;
        args.enableFilter = filtered;
        args.showDistance = isFromLocationSearch;
        args.isWhoBrosedMe = isWhoBrowsedMe;
        setTitle(title);
        
        MemberListFragment memberListFragment = new MemberListFragment();
        memberListFragment.setTitle(title);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MemberListFragment.MemberListArguments.class.getName(), args);
        memberListFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        fragmentCount = 1;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(
            R.id.content_frame,
            memberListFragment,
            "_" + fragmentCount++);
        transaction.setCustomAnimations(
            R.anim.enter_from_right, R.anim.exit_to_left,
            R.anim.enter_from_left, R.anim.exit_to_right);
        // Hides the activity's progress bar when a new list is shown.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        
        // Removed fragments do not go through onFragmentRemoved; the "shown" flags are cleared
        // directly further down.
        while (fragmentStack.size() > 1) {
            transaction.remove(fragmentStack.pop());
        }
        
        if (fragmentStack.size() > 0) {
            transaction.hide(fragmentStack.lastElement());
        }

        fiFragmentShown = false;
        conversationShown = false;
        transaction.commit();
        fragmentStack.push(memberListFragment);
        // Closes the drawer, since drawer clicks are the usual caller.
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Zero hides the badge, 1 to 99 shows the number and anything larger shows "99+"; for example,
     * 150 shows "99+". A null view, meaning the menu is not created yet, is skipped.
     */
    public void setCountText(long count, TextView view)
    {
        String.format("textView is null? %b", view == null);
        if (view != null) {
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else if (count < 100) {
                view.setText("" + count);
            } else {
                view.setText("99+");
            }
            view.postInvalidate();
        }
    }

    /**
     * Called from onCreateOptionsMenu once both badge views have been found.
     */
    public void updateNotificationCounts()
    {
        long pmCount = getNewPersonalMessageCount();
        setCountText(pmCount, pmCountView);
        
        long fiCount = getNewFriendInvitationCount();
        setCountText(fiCount, fiCountView);
    }
    
    /**
     * Asks both providers for one fix each with the same listener; the null looper makes callbacks
     * arrive on the calling thread's looper, the main thread here. On M and later, callers run
     * this only after checking the location permission.
     */
    void requestSingleLocationUpdate()
    {
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
    }
    
    /**
     * Refreshes the message badge and rebuilds the options menu when the conversation count
     * changes.
     */
    @Override
    public void onConversationCountChanged() {
        long pmCount = getNewPersonalMessageCount();
        setCountText(pmCount, pmCountView);
        String.format("onPMNotificationChange: pmCount = %d", pmCount);
        asActivity();
        invalidateOptionsMenu();
    }
    
    /**
     * Same as the conversation case, for friend invitations.
     */
    @Override
    public void onFriendInvitationCountChanged() {
        long fiCount = getNewFriendInvitationCount();
        setCountText(fiCount, fiCountView);
        String.format("onFINotificationChange: pmCount = %d", fiCount);
        asActivity();
        invalidateOptionsMenu();
    }

    /**
     * VIP users see their status and expiry instead of the purchase button. The date uses a
     * year/month/day hour:minute pattern in the default locale and time zone; a null date leaves
     * whatever text the view already shows.
     */
    public void updateVipStatus() {
        if (globalState.isVip()) {
            hideViews(purchaseButton);
            showViews(vipStatusContainer);
            Date validTo = globalState.getVipValidTo();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            if (validTo != null) {
                vipValidToView.setText(getString(R.string.vip_valid_to, format.format(validTo)));
            }
        } else {
            showViews(purchaseButton);
            hideViews(vipStatusContainer);
        }
    }

    /**
     * The empty check keeps the three drawer entries from being appended again on every onResume.
     */
    public void loadDrawerItemsIfEmpty(MemberInfo memberInfo) {
        if (drawerAdapter.getCount() == 0) {
            loadDrawerItems();
            drawerAdapter.notifyDataSetChanged();
        }
    }

    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }
    
    // Callback for when a purchase is finished
    PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener() {
        // Invoked when the purchase flow ends; the work is posted to the UI thread. Cancellation
        // returns silently, failure or failed verification shows a complaint, the test SKU is
        // consumed at once and the premium SKU sets isPremium. The null check covers a callback
        // arriving after billingHelper was cleared.
        @Override
        public void onPurchaseFinished(final BillingResult result, final Purchase purchase) 
        {
            String msg = "Purchase finished: " + result + ", purchase: " + purchase;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // if we were disposed of in the meantime, quit.
                    if (billingHelper == null) return;
    
                    if (result.isCancelled()) {
                        return;
                    }
                    else if (result.isFailure()) {
                        showComplaint("Error purchasing: " + result);
                        return;
                    }
                    else if (!verifyPurchase(purchase)) {
                        showComplaint("Error purchasing. Authenticity verification failed.");
                        return;
                    }
    
                    // A purchase can list several SKUs; the test SKU is checked first, so a
                    // purchase carrying both is only consumed.
                    List<String> skus = purchase.getSkus();
                    if (skus.contains(ProductSku.TEST_PURCHASED.getSku())) {
                        // test item: consume it right away
                        billingHelper.consumeAsync(purchase, consumeFinishedListener);
                    }
                    else if (skus.contains(ProductSku.SKU_PREMIUM.getSku())) {
                        // bought the premium upgrade!
                        showAlert("Thank you for upgrading to premium!");
                        isPremium = true;
                    }
                }
            });
        }
    };
    
    // Listener that's called when we finish querying the items and subscriptions we own
    InventoryListener inventoryListener = new InventoryListener() {
        // Called after setup once owned items are queried. On success the inventory is cached for
        // onEvent(BillingEvent), and if any purchase exists PurchaseActivity is opened.
        @Override
        public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) 
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (billingHelper == null) return;

                    if (result.isFailure()) {
                        showComplaint("Failed to query inventory: " + result);
                        return;
                    }

                    billingInventory = inventory;
                    List<Purchase> purchases = billingInventory.getAllPurchases();
                    if(purchases.size() > 0) {
                        asActivity();
                        startActivity(new Intent(MainActivity.this, PurchaseActivity.class));                        
                    }
                }
            });
        }
    };
    
    
    // Callback for when a consumption is finished
    ConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener() {
        // The null check runs before posting here, while the other billing callbacks check inside
        // their runnables. A successful consume needs no further action; a failed one shows a
        // complaint on the UI thread.
        @Override
        public void onConsumeFinished(final Purchase purchase, final BillingResult result) 
        {
            String msg = "Consumption finished. Purchase: " + purchase + ", result: " + result;

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        if (purchase.getSkus().contains(ProductSku.TEST_PURCHASED.getSku())) {
                        }
                    } else {
                        showComplaint("Error while consuming: " + result);
                    }
                }
            });
        }
    };
    
    /**
     * EventBus subscriber that shows the posted text as a short toast; it receives events only
     * while registered between onResume and onPause or onStop.
     */
    public void onEvent(TextHolder holder) {
        asActivity();
        Toast.makeText(this, holder.value, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Opens the photo album of another member in MEMBER mode, passing that member's info in the
     * same argument key that showSelfProfile uses.
     */
    public void showMemberDetail(MemberInfo memberInfo) {
        PhotoAlbumFragment.AlbumArgs args = new PhotoAlbumFragment.AlbumArgs();
        args.mode = PhotoAlbumFragment.AccessMode.MEMBER;
        args.viewMode = PhotoAlbumFragment.ViewMode.FRAGMENT;
        args.memberInfo = memberInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhotoAlbumFragment.AlbumArgs.class.getName(), args);
        showFragment(new PhotoAlbumFragment(), bundle);
    }

    /**
     * The first call pushes a new conversation list. Later calls pop down to the existing one and
     * show it. Example: [Home, Conv, Profile, Album] removes Album and Profile and shows Conv. The
     * loop relies on conversationShown being true only while a ConversationListFragment is in the
     * stack.
     */
    public void showConversation() {
        if (!conversationShown) {
            Bundle bundle = new Bundle();
            SocialFragment fragment = new ConversationListFragment();
            fragment.setTitle(getString(R.string.conversation));
            showFragment(fragment, bundle);
            conversationShown = true;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (!(fragmentStack.peek() instanceof ConversationListFragment)) {
                FragmentTransaction trans = fm.beginTransaction();
                while (!(fragmentStack.peek() instanceof ConversationListFragment)) {
                    // The flag update runs before each pop, so an FIMainFragment above the
                    // conversation list also has its flag cleared.
                    onFragmentRemoved(fragmentStack.peek());
                    trans.remove(fragmentStack.pop());
                }
                trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                trans.show(fragmentStack.peek());
                trans.commit();
            }
        }
    }
    
    /**
     * Passes a stored member entry under "PARAM_MEMBER_INFO_ENTRY"; showMemberInfo uses a
     * different key for a MemberInfo.
     */
    public void showMemberEntry(MemberInfoEntry memberEntry) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MEMBER_INFO_ENTRY", memberEntry);
        showFragment(new MemberProfileFragment(), bundle);
    }
    
    /**
     * Returns without calling the superclass while billingHelper is null; otherwise the result
     * goes on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "onActivityResult: requestCode = " + requestCode + " ResultCode = " + resultCode;
        if (billingHelper == null) return;        // an overhead to prevent this from occurring during dispose
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * With more than one fragment stacked, the top is removed, the one below is shown,
     * fragmentCount is reset to the stack size and the matching "shown" flag is cleared; with one
     * or none the default Back behavior runs. Afterwards the menu and badges are refreshed and the
     * title comes from the new top if it is a SocialFragment.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fragmentStack.size() > 1) {
            Fragment last = fragmentStack.pop();
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(last);
            trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            trans.show(fragmentStack.lastElement());
            trans.commit();
            fragmentCount = fragmentStack.size();
            if (last instanceof FIMainFragment) {
                fiFragmentShown = false;
            }
            if (last instanceof ConversationListFragment) {
                conversationShown = false;
            }
        }
        else super.onBackPressed();
        asActivity();
        invalidateOptionsMenu();
        if (pmCountView != null) { 
            pmCountView.postInvalidate();
        }
        if (fiCountView != null) {
            fiCountView.postInvalidate();
        }
        // A stack restored in onCreate can hold null where a tag was not found, hence the null
        // check.
        if (!fragmentStack.isEmpty() && fragmentStack.lastElement() != null && fragmentStack.lastElement() instanceof SocialFragment) {
            String title = ((SocialFragment)fragmentStack.lastElement()).getTitle();
            if (title != null) setTitle(title);
        }
    }
    
    /**
     * The drawer toggle must see configuration changes so its indicator matches the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The saved bundle is kept because startLocationLookup later needs to know whether
        // fragments were restored.
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        title = drawerTitle = getTitle();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer_list);
        drawerView = findViewById(R.id.left_drawer);
        // prevent click event to be passed to content view
        drawerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // Set the adapter for the list view
        drawerAdapter = new DrawerItemAdapter(this, R.layout.drawer_list_item, drawerItems);

        // Draws the shadow at the drawer's start edge.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                openDrawerItem(drawerAdapter, position);
            }
        });

        // Opens settings and closes the drawer.
        findViewById(R.id.action_preference).setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                asActivity();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                drawerLayout.closeDrawer(drawerView);
            }
        });
        
        // Opens PurchaseActivity; updateVipStatus hides this button for VIP users.
        findViewById(R.id.action_purchase).setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                asActivity();
                startActivity(new Intent(MainActivity.this, PurchaseActivity.class));
                drawerLayout.closeDrawer(drawerView);
            }
        });
        
        // Opens the help page in a titled WebViewFragment so onBackPressed can restore its title.
        findViewById(R.id.action_help).setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", getString(R.string.server_base_url) + "m/staticpage/help");
                SocialFragment fragment = new WebViewFragment();
                fragment.setTitle(getString(R.string.help));
                showFragment(fragment, bundle);
                drawerLayout.closeDrawer(drawerView);
            }
        });
        
        // Opens the issue-report page in an untitled WebViewFragment.
        findViewById(R.id.action_report_problem).setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", getString(R.string.server_base_url) + "m/reportIssue");
                Fragment fragment = new WebViewFragment();
                showFragment(fragment, bundle);
                drawerLayout.closeDrawer(drawerView);
            }
        });

        // Shows the home icon as the drawer toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Saves the current title when the drawer opens and shows drawerTitle; restores the saved
        // title when it closes. Both rebuild the options menu.
        drawerToggle = new ActionBarDrawerToggle(
                this, 
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                title = getSupportActionBar().getTitle();
                getSupportActionBar().setTitle(drawerTitle);
                invalidateOptionsMenu(); // creates call to
                                          // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getSupportActionBar().setTitle(title);
                invalidateOptionsMenu(); // creates call to
                                          // onPrepareOptionsMenu()
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // After recreation the stack is rebuilt from tags "_0" to "_(count-1)", hiding all but the
        // last. Example: count 3 hides "_0" and "_1" and leaves "_2" visible. A missing tag pushes
        // null, and the first MemberHomeFragment found becomes memberFragment.
        fragmentCount = 0;
        fragmentStack = new Stack<Fragment>();
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            String.format("fm.getBackStackEntryCount() = %d", fm.getBackStackEntryCount());
            fragmentCount = savedInstanceState.getInt("_FRAGMENT_COUNT", fragmentCount);
            String.format("fragmentCount = %d", fragmentCount);
            FragmentTransaction trans = fm.beginTransaction();
            for (int i = 0; i < fragmentCount; i++) {
                if(fm.findFragmentByTag("_" + i) != null)
                    String.format("fragment tag %d found", i);
                else
                    String.format("fragment tag %d not found", i);
                fragmentStack.add(fm.findFragmentByTag("_" + i));
                if (memberFragment == null
                        && fragmentStack.lastElement() instanceof MemberHomeFragment) {
                    memberFragment = (MemberHomeFragment)fragmentStack.lastElement();
                }
                if (i < fragmentCount - 1) {
                    trans.hide(fragmentStack.lastElement());
                }
            }
            trans.commit();
        }
        try {
            // Shows the version name in the drawer; a lookup failure only prints the stack trace.
            PackageInfo pinfo= getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView txtAppVer = findViewById(R.id.txtAppVer);
            txtAppVer.setText("ver." + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        billingHelper = new BillingHelper(this, globalState.getPublicKey());

        // Turns on the billing helper's debug logging.
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper.startSetup(new SetupFinishedListener() {
            // Setup runs asynchronously; on success the callback starts the inventory query
            // handled by inventoryListener, and a failure shows a complaint and stops there.
            @Override
            public void onSetupFinished(final BillingResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            showComplaint("Problem setting up in-app billing: " + result);
                            return;
                        }
        
                        // Have we been disposed of in the meantime? If so, quit.
                        if (billingHelper == null) return;
        
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                });
            }
        });
        // Built here so onResume can show the choice dialog.
        createRatingDialogs();
        try {
            // One-time cleanup guarded by a boolean preference: personal messages with the given
            // sender_id are deleted and the flag is then set. If the delete throws SQLException
            // the flag stays unset and the cleanup runs again on the next launch.
            if(!globalState.getBooleanPref("DELETE_2015_02_27_PM_EXECUTE_ONCE", false)) {
                long userId = globalState.getUserId();
                DeleteBuilder<PersonalMessageEntry, Long> db = personalMessageDao.deleteBuilder();
                db.where().eq("sender_id", 31240021);
                db.delete();
                globalState.setBooleanPref("DELETE_2015_02_27_PM_EXECUTE_ONCE", true);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        
        // gcm
        appContext = getApplicationContext();
        // GCM is set up only when Play Services are available; a cached ID valid for this version
        // is resent, otherwise a new one is registered in the background.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            registrationId = getRegistrationId(appContext);
            String.format("regid = " + registrationId);

            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                sendRegistrationToServer();
            }
        }
        
        // Created last; location fixes arrive only after the profile load and the permission step,
        // by which time this helper exists.
        locationHelper = new LocationHelper(this, locationManager, locationListener);
    }
    
    /**
     * The default view from ArrayAdapter is a TextView showing each item's toString, which is its
     * title. Three titles get a matching start icon. Other rows have their icon cleared because
     * views are recycled, so a reused view could otherwise keep a previous row's icon.
     */
    class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

        public DrawerItemAdapter(Context context, int resource, List<DrawerItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Drawable img = null;
            if (super.getItem(position).title.equals(getString(R.string.member_listing_women18To25))) {
                img = getContext().getResources().getDrawable(R.drawable.ic_women_26);
            }
            else if (super.getItem(position).title.equals(getString(R.string.member_listing_women26To35))) {
                img = getContext().getResources().getDrawable(R.drawable.ic_women_35);
            }
            else if (super.getItem(position).title.equals(getString(R.string.member_listing_women36To45))) {
                img = getContext().getResources().getDrawable(R.drawable.ic_women_45);
            }
            if (img != null) {
                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
            else {
                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            view.invalidate();
            return view;
        }

    }

    /**
     * Custom action views do not pass their clicks to onOptionsItemSelected on their own, so each
     * forwards its click through performIdentifierAction on its item's id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String.format("onCreateOptionMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_action_menu, menu);
        MenuItem conversationItem = menu.findItem(R.id.action_conversation);
        pmCountView = conversationItem.getActionView().findViewById(R.id.txtPMNotificationCnt);
        conversationItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(conversationItem.getItemId(), 0);
            }
        });
        MenuItem fiItem = menu.findItem(R.id.action_fi);
        fiCountView = fiItem.getActionView().findViewById(R.id.txtFINotificationCnt);
        // Runs after both badge views are found, so the first counts can be shown.
        updateNotificationCounts();
        fiItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(fiItem.getItemId(), 0);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any selection closes the drawer first; the toggle handles the home button. Logout clears
     * login data, opens SignupActivity with isLogout set and finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        drawerLayout.closeDrawer(drawerView);
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        Bundle bundle;
        switch (item.getItemId()) {
        case R.id.action_logout:
            // This local variable hides the globalState field inside this case.
            GlobalState globalState = (GlobalState)getApplication();
            globalState.clearLoginData();
            Intent sign = new Intent(this, SignupActivity.class);
            sign.putExtra("isLogout", true);
            startActivity(sign);
            Toast.makeText(getApplicationContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
            finish();
            return true;
        case R.id.action_fi:
            showFriendInvitations();
            return true;
        case R.id.action_conversation:
        // The conversation menu item and imgConversation lead to the same place.
        case R.id.imgConversation:
            String.format("ConversationListActivity clicked");            
            showConversation();
            return true;
        case R.id.action_help:
            bundle = new Bundle();
            bundle.putString("URL", getString(R.string.server_base_url) + "m/staticpage/help");
            showFragment(new WebViewFragment(), bundle);
            return true;
        case R.id.action_report_problem:
            bundle = new Bundle();
            bundle.putString("URL", getString(R.string.server_base_url) + "m/reportIssue");
            showFragment(new WebViewFragment(), bundle);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; onStop also unregisters.
        EventBus.getDefault().unregister(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
                locationManager.removeUpdates(locationListener);
            }
        }        
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerView);
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10004 matches the request in startLocationLookup; a grant starts the stale check,
        // and a denial shows a toast. Other codes go to the superclass.
        switch( requestCode ) {
        case 10004:
            if( grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                requestLocationIfStale();
            } else {
                Toast.makeText(this, R.string.required_location_permission, Toast.LENGTH_LONG).show();
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This flag is not cleared anywhere in this class, so after the first restart onStart
        // relies on fragmentCount alone.
        wasRestarted = true;
    }
    
    @Override
    protected void onResume() {
        // Refreshes badges (skipped while the menu views are null), drawer items, VIP views and
        // the +1 button, registers for events, may show the rating prompt and rechecks Play
        // Services. On M and later it also checks location staleness when permission is already
        // granted.
        super.onResume();

        String.format("onResume");
        long pmCount = getNewPersonalMessageCount();
        setCountText(pmCount, pmCountView);
        
        long fiCount = getNewFriendInvitationCount();
        setCountText(fiCount, fiCountView);
        
        loadDrawerItemsIfEmpty(globalState.getAppUser());
        updateVipStatus();
        plusOneButton.initialize(getString(R.string.plus_one_link), 0);
        EventBus.getDefault().register(this);

        if (globalState.shouldShowRatingPrompt()) {
            ratingChoiceDialog.show();
        }
        
        checkPlayServices();
        
        asActivity();
        invalidateOptionsMenu();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if( checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                requestLocationIfStale();
            }            
        } 
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the tag counter is saved; the fragment manager restores the fragments themselves,
        // and onCreate finds them again by tag.
        outState.putInt("_FRAGMENT_COUNT", fragmentCount);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The profile is requested on the first start, or on any start while no fragment has been
        // tagged yet. Its success path runs through onViewProfileSuccess to startLocationLookup
        // and the default home fragment. Example: after a restart with fragmentCount 2 the request
        // is skipped.
        if (!wasRestarted || fragmentCount == 0) {
            requestViewProfile(globalState.getUserId());
        }
    }
    
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Passes a MemberInfo under "PARAM_MEMBER_INFO"; showMemberEntry uses a different key.
     */
    public void showMemberInfo(MemberInfo memberInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MEMBER_INFO", memberInfo);
        showFragment(new MemberProfileFragment(), bundle);
    }

    /**
     * Works like showConversation for the friend-invitation fragment: the first call pushes it,
     * and later calls pop down to the existing instance and show it.
     */
    public void showFriendInvitations() {
        if (!fiFragmentShown) {
            Bundle bundle = new Bundle();
            SocialFragment fragment = new FIMainFragment();
            fragment.setTitle(getString(R.string.friend_invitation));
            showFragment(fragment, bundle);
            fiFragmentShown = true;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (!(fragmentStack.peek() instanceof FIMainFragment)) {
                FragmentTransaction trans = fm.beginTransaction();
                while (!(fragmentStack.peek() instanceof FIMainFragment)) {
                    onFragmentRemoved(fragmentStack.peek());
                    trans.remove(fragmentStack.pop());
                }
                trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                trans.show(fragmentStack.peek());
                trans.commit();
            }
        }
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Storing the title lets onDrawerClosed restore it after onDrawerOpened has replaced it.
        this.title = title;
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void openMarket() {
        // Opens the store page for this package through a market URI; if no app handles it, a
        // toast is shown instead.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        try {
            startActivity(marketIntent); 
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }        
    }

    /**
     * A drawer entry; toString returns the title, which is what the ArrayAdapter's default view
     * shows.
     */
    private class DrawerItem {
        public String title;
        public String url;
        public boolean selected;
        
        public DrawerItem(String title, String url) {
            this.title = title;
            this.url = url;
            this.selected = false;
        }
        
        @Override
        public String toString() {
            return title;
        }
    }

    public void onEvent(ProductSku product) {
        // Starts the purchase flow for the posted SKU with request code 10001 and an empty
        // payload; the outcome arrives at purchaseFinishedListener.
        String sku = product.getSku();
        billingHelper.launchPurchaseFlow(this, sku,
            10001, purchaseFinishedListener, "");
    }
    
    public void onEvent(BillingEvent event)
    {
        // Looks up the test SKU in the inventory cached by inventoryListener; it is consumed if
        // owned, and otherwise a complaint is shown.
        Purchase purchase2Consume = billingInventory.getPurchase(ProductSku.TEST_PURCHASED.getSku());
        
        if (purchase2Consume != null) {
            billingHelper.consumeAsync(purchase2Consume, consumeFinishedListener);            
        }
        else {
            showComplaint("Item not purchased.");
        }
    }
}
