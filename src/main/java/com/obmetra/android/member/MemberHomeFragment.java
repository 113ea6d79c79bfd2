/*
 * Builds the home screen: onCreateView inflates the home layout once and returns that same view
 * afterwards, and onActivityCreated then toggles the matching panel by profile state, nests one
 * MemberSectionFragment per listing container for the chosen gender, and wires each text link to
 * whichever host is present, MainActivity or TabbedMainActivity. The promotion banner starts
 * hidden, and onSystemSuccess fills it and drives a one-second countdown held in promoTimer.
 * EventBus registration follows onResume and onPause, and while registered any posted Triple
 * refreshes the notify label. onMemberListSuccess builds memberAdapter and onProfilePhotoLoaded
 * later refreshes it, so a list response must arrive before any photo callback.
 */
package com.obmetra.android.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.TabbedMainActivity;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.billing.BillingEvent;
import com.obmetra.android.billing.ProductSku;
import com.obmetra.android.profile.ProfileActivity;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberListResponse;
import com.obmetra.service.PromotionInfo;
import com.obmetra.service.SystemResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * globalState, findViewById, showViews, hideViews, fadeInViews, showAlertById and destroyed are
 * not declared here, so they come from SocialFragment or its supertypes.
 */
public class MemberHomeFragment extends SocialFragment
{
    static final String TAG = MemberHomeFragment.class.getSimpleName();
    private ArrayList<MemberInfo> members;
    /**
     * Stays null until the first onMemberListSuccess; onProfilePhotoLoaded calls it without a null
     * check, so it relies on a list response having arrived first.
     */
    private MemberAdapter memberAdapter;

    public MemberHomeFragment() {
    }

    /**
     * For sections with no cached variant the same service is both the first load and the more
     * listing, for example WomenByRecent for both.
     */
    public void addMemberSection(final int viewId, final String service, final int titleResId) {
        addMemberSectionCached(viewId, service, service, titleResId);
    }

    /**
     * Puts a MemberSectionFragment into the container viewId. The section loads primaryService, and
     * secondaryService becomes its moreService. The age-band sections pass a "cached..." service
     * first and the full listing second. The child fragment manager keeps each section nested
     * inside this fragment.
     */
    public void addMemberSectionCached(final int viewId, final String primaryService, final String secondaryService, final int titleResId) {
        // add section to screen
        MemberSectionFragment fragment = new MemberSectionFragment();
        // The ListParams travel as one Serializable keyed by its class name, so the section has to
        // read the same key back.
        Bundle args = new Bundle();
        MemberSectionFragment.ListParams listParams = new MemberSectionFragment.ListParams();
        listParams.service = primaryService;
        listParams.moreService = secondaryService;
        listParams.titleId = titleResId;
        args.putSerializable(MemberSectionFragment.ListParams.class.getName(), listParams);
        fragment.setArguments(args);
        // Using replace rather than add means a second run of onActivityCreated swaps the section
        // in its container instead of stacking another on top; commit is asynchronous, so the
        // section appears after this call returns.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(viewId, fragment);
        ft.commit();
    }

    @Override
    public String getTitle() {
        return getString(R.string.home);
    }

    /**
     * True when the listing gender is 1, or when it is -1 and the own gender is 2. Example:
     * listing -1 with own gender 2 gives true; listing -1 with own gender 1 gives false.
     */
    boolean isMaleListing() {
        return globalState.getListingGender() == 1 || (globalState.getListingGender() == -1 && globalState.getGender() == 2);
    }

    /**
     * True when the listing gender is 2, when it is -1 and the own gender is 1, or whenever the
     * own gender is -1. Example: listing 1 with own gender -1 makes both this and isMaleListing
     * true.
     */
    boolean isFemaleListing() {
        return globalState.getListingGender() == 2 || (globalState.getListingGender() == -1 && globalState.getGender() == 1) || globalState.getGender() == -1;
    }

    public void updateNotifyLabel() {
        String labelStr;

        // The count appears only when positive, so 3 gives "Notify Listing 3" while zero or a
        // negative count shows the bare label.
        if (globalState.getNotifyCount() > 0) {
            labelStr = "Notify Listing " + globalState.getNotifyCount();
        } else {
            labelStr = "Notify Listing";
        }
        notifyListingText.setText(labelStr);
        notifyListingText.invalidate();
    }

    @Override
    public void onMemberListSuccess(MemberListResponse response) {
        super.onMemberListSuccess(response);
        // The new list copies the response's references, so later changes to the response's own
        // list do not reach the adapter.
        members = new ArrayList<>();
        members.addAll(response.getMemberInfoList());

        String.format("size = %d", members.size());

        memberAdapter = new MemberAdapter(getActivity(), R.layout.member_item_grid, members);
    }

    @Override
    public void onProfilePhotoLoaded(MemberInfo member, byte[] photo) {
        super.onProfilePhotoLoaded(member, photo);
        // The thumbnail bytes are stored on the member object itself, and notifyDataSetChanged
        // asks the adapter to bind its views again.
        member.setPhotoTb(photo);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Runs once the view exists, so findViewById and the injected views are usable here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDatabaseHelper().getMemberInfoDao();

        // A missing profile counts as incomplete, and the && chain stops before calling isComplete
        // on null; all three conditions must hold for the matching button to show.
        boolean profileCompleted = globalState.getMyProfile() != null && globalState.getMyProfile().isComplete() && globalState.getMyProfile().isPhotoApproved();

        View profileNotAvailable = findViewById(R.id.member_by_matching_not_available);
        View profileAvailable = findViewById(R.id.member_by_matching_available);
        Button btnMatching = (Button) findViewById(R.id.btnMatching);

        if (profileCompleted) {
            hideViews(profileNotAvailable);
            showViews(btnMatching);
            showViews(profileAvailable);

            btnMatching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside TabbedMainActivity the matching click does nothing.
                    if (getActivity() instanceof TabbedMainActivity)
                        ((TabbedMainActivity)getActivity()).openMemberList(getString(R.string.member_listing_matching), "json/member/ListMatchingService", false);
                }
            });
        } else {
            showViews(profileNotAvailable);
            hideViews(btnMatching);
            hideViews(profileAvailable);
        }

        // The female branch is tested first, so when both predicates hold, as with own gender -1,
        // the female sections win; when neither holds, the seven containers get no section at all.
        if (isFemaleListing()) {
            addMemberSection(R.id.member_by_recent, "json/member/WomenByRecent", R.string.member_listing_women_by_recent);
            addMemberSection(R.id.member_by_top_active, "json/member/TopActiveWomen", R.string.member_listing_top_active);
            addMemberSection(R.id.member_by_top_viewed, "json/member/TopViewedWomen", R.string.member_listing_top_viewed);
            addMemberSectionCached(R.id.member18, "json/member/cachedWomen18To25", "json/member/Women18To25", R.string.member_listing_women18To25);
            addMemberSectionCached(R.id.member26, "json/member/cachedWomen26To35", "json/member/Women26To35", R.string.member_listing_women26To35);
            addMemberSectionCached(R.id.member36, "json/member/cachedWomen36To45", "json/member/Women36To45", R.string.member_listing_women36To45);
            addMemberSectionCached(R.id.member46, "json/member/cachedWomen46Plus", "json/member/Women46Plus", R.string.member_listing_women46Plus);
        } else if (isMaleListing()) {
            addMemberSection(R.id.member_by_recent, "json/member/MenByRecent", R.string.member_listing_men_by_recent);
            addMemberSection(R.id.member_by_top_active, "json/member/TopActiveMen", R.string.member_listing_top_active);
            addMemberSection(R.id.member_by_top_viewed, "json/member/TopViewedMen", R.string.member_listing_top_viewed);
            addMemberSectionCached(R.id.member18, "json/member/cachedMen18To25", "json/member/men18To25", R.string.member_listing_men18To25);
            addMemberSectionCached(R.id.member26, "json/member/cachedMen26To35", "json/member/men26To35", R.string.member_listing_men26To35);
            addMemberSectionCached(R.id.member36, "json/member/cachedMen36To45", "json/member/men36To45", R.string.member_listing_men36To45);
            addMemberSectionCached(R.id.member46, "json/member/cachedMen46Plus", "json/member/men46Plus", R.string.member_listing_men46Plus);
        }

        // All eight lookups assume the home layout holds these ids; a missing id gives null and
        // the setOnClickListener call on it below would throw.
        TextView txtFriendList = (TextView) findViewById(R.id.txtMemberListFriend);
        TextView txtCustomList = (TextView) findViewById(R.id.txtMemberListCustom);
        TextView txtEditProfile = (TextView) findViewById(R.id.txtEditProfile);
        TextView txtPhotoAlbum = (TextView) findViewById(R.id.txtPhotoAlbum);
        TextView txtWhoBrowsed = (TextView) findViewById(R.id.txtWhoBrowsedMe);
        TextView txtPm = (TextView) findViewById(R.id.txtPm);
        TextView txtVip = (TextView) findViewById(R.id.txtVip);
        TextView txtBlogPostListing = (TextView) findViewById(R.id.txtBlogPostListing);

        // Called here so the label shows the current count each time the view is wired; onEvent
        // calls it again while resumed.
        updateNotifyLabel();

        notifyListingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity stacks the list as its other screens; NotifyFragment reads its
                // ServiceArgs from the arguments.
                if (getActivity() instanceof MainActivity) {
                    Bundle b = new Bundle();
                    b.putSerializable(NotifyFragment.ServiceArgs.class.getName(), new NotifyFragment.ServiceArgs());
                    ((MainActivity) getActivity()).showFragment(new NotifyFragment(), b);
                    return;
                }
                // A host that is neither MainActivity nor TabbedMainActivity ignores the click.
                if (!(getActivity() instanceof TabbedMainActivity))
                    return;
                ((TabbedMainActivity) getActivity()).showNotifyListingDialog();
            }
        });

        txtBlogPostListing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blog listing is reached only through TabbedMainActivity; under MainActivity
                // the click does nothing.
                if (!(getActivity() instanceof TabbedMainActivity))
                    return;
                ((TabbedMainActivity) getActivity()).showBlogPostListing();
            }
        });

        txtFriendList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else branch casts without checking, so this link needs the host to be
                // MainActivity or TabbedMainActivity, and any other host throws ClassCastException
                // on click; the custom, messages, who-browsed and nearby links follow the same
                // rule.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showFilteredMemberList(getString(R.string.member_listing_friend), "json/member/friend", false);
                else
                    ((TabbedMainActivity)getActivity()).openMemberList(getString(R.string.member_listing_friend), "json/member/friend", false);
            }
        });

        txtCustomList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMaleListing is evaluated at click time, so a listing gender changed after the
                // view was built still picks the matching service; anything that is not a male
                // listing falls to WomenCustom.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showFilteredMemberList(getString(R.string.member_listing_custom), isMaleListing() ? "json/member/MenCustom" : "json/member/WomenCustom", true);
                else
                    ((TabbedMainActivity)getActivity()).openMemberList(getString(R.string.member_listing_custom), isMaleListing() ? "json/member/MenCustom" : "json/member/WomenCustom", true);
            }
        });

        txtEditProfile .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every host gets the same ProfileActivity here, unlike the links around it.
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });

        txtPhotoAlbum .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity shows the own profile in place; other hosts open AlbumActivity in
                // SELF mode with no target passed.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showSelfProfile();
                else
                    getActivity().startActivity(AlbumActivity.createIntent(getActivity(), PhotoAlbumFragment.AccessMode.SELF, null));
            }
        });

        txtPm .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showConversation();
                else
                    ((TabbedMainActivity) getActivity()).openPersonalMessages();
            }
        });

        txtVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP status is read at click time: members already VIP get a thank-you alert
                // instead of the purchase screen.
                if (globalState.isVip()) {
                    showAlertById(R.string.vip_thanks_for_upgrade);
                } else {
                    startActivity(new Intent(getActivity(), PurchaseActivity.class));
                }
            }
        });

        txtWhoBrowsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both hosts receive the same title, service and three flags; only the method name
                // differs.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showMemberList(getString(R.string.member_listing_who_browsed_me), "json/member/whoBrowsedMe", false, false, true);
                else
                    ((TabbedMainActivity)getActivity()).openMemberListWithOptions(getString(R.string.member_listing_who_browsed_me), "json/member/whoBrowsedMe", false, false, true);
            }
        });

        nearbyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).showMemberListWithDistance(getString(R.string.member_listing_nearby), "json/member/ListNearbyService", false, true);
                else
                    ((TabbedMainActivity)getActivity()).openMemberListFiltered(getString(R.string.member_listing_nearby), "json/member/ListNearbyService", false, true);
            }
        });


        testPurchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These three links only post onto the default EventBus, so whatever subscribes to
                // ProductSku or BillingEvent acts on them, and nothing happens here when no such
                // subscriber is registered.
                de.greenrobot.event.EventBus.getDefault().post(ProductSku.TEST_PURCHASED);
            }
        });

        testCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                de.greenrobot.event.EventBus.getDefault().post(ProductSku.TEST_CANCELED);
            }
        });

        purchaseStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                de.greenrobot.event.EventBus.getDefault().post(new BillingEvent());
            }
        });


        AdView adViewHomeScreen1 = new AdView(getActivity());
        AdView adViewHomeScreen2 = new AdView(getActivity());
        AdView adViewHomeScreen3 = new AdView(getActivity());

        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the view.
        adViewHomeScreen1 = (AdView)getView().findViewById(R.id.adView1);
        adViewHomeScreen2 = (AdView)getView().findViewById(R.id.adView2);
        adViewHomeScreen3 = (AdView)getView().findViewById(R.id.adView3);

        // ads are always hidden on the home screen
        hideViews(adViewHomeScreen1, adViewHomeScreen2, adViewHomeScreen3);

        // Hidden before loadSystemInfo so the banner stays out of sight unless onSystemSuccess
        // later shows it for a live promotion.
        hideViews(promotionBanner);
        loadSystemInfo();

        globalState.trackScreen("/homeScreen");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10002 is the same request code given to plusOneButton.initialize and
        // startActivityForResult in onResume; resultCode is not checked, so any outcome of the +1
        // flow leads here.
        switch (requestCode) {

            // result of the +1 button
            case 10002:

                if (getActivity() instanceof MainActivity) {
                    // A rating state of -1 suppresses the dialog, and TabbedMainActivity hosts
                    // never show it.
                    if (globalState.getRatingState() == -1)
                        return;
                    ((MainActivity)getActivity()).buildRatingDialogBuilder().show();
                }

                break;

            default:
                // Every other request code goes to the superclass handler.
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }


    /**
     * Kept across onCreateView calls, so a recreated view returns the same inflated tree with its
     * nested sections and listeners instead of inflating home again.
     */
    View cachedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.home, container, false);
        }
        return cachedView;
    }


    /**
     * Held so a later onSystemSuccess can cancel the running countdown before starting another;
     * two live timers would both write countdownText.
     */
    CountDownTimer promoTimer;

    @Override
    public void onPause() {
        // Pairs with register in onResume: onEvent fires only while resumed, and greenrobot
        // EventBus throws if a subscriber that is already registered registers again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * RoboGuice fills these fields from the ids in their annotations; they are read in
     * onActivityCreated, onResume and onSystemSuccess.
     */
    @InjectView(R.id.lyt_promotion_banner) LinearLayout promotionBanner;
    @InjectView(R.id.txt_promo_countdown) TextView countdownText;
    @InjectView(R.id.txt_vip_promo_desc_1) TextView vipPromoDesc;
    @InjectView(R.id.txt_promo_extra_day_1) TextView extraDay1;
    @InjectView(R.id.txt_promo_extra_day_2) TextView extraDay2;
    @InjectView(R.id.txt_promo_extra_day_3) TextView extraDay3;
    @InjectView(R.id.txt_promo_extra_day_4) TextView extraDay4;
    @InjectView(R.id.txtNotifyListing) TextView notifyListingText;
    @InjectView(R.id.plus_one_button) PlusOneButton plusOneButton;
    @InjectView(R.id.txtNearby) TextView nearbyText;
    @InjectView(R.id.txtTestPurchase) TextView testPurchaseText;
    @InjectView(R.id.txtTestCancel) TextView testCancelText;
    @InjectView(R.id.txtPurchaseStatus) TextView purchaseStatusText;

    @Override
    public void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().register(this);
        // The +1 button is set up again on each resume with request code 10002, which sends its
        // result to the matching case in onActivityResult.
        plusOneButton.initialize(getString(R.string.plus_one_link), 10002);
        plusOneButton.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {

            @Override
            public void onPlusOneClick(Intent intent) {
                startActivityForResult(intent, 10002);
            }
        });
    }

    /**
     * EventBus finds this method by the onEvent name and its parameter type; the Triple's contents
     * are ignored and only the label is refreshed.
     */
    public void onEvent(Triple t) {
        updateNotifyLabel();
    }

    @Override
    public void onSystemSuccess(SystemResponse sysInfo) {
        super.onSystemSuccess(sysInfo);
        PromotionInfo promotionInfo = sysInfo.getPromotionInfo();
        // Without a promotion the banner is hidden and nothing else is set.
        if (promotionInfo == null) {
            hideViews(promotionBanner);
            return;
        }

        promotionBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));
            }
        });

        showViews(promotionBanner);
        fadeInViews(promotionBanner);

        // Cancels the countdown from an earlier response so that only one timer drives the banner.
        if (promoTimer != null)
            promoTimer.cancel();

        int countTextId = 0;
        // Slots fill in tier order 7, 30, 90, 180, each present tier taking the next free slot.
        // Example: with only the 30 and 180 tiers, extraDay1 shows 30 and extraDay2 shows 180, and
        // the loop below hides extraDay3 and extraDay4.
        TextView[] countTexts = new TextView[]{ extraDay1, extraDay2, extraDay3, extraDay4 };
        // Formats the end time as month/day hour:minute in the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        vipPromoDesc.setText(getString(R.string.vip_promo_desc_1, sdf.format(promotionInfo.getEndTime())));

        if (promotionInfo.getVip7Day() != null) {
            // The string gets the tier length in days and that tier's extra days as its two
            // arguments.
            countTexts[countTextId].setText(getString(R.string.vip_promo_extra_day, 7, promotionInfo.getVip7Day().getExtraDays()));
            countTextId++;
        }

        if (promotionInfo.getVip30Day() != null) {
            countTexts[countTextId].setText(getString(R.string.vip_promo_extra_day, 30, promotionInfo.getVip30Day().getExtraDays()));
            countTextId++;
        }

        if (promotionInfo.getVip90Day() != null) {
            countTexts[countTextId].setText(getString(R.string.vip_promo_extra_day, 90, promotionInfo.getVip90Day().getExtraDays()));
            countTextId++;
        }

        if (promotionInfo.getVip180Day() != null) {
            countTexts[countTextId].setText(getString(R.string.vip_promo_extra_day, 180, promotionInfo.getVip180Day().getExtraDays()));
            countTextId++;
        }

        for (int i = countTextId; i < countTexts.length; i++) {
            hideViews(countTexts[i]);
        }

        // Milliseconds left until the promotion ends; if the end time has already passed this is
        // zero or negative, and CountDownTimer.start then calls onFinish at once, which hides the
        // banner.
        long remaining = sysInfo.getPromotionInfo().getEndTime().getTime() - System.currentTimeMillis();

        promoTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer keeps running on its own, so destroyed stops it from touching views
                // once the fragment is gone.
                if (destroyed)
                    return;
                // Example: 3,725,400 ms gives 3725 s, so hours 1, minutes 62 % 60 = 2 and seconds
                // 5, shown as 01:02:05. Hours do not wrap, so 90,000 s shows 25:00:00.
                int seconds = (int) ((millisUntilFinished / 1000));
                int hours = seconds / 3600;
                int minutes = (seconds / 60) % 60;
                seconds = seconds % 60;

                String countdown = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                countdownText.setText(getString(R.string.vip_promo_countdown, countdown));
            }

            @Override
            public void onFinish() {
                if (destroyed)
                    return;
                // When the countdown runs out, the banner is hidden.
                hideViews(promotionBanner);
            }
        }.start();
    }
}
