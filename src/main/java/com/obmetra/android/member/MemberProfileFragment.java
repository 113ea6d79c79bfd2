/*
 * Shows another member's profile and lets the viewer invite, message, block or report that member.
 * onCreate picks the member source from the arguments: a full MemberInfo, a cached MemberInfoEntry
 * or a bare id. On the first resume, onResume looks up and hides the views, then after 200 ms
 * draws whatever thumbnail the source carries and requests the full profile. onViewProfileSuccess
 * replaces memberInfo with the server copy, builds the header and tables, updates the local cache
 * and lets bindProfileState decide which buttons and notices appear. Later invite and block
 * results come back through the callbacks, which update the same buttons, the menu icon and the
 * cached entry.
 */
package com.obmetra.android.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.CharCountWatcher;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.privatemessage.ConversationActivity;
import com.obmetra.android.profile.ContactType;
import com.obmetra.android.profile.ProfileActivity;
import com.obmetra.a.R;
import com.obmetra.mycupoftea.util.common.Option;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.AbuseInfo;
import com.obmetra.service.ChoiceItem;
import com.obmetra.service.IntRange;
import com.obmetra.service.Location;
import com.obmetra.service.MatchingScoreInfo;
import com.obmetra.service.MemberAPIResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.pm.SendFIRequest;
import com.obmetra.service.pm.SendFIResponse;

import image.blur.util.BlurUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class MemberProfileFragment extends com.obmetra.android.framework.SocialFragment {
    static final String TAG  = MemberProfileFragment.class.getSimpleName();
    /**
     * Records which argument onCreate found, so the delayed bind in onResume and the page-view
     * path in onStart know where the member id lives.
     */
    public enum MemberSource {
        MemberInfoEntry, MemberInfo, MemberID
    }
    /**
     * Thumbnail bytes taken from the source object. onViewProfileSuccess writes them into the
     * cached entry while photoUpdated is false.
     */
    byte[] photoTbBytes;
    /**
     * Set in onPause. Once true, onResume returns before the view lookup and delayed bind, so that
     * work runs only on the first resume after onCreate.
     */
    boolean wasPaused;

    /**
     * Guards the thumbnail copy into the cache in onViewProfileSuccess; while false, photoTbBytes
     * is written.
     */
    boolean photoUpdated = false;

    /**
     * Recycled in onDestroyView when non-null.
     */
    Bitmap photoBitmap;
    // UI
    ImageView profilePhotoView;
    /**
     * Background image behind the circular thumbnail: a blurred copy of the thumbnail, or a green
     * drawable when a cached entry has no thumbnail.
     */
    ImageView profilePhotoBgView;

    /**
     * Set exactly once in onCreate; the switch statements in onResume and onStart depend on it
     * being non-null.
     */
    MemberSource sourceType;
    /**
     * Cached member record passed in the arguments; only its id and thumbnail are read here.
     */
    MemberInfoEntry memberInfoEntry;
    /**
     * Assigned from Options.getInstance() in onViewProfileSuccess before any table is built. Every
     * row method that maps keys to labels reads its option lists from here, so those methods must
     * not run earlier.
     */
    Options options;
    /**
     * Built once by the delayed task in onResume. It is shown by inviteClickListener, and its own
     * Send and Cancel buttons dismiss it through this field.
     */
    AlertDialog inviteDialog;

    /**
     * Label beside the contact button; bindProfileState shows it only when contacts may be viewed
     * and at least one exists.
     */
    TextView txtViewContact;
    TextView txtSubInfo;
    TextView txtIntro;
    TextView txtTotalMatchScore;
    /**
     * VIP badge, shown by bindBasicInfoHeader only when the member's membership type is VIP.
     */
    View imgVip;
    View layoutFriendAction;
    /**
     * Contact-permission notice: a layout, a text, a request button and a sent button.
     * bindProfileState and onFriendInviteSuccess toggle these four views together.
     */
    ViewGroup layoutContactPermission;
    TextView txtContactPermission;
    Button btnContactPermission;
    Button btnContactPermissionSent;

    ViewGroup layoutIncompleteProfile;
    Button btnIncompleteProfile;
    /**
     * Profile-permission notice, shown to non-friends when a detail-type profile is neither
     * ACQUIRED nor PUBLIC.
     */
    ViewGroup layoutProfilePermission;
    TextView txtProfilePermission;
    Button btnProfilePermission;
    /**
     * Album-permission notice, shown when the member has album photos that need permission to
     * view.
     */
    ViewGroup layoutAlbumPermission;

    /**
     * Holds the mm:ss countdown before a non-premium viewer may invite again; showInviteButtons
     * drives its text and visibility.
     */
    Button btnInviteAsFriend;
    /**
     * Free and VIP invite buttons. bindProfileState, showInviteButtons and onFriendInviteSuccess
     * each set their visibility, USED state and click listener, so the last of them to run decides
     * what the user sees.
     */
    StatusButtonView sbvFreeInvite;
    StatusButtonView sbvVipInvite;



    /**
     * Contact and conversation buttons. The contact button opens createContactDialog; the
     * conversation button starts ConversationActivity for friends.
     */
    StatusButtonView sbvContact;
    StatusButtonView sbvConv;
    /**
     * Refreshed from globalState on every resume. It sends inviteClickListener straight to the
     * dialog, skips the countdown in showInviteButtons, fills the contact dialog for public
     * profiles and lets sendInvite bypass the profile checks.
     */
    boolean isPremiumUser;
    /**
     * Created in the constructor so applyBlur always has a holder to fill. bindBasicInfoHeader
     * reads its luminance to colour the header text; if no thumbnail has been blurred yet, the
     * header uses the holder's initial value.
     */
    BlurUtils.BlurState lumaHolder;
    LinearLayout headingInfoLayout;
    /**
     * Set in onCreateOptionsMenu. setBlockIcon needs it before it can change the block icon.
     */
    Menu optionsMenu;
    /**
     * Created once on the first resume and shown from the report-abuse menu item.
     */
    AlertDialog reportAbuseDialog;
    /**
     * Replaced by showInviteButtons after cancelling the previous timer, and cancelled in
     * onDestroyView so ticks stop touching the invite button once the view is gone.
     */
    CountDownTimer countDownTimer;

    /**
     * Id taken in onCreate from whichever source was passed. It is used for the block toggle,
     * abuse reports, the menu icon lookup and the page view of a bare-id source.
     */
    int memberId;
    /**
     * Starts as the passed object, or as an id-only stub made in bindMemberInfoEntry or loadById.
     * onViewProfileSuccess then replaces it with the server copy, which every bind and table
     * method reads.
     */
    MemberInfo memberInfo;

    /**
     * Until onResume reads globalState, the viewer counts as non-premium.
     */
    public MemberProfileFragment() {
        lumaHolder = new BlurUtils.BlurState();
        isPremiumUser = false;
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast, so the result rounds to the
     * nearest pixel. At density 1.5, 5 dp gives 7.5 + 0.5 = 8 px; at density 2.0, 64 dp gives
     * 128.5, truncated to 128. It needs an attached activity.
     */
    private int dpToPx(int dp) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Shared by the VIP invite button in every state. Premium viewers get the invite dialog at
     * once. Others get it only when no invite wait remains and their own photo and profile are
     * approved with at least one token. Otherwise a helper dialog offers profile editing or
     * purchasing.
     */
    View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPremiumUser) {
                inviteDialog.show();
            } else {
                globalState.getInviteWaitSeconds();

                // With seconds still to wait, a click does nothing here; the countdown on
                // btnInviteAsFriend shows how long is left.
                if (globalState.getInviteWaitSeconds() == 0) {
                    if (globalState.getMyProfile().isPhotoApproved()
                            && globalState.getMyProfile().isProfileApproved()
                            && globalState.getTokenCount() > 0) {
                        inviteDialog.show();
                    } else {
                        // The first listener opens ProfileActivity to finish the viewer's own
                        // profile; the second opens PurchaseActivity.
                        AlertDialog dialog = dialogHelper.createInviteDialog(
                                globalState.getMyProfile(), globalState.getTokenCount(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getActivity(), ProfileActivity.class));
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getActivity(), PurchaseActivity.class));
                                    }
                                }
                        ).create();
                        
                        dialog.show();
                    }
                }
            }
        }
    };

    /**
     * For a bare id there is no thumbnail to draw, so the background keeps its layout default
     * until a thumbnail arrives. The id-only stub gives memberInfo.getId() a value before the
     * profile response replaces it.
     */
    private void loadById() {
       memberInfo = new MemberInfo();
       memberInfo.setId(memberId);
       loadProfileById(memberInfo.getId());
    }

    /**
     * Used when the caller passed a full MemberInfo. It draws the thumbnail as a circle plus a
     * blurred background, then titles the screen with the nickname, which requires basic info to
     * be present. Finally it requests the full profile and the large photo.
     */
    private void bindMemberInfo(){
        String.format("setByMemberInfo");
        photoTbBytes = memberInfo.getPhotoTb();
        if (photoTbBytes != null) {
            // One decoded bitmap feeds both views: a circular crop for the foreground, and the
            // unmodified bitmap blurred with radius 20 for the background.
            Bitmap bm = BitmapFactory.decodeByteArray(photoTbBytes, 0, photoTbBytes.length);
            Bitmap cbm = BitmapUtils.toCircleBitmap(bm);
            profilePhotoView.setImageBitmap(cbm);
            profilePhotoView.postInvalidate();

            // The blurred background is built from the same decoded thumbnail. The luminance applyBlur
            // leaves in lumaHolder is later used by bindBasicInfoHeader to colour the name and
            // sub-info text.
            profilePhotoBgView.setImageBitmap(BlurUtils.applyBlur(getActivity().getApplicationContext(), bm, 20, lumaHolder));
            String .format("lum = " + lumaHolder.luminance);
            profilePhotoBgView.postInvalidate();

        }

        // The title is set on the fragment first, then copied to the action bar.
        setTitle(getString(R.string.profile_of, memberInfo.getBasicInfo().getNickName()));
        getActionBarCompat().setTitle(getTitle());
        loadProfileById(memberInfo.getId());
        loadProfilePhoto(memberInfo);
    }

    /**
     * Used for a cached entry, which here supplies only an id and a thumbnail. memberInfo is
     * replaced by an id-only stub until the server profile arrives. Unlike bindMemberInfo, this
     * sets no title and requests no large photo here.
     */
    private void bindMemberInfoEntry(){
        String.format("setByMemberInfoEntry");
        memberInfo = new MemberInfo();
        memberInfo.setId(memberInfoEntry.getId());

        photoTbBytes = memberInfoEntry.getPhotoTb();
        if (photoTbBytes != null) {
            String.format("setByMemberInfoEntry:decode");

            Bitmap bm = BitmapFactory.decodeByteArray(photoTbBytes, 0, photoTbBytes.length);
            Bitmap cbm = BitmapUtils.toCircleBitmap(bm);
            profilePhotoView.setImageBitmap(cbm);
            profilePhotoView.postInvalidate();

            profilePhotoBgView.setImageBitmap(BlurUtils.applyBlur(getActivity().getApplicationContext(), bm, 20, lumaHolder));
            String .format("lum = " + lumaHolder.luminance);
            profilePhotoBgView.postInvalidate();
        } else {
            // Without a cached thumbnail, a fixed green background stands in for the blur, and
            // lumaHolder keeps whatever value it already had.
            profilePhotoBgView.setImageDrawable(getResources().getDrawable(R.drawable.profile_bg_green));
            profilePhotoBgView.postInvalidate();
        }

        String.format("GetViewProfile");
        loadProfileById(memberInfo.getId());

    }

    /**
     * Called only from bindProfileState, for detail-type profiles whose profile permission is
     * ACQUIRED or PUBLIC. Each section is appended only when its data exists, and sections appear
     * on screen in call order: score, requirements, work, family, interests. options must already
     * be set.
     */
    public void addDetailTables(ViewGroup detailContainer) {
        //matching score
        if (MemberInfoUtils.hasMsInfo(memberInfo)) {
            TableLayout detailTable = createTableSection(detailContainer, getString(R.string.matching_score));
            addMatchHeaderRow(detailTable);

            // getMemberMs fills the ratingMe column and getMs the ratingMember column of every
            // score row.
            MatchingScoreInfo mMsi = memberInfo.getMemberMs();
            MatchingScoreInfo msi = memberInfo.getMs();
            // Age, height, body size and education use five-star rows through addMatchRow.
            addMatchRow(detailTable, R.string.userBasicInfo_age, mMsi.getAge(), msi.getAge());
            addMatchRow(detailTable, R.string.userBasicInfo_height, mMsi.getHeight(), msi.getHeight());
            addMatchRow(detailTable, R.string.userBasicInfo_bodySize, mMsi.getBodySize(), msi.getBodySize());
            addMatchRow(detailTable, R.string.userBasicInfo_highestEdu, mMsi.getHighestEdu(), msi.getHighestEdu());
            // Drink, smoke and relationship use two stars, so a score of 0.5 shows as one star.
            addMatchRowWithStars(detailTable, R.string.userBasicInfo_drink, 2, mMsi.getDrink(), msi.getDrink());
            addMatchRowWithStars(detailTable, R.string.userBasicInfo_smoke, 2, mMsi.getSmoke(), msi.getSmoke());
            addMatchRowWithStars(detailTable, R.string.relationship, 2, mMsi.getRelationship(), msi.getRelationship());

            detailTable.requestLayout();
        }


        // friend req
        if (memberInfo.getFriendReq() != null) {
            TableLayout detailTable = createTableSection(detailContainer, getString(R.string.edit_friend_req));

            // Gender, smoke and drink are single options. The other five are ranges, whose value
            // stays blank unless both ends resolve to labels.
            addOptionRow(detailTable, getString(R.string.friend_req_gender), memberInfo.getFriendReq().getGender(), options.genderOption);
            addRangeRow(detailTable, getString(R.string.friend_req_age), memberInfo.getFriendReq().getAge(), options.searchAgeOption);
            addRangeRow(detailTable, getString(R.string.friend_req_height), memberInfo.getFriendReq().getHeight(), options.heightOption);
            addRangeRow(detailTable, getString(R.string.friend_req_bodySize), memberInfo.getFriendReq().getBodySize(), options.bodySizeOption);
            addRangeRow(detailTable, getString(R.string.friend_req_highestEdu), memberInfo.getFriendReq().getHighestEdu(), options.highestEduOption);
            addRangeRow(detailTable, getString(R.string.friend_req_monthlyIncomeRange), memberInfo.getFriendReq().getMonthlyIncome(), options.monthlyIncomeOption);
            addOptionRow(detailTable, getString(R.string.friend_req_smoke), memberInfo.getFriendReq().getSmoke(), options.searchSmokeOption);
            addOptionRow(detailTable, getString(R.string.friend_req_drink), memberInfo.getFriendReq().getDrink(), options.searchDrinkOption);

            detailTable.requestLayout();
        }


        // work
        if (memberInfo.getWork() != null) {
            TableLayout detailTable = createTableSection(detailContainer, getString(R.string.edit_work));

            // Title is free text; every other work field is an option key mapped to its label.
            addOptionRow(detailTable, getString(R.string.work_jobNature), memberInfo.getWork().getJobNature(), options.jobNatureOption);
            addTextRow(detailTable, getString(R.string.work_title), memberInfo.getWork().getTitle());
            addOptionRow(detailTable, getString(R.string.work_bizIndustry), memberInfo.getWork().getBizIndustry(), options.bizIndustryOption);
            addOptionRow(detailTable, getString(R.string.work_monthlyIncome), memberInfo.getWork().getMonthlyIncome(), options.monthlyIncomeOption);
            addOptionRow(detailTable, getString(R.string.work_shift), memberInfo.getWork().getShift(), options.shiftOption);
            addOptionRow(detailTable, getString(R.string.work_trip), memberInfo.getWork().getTrip(), options.tripOption);

            detailTable.requestLayout();
        }


        // family
        if (memberInfo.getFamily() != null) {
            TableLayout detailTable = createTableSection(detailContainer, getString(R.string.edit_family));

            addOptionRow(detailTable, getString(R.string.family_religion), memberInfo.getFamily().getReligion(), options.religionOption);
            addOptionRow(detailTable, getString(R.string.family_livingStatus), memberInfo.getFamily().getLivingStatus(), options.livingStatusOption);
            addOptionRow(detailTable, getString(R.string.family_maritalStatus), memberInfo.getFamily().getMaritalStatus(), options.maritalStatusOption);
            addOptionRow(detailTable, getString(R.string.family_childInd), memberInfo.getFamily().getChildInd(), options.childIndOption);
            addOptionRow(detailTable, getString(R.string.family_familyOrder), memberInfo.getFamily().getFamilyOrder(), options.familyOrderOption);
            addOptionRow(detailTable, getString(R.string.family_oversea), memberInfo.getFamily().getOversea(), options.overseaOption);

            detailTable.requestLayout();
        }


        // interest
        if (MemberInfoUtils.hasInterests(memberInfo.getInterest())) {
            // Each interest row joins the labels of a ChoiceItem list; a null list gives an empty
            // value.
            TableLayout detailTable = createTableSection(detailContainer, getString(R.string.edit_interest));
            addChoiceRow(detailTable, getString(R.string.interest_petChoices), memberInfo.getInterest().getPetChoices(),  options.petOption);
            addChoiceRow(detailTable, getString(R.string.interest_foodChoices), memberInfo.getInterest().getFoodChoices(),  options.foodOption);
            addChoiceRow(detailTable, getString(R.string.interest_hobbyChoices), memberInfo.getInterest().getHobbyChoices(),  options.hobbyOption);
            addChoiceRow(detailTable, getString(R.string.interest_sportChoices), memberInfo.getInterest().getSportChoices(),  options.sportOption);
            detailTable.requestLayout();
        }
    }

    /**
     * Decides visibility in four passes: total score, the type-specific detail or public block,
     * friend versus non-friend buttons, then the contact block. A later pass can show a view an
     * earlier one hid, as the non-friend branch does with the free invite button.
     */
    public void bindProfileState(ViewGroup detailContainer) {
        if (MemberInfoUtils.hasMsInfo(memberInfo)) {
            showViews(txtTotalMatchScore);
            // NaN is replaced with 0 only for the colour choice. Below 3.3 is gray, below 6.6 dark
            // blue, and above that green: 2.0 is gray, 5.0 dark blue, 7.0 green.
            float totalMs = memberInfo.getTotalMs();
            if (Float.isNaN(totalMs)) {
                totalMs = 0;
            }
            int clrId = R.color.gray;
            if (totalMs < 3.3f) {
                clrId = R.color.gray;
            } else if (totalMs < 6.6f) {
                clrId = R.color.aDarkBlue;
            } else {
                clrId = R.color.aGreen;
            }
            txtTotalMatchScore .setText(getString(R.string.matching_score_total, memberInfo.getTotalMs()));
            txtTotalMatchScore.setTextColor(getResources().getColor(clrId));
        } else {
            hideViews(txtTotalMatchScore);
        }

        TextView txtFriendStatus = (TextView)findViewById(R.id.txtFriendStatus);
        View layoutFriendAction = findViewById(R.id.layoutFrindAction);
        // Both invite paths start hidden; the branches below show only what applies.
        hideViews(btnInviteAsFriend);
        hideViews(sbvFreeInvite, sbvVipInvite);

        // Detail tables appear only with ACQUIRED or PUBLIC profile permission. Without it,
        // non-friends see the permission notice instead, and friends see neither.
        if (memberInfo.getType() == MemberInfo.Type.isDetail) {
            if ((memberInfo.getProfilePermission() == MemberInfo.Permission.ACQUIRED)
                    || memberInfo.getProfilePermission() == MemberInfo.Permission.PUBLIC) {
                addDetailTables(detailContainer);
            } else {
                if (!memberInfo.isFriend()) {
                    showViews(layoutProfilePermission, txtProfilePermission);
                }
            }
        } else if(memberInfo.getType() == MemberInfo.Type.isPublic) {
            String .format("Type.isPublic");
            if (!memberInfo.isFriend()) {
                String.format("showBtnInviteAsFriend");
                showInviteButtons();
            }

            layoutIncompleteProfile = (ViewGroup) findViewById(R.id.layoutIncompleteProfile);
            TextView txtIncompleteProfile = (TextView) findViewById(R.id.txtIncompleteProfile);
            btnIncompleteProfile = ((Button) findViewById(R.id.btnIncompleteProfile));
            showViews(layoutIncompleteProfile);
            btnIncompleteProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }
            });
        }

        // isFriend
        if (memberInfo.isFriend()) {
            showViews(sbvConv);
            // hide invite
            hideViews(sbvFreeInvite, sbvVipInvite);
            String .format("isFriend");
            if (memberInfo.isShowContactToPublic()) {
                String.format("isShowContactToPublic = true");

            } else {
                String.format("isShowContactToPublic = false");
            }

            sbvConv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member id travels in a MemberArgs extra keyed by the MemberArgs class
                    // name, which ConversationActivity is expected to read back under the same
                    // key.
                    ConversationActivity.MemberArgs memberArgs = new ConversationActivity.MemberArgs();
                    memberArgs.memberId = memberInfo.getId();
                    Intent startIntent = new Intent(getActivity(), ConversationActivity.class);
                    startIntent.putExtra(ConversationActivity.MemberArgs.class.getName(), memberArgs);
                    getActivity().startActivity(startIntent);

                    String .format("passing [%s] to [%s]", MemberProfileFragment.class.getSimpleName(), "" + memberInfo.getId());
                }
            });
        } else {
            // Neither invite sent yet: show the invite buttons, also hiding the friend status and
            // action row for detail-type profiles.
            if(!memberInfo.isInvitationSent() && !memberInfo.isFreeInvitationSent()) {
                if (memberInfo.getType() == MemberInfo.Type.isDetail) {
                    hideViews(txtFriendStatus);
                    layoutFriendAction.setVisibility(View.GONE);
                    showInviteButtons();
                } else if (memberInfo.getType() == MemberInfo.Type.isPublic) {
                    showInviteButtons();
                }
            } else {
                // At least one invite already sent: show both buttons, then mark whichever was
                // sent as USED.
                layoutFriendAction.setVisibility(View.GONE);
                showInviteButtons();
                showViews(sbvVipInvite);

                // A sent VIP invite keeps inviteClickListener, so tapping the USED button can
                // still open the invite dialog.
                if (memberInfo.isInvitationSent()) {
                    sbvVipInvite.setState(StatusButtonView.ButtonState.USED);
                    sbvVipInvite.setOnClickListener(inviteClickListener);
                }

                // A sent free invite loses its listener, so the USED button does nothing on tap.
                if (memberInfo.isFreeInvitationSent()) {
                    sbvFreeInvite.setState(StatusButtonView.ButtonState.USED);
                    sbvFreeInvite.setOnClickListener(null);
                }
                // Non-premium viewers always see the free button at this point. Premium viewers
                // see it only when a free invite was already sent, so a past free invite stays
                // visible even though showInviteButtons hid it.
                if (!globalState.isPremium()) {
                    showViews(sbvFreeInvite);
                } else {
                    if (memberInfo.isFreeInvitationSent()) {
                        showViews(sbvFreeInvite);
                    } else {
                        hideViews(sbvFreeInvite);
                    }
                }


            }
        }

        // With ACQUIRED or PUBLIC contact permission, the contact button appears only if at least
        // one contact exists. Without permission, only friends get the request notice, and
        // non-friends see nothing about contacts.
        if (memberInfo.getContactPermission() == MemberInfo.Permission.ACQUIRED
                || memberInfo.getContactPermission() == MemberInfo.Permission.PUBLIC) {
            String .format("Add Contact Block");

            if (MemberInfoUtils.hasAnyContact(memberInfo.getContact())) {
                sbvContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = createContactDialog();
                        dialog.show();
                    }
                });
                sbvContact.setVisibility(View.VISIBLE);
                txtViewContact.setVisibility(View.VISIBLE);
            } else {
                txtViewContact.setVisibility(View.GONE);
            }
        }else {
            if(memberInfo.isFriend()) {
                if (memberInfo.isFIContactSent()) {
                    // A request was already sent: the layout and text stay visible, the request
                    // button is hidden again and the sent button is shown instead.
                    showViews(layoutContactPermission, txtContactPermission, btnContactPermission);
                    hideViews(btnContactPermission);
                    showViews(btnContactPermissionSent);
                } else {
                    showViews(layoutContactPermission, txtContactPermission, btnContactPermission);
                    btnContactPermission .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request type 3 carries no message content; sendInvite lets it
                            // through for friends.
                            sendInvite(memberInfo, 3, null);
                        }
                    });
                }
            }
            txtViewContact.setVisibility(View.GONE);
        }
    }

    /**
     * optionsMenu must already exist; the icon reflects the blocked state that was passed in.
     */
    void setBlockIcon(boolean isBlocked) {
        MenuItem actionReport = optionsMenu.findItem(R.id.action_block);
        actionReport.setIcon(isBlocked ? R.drawable.ic_block_enabled : R.drawable.ic_block);
    }

    /**
     * Always the first table: the user id, an optional looking-for row, three text rows, four
     * option rows and location. A null Boolean counts as false; both flags true gives the dating
     * label, " / ", then the marriage label. basicInfo must be non-null. The finished table is
     * faded in.
     */
    public void addBasicInfoTable(ViewGroup detailContainer) {
        TableLayout detailTable = createTableSection(detailContainer, getString(R.string.edit_basic_info));
        addTextRow(detailTable, getString(R.string.userBasicInfo_userID), memberInfo.getId().toString());
        {
            if (memberInfo.getFriendReq() != null) {
                List<String> lfList = new ArrayList<>();
                if (memberInfo.getFriendReq().getForDating() != null
                        && memberInfo.getFriendReq().getForDating()) {
                    lfList.add(getString(R.string.for_dating));
                }
                if (memberInfo.getFriendReq().getForMarriage() != null
                        && memberInfo.getFriendReq().getForMarriage()) {
                    lfList.add(getString(R.string.for_marriage));
                }
                // With neither flag set, the join is an empty string, which is blank, so no
                // look-for row is added.
                addTextRowIfNotEmpty(detailTable, getString(R.string.look_for), StringUtils.join(lfList, " / "));
            }
        }
        addTextRow(detailTable, getString(R.string.userBasicInfo_intro), memberInfo.getBasicInfo().getIntro());
        addTextRow(detailTable, getString(R.string.userBasicInfo_loveView), memberInfo.getBasicInfo().getLoveView());
        addTextRow(detailTable, getString(R.string.userBasicInfo_expectation), memberInfo.getBasicInfo().getExpectation());
        addOptionRow(detailTable, getString(R.string.userBasicInfo_zodiac), memberInfo.getBasicInfo().getZodiac(), options.zodiacOption);
        addOptionRow(detailTable, getString(R.string.userBasicInfo_smoke), memberInfo.getBasicInfo().getSmoke(), options.smokeOption);
        addOptionRow(detailTable, getString(R.string.userBasicInfo_drink), memberInfo.getBasicInfo().getDrink(), options.drinkOption);
        addOptionRow(detailTable, getString(R.string.userBasicInfo_highestEdu), memberInfo.getBasicInfo().getHighestEdu(), options.highestEduOption);
        addLocationRow(detailTable, getString(R.string.userBasicInfo_location), memberInfo.getBasicInfo().getLivingLocation(), options.locationOption);

        detailTable.requestLayout();
        fadeInViews(detailTable);
    }

    /**
     * Header row labelling the two rating columns: the viewer and the member.
     */
    public void addMatchHeaderRow(TableLayout detailTable) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_ms_header, null);
        TextView rowVal = ((TextView) row.findViewById(R.id.colMe));
            rowVal .setText(R.string.score_me);
        rowVal = ((TextView) row.findViewById(R.id.colMember));
        rowVal .setText(R.string.score_member);
        detailTable.addView(row);
    }

    /**
     * Five-star variant of addMatchRowWithStars.
     */
    public void addMatchRow(TableLayout detailTable, int labelRid, float myScore, float memberScore) {
        addMatchRowWithStars(detailTable, labelRid, 5, myScore, memberScore);
    }

    /**
     * myScore fills the ratingMe bar and memberScore the ratingMember bar. Both are fractions scaled by
     * maxStar: 0.6 gives 3.0 of 5 stars, or 1.2 of 2 stars.
     */
    public void addMatchRowWithStars(TableLayout detailTable, int labelRid, int maxStar, float myScore, float memberScore) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_ms_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(labelRid);

        // draw stars
        RatingBar  myRating = (RatingBar) row.findViewById(R.id.ratingMe);
        RatingBar  memberRating = (RatingBar) row.findViewById(R.id.ratingMember);
        // Max and star count are both set to maxStar, so the bar's range matches the stars drawn
        // and the scaled score lands on the right star.
        myRating.setMax(maxStar);
        memberRating.setMax(maxStar);
        myRating.setNumStars(maxStar);
        memberRating.setNumStars(maxStar);
        myRating.setRating(maxStar * myScore);
        memberRating.setRating(maxStar * memberScore);
        detailTable.addView(row);
    }

    /**
     * Both ends of the range are looked up in the option list. The value text is filled only when
     * both lookups give non-null, so a range with just a lower bound shows its label beside an
     * empty value. intRange itself must be non-null.
     */
    public void addRangeRow(TableLayout detailTable, String label, IntRange intRange, List<Option> optionList) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(label);
        String val = null;

        String from = null;
        String to = null;

        if (intRange.getFrom() != null) {
            from = Options.keyToValue(optionList, intRange.getFrom());
        }

        if (intRange.getTo() != null) {
            to = Options.keyToValue(optionList, intRange.getTo());
        }

        if (from != null && to != null) {
            val = getString(R.string.from_to, from, to);
            TextView rowVal = (TextView)row.findViewById(R.id.value);
            rowVal.setText(val);
        }

        detailTable.addView(row);
    }

    /**
     * City and district are looked up together, and both must be present; otherwise the value is
     * an empty string.
     */
    public void addLocationRow(TableLayout detailTable, String label, Location location, List<Option> optionList) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(label);
        String val = "";
        if (location != null && location.getCity() != null && location.getDistrict() != null) {
            val = Options.keyToValue(optionList, location.getCity(), location.getDistrict());
        }
        TextView rowVal = (TextView)row.findViewById(R.id.value);
        rowVal .setText(val);
        detailTable.addView(row);
    }

    /**
     * A null key shows an empty value instead of a lookup.
     */
    public void addOptionRow(TableLayout detailTable, String label, Integer value, List<Option> optionList) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(label);
        String val = "";
        if (value != null) {
            val = Options.keyToValue(optionList, value);
        }
        TextView rowVal = (TextView)row.findViewById(R.id.value);
        rowVal .setText(val);
        detailTable.addView(row);
    }

    /**
     * Handles block, unblock and report results. For block and unblock, the cached entry's blocked
     * flag is updated before the destroyed check, so the local record follows the server even
     * after the view is gone; the menu icon changes only while the fragment lives. A failed result
     * shows the error string mapped from its return code.
     */
    @Override
    public void onMemberSuccess(MemberAPIResponse data) {
        super.onMemberSuccess(data);

        MemberInfoEntry imie = memberInfoDao.queryForId(memberInfo.getId());
        if (data.isSuccess()) {
            switch(data.getAction()) {
                case BLOCK: {
                    imie.setBlocked(true);
                    if (imie != null) {
                        memberInfoDao.update(imie);
                    }
                    if (destroyed) {
                        return;
                    }
                    setBlockIcon(true);
                    setBlockedUi(true);
                }break;

                case UNBLOCK: {
                    imie.setBlocked(false);
                    if (imie != null) {
                        memberInfoDao.update(imie);
                    }
                    if (destroyed) {
                        return;
                    }
                    setBlockIcon(false);
                    setBlockedUi(false);
                }break;

                case REPORT_ABUSE: {
                    if (destroyed) {
                        return;
                    }
                    // A report changes no local state; only a confirmation toast is shown.
                    Toast.makeText(getActivity(), R.string.report_abuse_success, Toast.LENGTH_LONG).show();
                }
                break;
                default:
            }
        } else {
            showAlertById(TypedResponseHandler.getErrorStringRes(data.getRtnCode()));
        }
    }

    void setBlockedUi(boolean isBlocked) {
    }

    /**
     * The value is set as given, with no blank check; use addTextRowIfNotEmpty to skip empty
     * values.
     */
    public void addTextRow(TableLayout detailTable, String label, String value) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(label);

        TextView rowVal = (TextView)row.findViewById(R.id.value);
        rowVal .setText(value);
        detailTable.addView(row);
    }

    /**
     * The whole ChoiceItem list is mapped through the list overload of keyToValue into a single
     * label string.
     */
    public void addChoiceRow(TableLayout detailTable, String label, List<ChoiceItem> value, List<Option> optionList) {
        TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table_row, null);
        TextView rowLabel = (TextView) row.findViewById(R.id.label);
        rowLabel.setText(label);

        String rtn = "";
        if (value != null) {
            rtn = Options.keyToValue(optionList, value);
        }

        TextView rowVal = (TextView)row.findViewById(R.id.value);
        rowVal .setText(rtn);
        detailTable.addView(row);
    }

    /**
     * isBlank treats null, empty and whitespace-only strings alike, so none of them adds a row. It
     * returns whether a row was added.
     */
    public boolean addTextRowIfNotEmpty(TableLayout detailTable, String label, String value) {
        boolean isCreated = false;
        if (!StringUtils.isBlank(value)) {
            addTextRow(detailTable, label, value);
            isCreated = true;
        }
        return isCreated;
    }

    /**
     * Inflates a titled section, appends it to the container straight away and returns its inner
     * table. Rows added to the returned table therefore appear under that title, and sections
     * stack in call order.
     */
    public TableLayout createTableSection(ViewGroup detailContainer, String title) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_table, null);
        TableLayout detailTable = (TableLayout)v.findViewById(R.id.tableDetail);
        TextView txtTitle = (TextView)v.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        detailContainer.addView(v);
        return detailTable;
    }

    /**
     * Rows are added only for detail-type profiles or premium viewers; otherwise the dialog opens
     * with an empty container. Adding rows after create() works because the dialog already holds
     * dialogView and shows whatever it contains.
     */
    public AlertDialog createContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.view_contact_dialog, null);
        builder.setTitle(R.string.contact_info).setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog dialog = builder.create();
        ViewGroup container = (ViewGroup)dialogView.findViewById(R.id.container);

        if (memberInfo.getType() == MemberInfo.Type.isDetail || isPremiumUser) {
            for(ContactType contactType : ContactType.values()) {
                String contactValue = MemberInfoUtils.getContactValue(memberInfo.getContact(), contactType);
                if (contactValue != null) {
                    // One row per contact type with a non-null value. The value text is selectable
                    // so it can be copied, and the remove icon is hidden because this list is
                    // read-only.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.contact_item_table_row, null);

                    TextView txtContactItemName = (TextView)v.findViewById(R.id.txtContactItemName);
                    TextView txtContactItemValue = (TextView)v.findViewById(R.id.txtContactItemValue);
                    txtContactItemValue.setTextIsSelectable(true);
                    View imgRemove = v.findViewById(R.id.imgRemove);

                    txtContactItemName.setText(getString(contactType.getNameRes()));
                    txtContactItemValue.setText(contactValue);
                    imgRemove.setVisibility(View.GONE);
                    container.addView(v);
                }
            }
        }

        return dialog;
    }

    /**
     * The large photo is stored on memberInfo and bound to a tap on the circular thumbnail, which
     * opens PhotoViewerActivity with the bytes under "IMAGE_BYTE_ARRAY". Without a photo, no tap
     * listener is set here.
     */
    @Override
    public void onProfilePhotoLoaded(MemberInfo memberInfo, final byte[] photo) {
        super.onProfilePhotoLoaded(memberInfo, photo);
        if (destroyed) {
            return;
        }

        String .format("onPhotoSuccess");
        if (photo != null) {
            this.memberInfo.setPhoto(photo);
            BitmapFactory.Options op = new BitmapFactory.Options();
            // inJustDecodeBounds fills op with the image size without allocating a bitmap.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(photo, 0, photo.length, op) ;
            profilePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profilePhotoViewerIntent = new Intent(getActivity(), PhotoViewerActivity.class);
                    profilePhotoViewerIntent.putExtra("IMAGE_BYTE_ARRAY", photo);
                    startActivity(profilePhotoViewerIntent);
                }
            });
        }
    }

    /**
     * Returns the builder; onResume builds the dialog once from it. The chosen spinner position
     * indexes AbuseInfo.AbuseType.values(), so R.array.abuse_choices must list its entries in the
     * enum's declaration order: position 0 becomes the first constant.
     */
    public android.app.AlertDialog.Builder createReportAbuseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.report_abuse_dialog, null);

        final Spinner spinnerReportAbuse = (Spinner) dialogView.findViewById(R.id.spinReportAbuse);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.abuse_choices,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerReportAbuse.setAdapter(adapter);

        builder.setTitle(R.string.report_abuse)
                .setView(dialogView)
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        AbuseInfo abuseInfo = new AbuseInfo();
                        abuseInfo.setType(AbuseInfo.AbuseType.values()[spinnerReportAbuse.getSelectedItemPosition()]);
                        reportAbuse(memberId, abuseInfo);
                        dialog.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The key listener returns true for every key, so the dialog consumes all key
                // events, and Back dismisses it.
                if (i == KeyEvent.KEYCODE_BACK)
                    dialogInterface.dismiss();
                return true;
            }
        });


        return builder;
    }

    /**
     * The message box is prefilled with defaultInv and takes tipsSmall as a hint. Send passes the
     * text to sendInviteMessage, which sends request type 1. The buttons dismiss through the
     * inviteDialog field, so callers must store the returned dialog there.
     */
    public AlertDialog createInviteDialog(String tipsSmall, String defaultInv) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.member_profile_invite_friend_dialog, null);
        final EditText msgView = ((EditText)dialogView.findViewById(R.id.txtContent));
        final TextView txtCount = (TextView)dialogView.findViewById(R.id.txtCount);

        if (defaultInv != null) {
            msgView.setText(defaultInv);
        }

        if (tipsSmall != null) {
            msgView.setHint(tipsSmall);
        }

        builder.setTitle(R.string.invite_as_friend).setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sendInviteMessage(msgView.getText().toString());
                        inviteDialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        inviteDialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        // Limit of 50 characters. The counter starts from defaultInv's length, so defaultInv must
        // be non-null; a 20-character default starts the count at 20 of 50, and CharCountWatcher
        // updates it while typing.
        final int maxCharCount = 50;
        txtCount.setText(getString(R.string.char_count_over_max, defaultInv.length(), maxCharCount));
        msgView.addTextChangedListener(new CharCountWatcher(getActivity(), txtCount, maxCharCount));
        return alertDialog;
    }

    /**
     * A fresh thumbnail redraws the circle and the blurred background, which updates lumaHolder.
     * The bytes are saved to the cached entry, which is created if missing. Header text already
     * coloured by bindBasicInfoHeader keeps its earlier colour.
     */
    @Override
    public void onThumbnailLoaded(MemberInfo memberInfo, final byte[]photo) {
        super.onThumbnailLoaded(memberInfo, photo);
        if (destroyed) {
            return;
        }
        String.format("onPhotoTbSuccess");
        if (photo != null) {
            this.memberInfo.setPhotoTb(photo);
            Bitmap bm = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            Bitmap cbm = BitmapUtils.toCircleBitmap(bm);
            profilePhotoView.setImageBitmap(cbm);
            profilePhotoView.postInvalidate();

            profilePhotoBgView.setImageBitmap(BlurUtils.applyBlur(getActivity().getApplicationContext(), bm, 20, lumaHolder));
            String .format("lum = " + lumaHolder.luminance);

            MemberInfoEntry imie = memberInfoDao.createIfNotExists(new MemberInfoEntry(this.memberInfo.getId()));
            imie.setPhotoTb(photo);
            memberInfoDao.update(imie);
        }
    }

    @Override
    public void onFriendInviteFailure(SendFIRequest request, int statusCode, Header[] headers, Throwable throwable, String str) {
        // After destroy there is no activity left to show either message on.
        if (destroyed) {
            return;
        }
        super.onFriendInviteFailure(request, statusCode, headers, throwable, str);

        // A status of 0 shows a separate unreachable message with the code appended; any other
        // status shows a generic server error.
        if (statusCode == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The nickname is inserted only when basic info exists and passes the StringUtils.isNotBlank check; otherwise
     * the template gets an empty string.
     */
    String defaultInviteContent() {
        String defaultInv;
        if (memberInfo.getBasicInfo() != null && StringUtils.isNotBlank(memberInfo.getBasicInfo().getNickName())) {
            defaultInv = getString(R.string.invite_as_friend_default_content, memberInfo.getBasicInfo().getNickName());
        } else {
            defaultInv = getString(R.string.invite_as_friend_default_content, "");
        }

        return defaultInv;
    }

    /**
     * Called when the fragment activity's onCreate() returns. Enables us to begin processing UI
     * events.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Calls the base class implementation.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called when the Fragment is created. Reads the member to show from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Always call the base class implementation first.
        super.onCreate(savedInstanceState);

        // Arguments are checked in a fixed order: a MemberInfo wins over a MemberInfoEntry, and
        // only when both are absent is the int id read. Bundle.getInt returns 0 when the key is
        // missing. getArguments must be non-null.
        this.memberInfo = (MemberInfo)getArguments().getSerializable("PARAM_MEMBER_INFO");
        this.memberInfoEntry = (MemberInfoEntry)getArguments().getSerializable("PARAM_MEMBER_INFO_ENTRY");
        if (memberInfo != null) {
            sourceType = MemberSource.MemberInfo;
            memberId = memberInfo.getId();
        } else if (memberInfoEntry != null) {
            sourceType = MemberSource.MemberInfoEntry;
            memberId = memberInfoEntry.getId();
        } else {
            memberId = getArguments().getInt("PARAM_MEMBER_ID");
            sourceType = MemberSource.MemberID;
        }

        // Sets up options menu handling
        setHasOptionsMenu(true);

        // Reset so the first onResume after creation runs the full setup.
        wasPaused = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates menu resource file.
        inflater.inflate(R.menu.member_profile_menu, menu);

        // Kept so later block results can swap the icon through setBlockIcon.
        optionsMenu = menu;

        // The initial block icon comes from the cached entry; with no entry, the menu resource's
        // default icon stays.
        if (memberInfoDao != null) {
            MemberInfoEntry imie = memberInfoDao.queryForId(memberId);
            if (imie != null) {
                setBlockIcon(imie.isBlocked());
            }
        }
    }

    /**
     * Create the fragment's main UI layout. Guaranteed to be called before onResume()
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(
                R.layout.member_profile, container, false
        );
    }


    @Override
    public void onDestroyView() {
        // Always call the superclass method first
        super.onDestroyView();

        if (photoBitmap != null) photoBitmap.recycle();
        // Cancelling stops onTick and onFinish from writing to btnInviteAsFriend after its view is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Both actions need a cached entry for this member; without one, the item is consumed and
     * nothing happens. Block requests the opposite of the cached flag, and onMemberSuccess later
     * updates the entry and the icon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MemberInfoEntry imie = memberInfoDao.queryForId(memberInfo.getId());

        switch(item.getItemId()) {
            case R.id.action_block:
                if (imie != null) {
                    setMemberBlocked(memberId, !imie.isBlocked());
                }
                return true;


            case R.id.action_report_abuse:
                if (imie != null) {
                    reportAbuseDialog.show();
                }
                return true;

            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the views were already built, so the next onResume skips rebuilding them.
        wasPaused = true;
    }

    /**
     * Called when Fragment is visible to the user. May be called more than once if the Fragment
     * is brought to the front after being hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, before the wasPaused early return, so a premium change made
        // elsewhere still affects invite and contact behaviour when the user comes back.
        isPremiumUser = globalState.isPremium();

        // Later resumes stop here. bindBasicInfoHeader inserts new TextViews and the table methods
        // append sections, so running the setup again would duplicate them.
        if (wasPaused) return;


        if (reportAbuseDialog == null) {
            reportAbuseDialog = createReportAbuseDialog().create();
        }

        sbvFreeInvite = (StatusButtonView) findViewById(R.id.sbvFreeInvite);
        sbvVipInvite = (StatusButtonView)findViewById(R.id.sbvVIPInvite);
        sbvContact = (StatusButtonView)findViewById(R.id.sbvContact);

        sbvConv = (StatusButtonView)findViewById(R.id.sbvConv);
        // The invite buttons get a separate third drawable for the sent state, while the contact
        // and conversation buttons use the same drawable for all three.
        sbvFreeInvite.setResId(R.drawable.ic_cir_add_friend_3x, R.drawable.ic_cir_add_friend_3x, R.drawable.ic_cir_add_friend_sent_3x);
        sbvVipInvite.setResId(R.drawable.ic_cir_add_friend_vip_3x, R.drawable.ic_cir_add_friend_vip_3x, R.drawable.ic_cir_add_friend_vip_sent_3x);
        sbvContact.setResId(R.drawable.ic_cir_contact_request_3x, R.drawable.ic_cir_contact_request_3x, R.drawable.ic_cir_contact_request_3x);
        sbvConv.setResId(R.drawable.ic_cir_pm_3x, R.drawable.ic_cir_pm_3x, R.drawable.ic_cir_pm_3x);

        btnInviteAsFriend = ((Button)findViewById(R.id.btnInviteAsFriend));

        headingInfoLayout = ((LinearLayout)findViewById(R.id.linHeadingInfo));
        profilePhotoView = (ImageView)findViewById(R.id.profilePhotoTb);
        profilePhotoBgView = (ImageView)findViewById(R.id.profilePhotoTbBg);


        TextView txtSendMessage = (TextView)findViewById(R.id.txtSendPm);

        txtViewContact = (TextView)findViewById(R.id.txtViewContact);

        ImageView memberImage = (ImageView)findViewById(R.id.imgProfileBg);

        layoutContactPermission = (ViewGroup)findViewById(R.id.layoutContactPermission);
        txtContactPermission = (TextView)findViewById(R.id.txtContactPermission);
        btnContactPermission = (Button)findViewById(R.id.btnContactPermission);
        btnContactPermissionSent = (Button)findViewById(R.id.btnContactPermissionSent);

        layoutProfilePermission = (ViewGroup)findViewById(R.id.layoutProfilePermission);
        txtProfilePermission = (TextView)findViewById(R.id.txtProfilePermission);
        btnProfilePermission = (Button)findViewById(R.id.btnProfilePermission);

        layoutAlbumPermission = (ViewGroup)findViewById(R.id.layoutAlbumPermission);

        layoutIncompleteProfile = (ViewGroup)findViewById(R.id.layoutIncompleteProfile);
        TextView txtIncompleteProfile = (TextView)findViewById(R.id.txtIncompleteProfile);
        btnIncompleteProfile = ((Button)findViewById(R.id.btnIncompleteProfile));

        txtIntro = (TextView)findViewById(R.id.txtIntro);
        txtTotalMatchScore = (TextView)findViewById(R.id.txtTotalMatchinScore);
        imgVip = findViewById(R.id.imgVip);
        layoutFriendAction = findViewById(R.id.layoutFrindAction);

        // Everything optional starts hidden; bindProfileState, showInviteButtons and the load
        // callbacks reveal only what applies.
        hideViews(layoutFriendAction);
        hideViews(layoutContactPermission,
                txtContactPermission,
                btnContactPermission,
                btnContactPermissionSent,
                layoutProfilePermission,
                txtProfilePermission,
                btnProfilePermission,
                layoutAlbumPermission,
                btnInviteAsFriend,
                sbvFreeInvite,
                sbvVipInvite,
                sbvContact,
                sbvConv,
                layoutIncompleteProfile,
                txtIntro, txtTotalMatchScore, imgVip

        );

        TextView txtFriendStatus = (TextView)findViewById(R.id.txtFriendStatus);
        hideViews(txtFriendStatus);



        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        Handler handler = new Handler();
        // The bind runs on this thread's looper 200 ms later. The invite dialog is built after the
        // bind, from defaultInviteContent. For entry and bare-id sources, memberInfo then holds
        // only an id, so the nickname slot is empty unless the profile response has already
        // replaced memberInfo.
        handler.postDelayed(new Runnable() {
            public void run() {

                switch(sourceType) {
                    case MemberInfoEntry: {
                        bindMemberInfoEntry();
                    } break;

                    case MemberInfo: {
                        bindMemberInfo();
                    }   break;

                    case MemberID: {
                        loadById();
                    } break;

                    default:
                }

                if (inviteDialog == null) {
                    String defaultInv = defaultInviteContent();
                    inviteDialog = createInviteDialog(null, defaultInv);
                }
            }
        }, 200);


    }

    /**
     * Tracks a page view whose path ends in the member id taken from the current source; id 42
     * gives "/memberProfileFragment/42".
     */
    @Override
    public void onStart() {
        super.onStart();
        String.format("onStart()");
        switch (sourceType) {
            case MemberInfoEntry: {
                globalState.trackPageView("/memberProfileFragment/" + memberInfoEntry.getId());
            } break;

            case MemberInfo: {
                globalState.trackPageView("/memberProfileFragment/" + memberInfo.getId());
            } break;
            case MemberID: {
                globalState.trackPageView("/memberProfileFragment/" + memberId);
            } break;
        }

    }

    /**
     * On success, the request type chooses the update. Type 1 marks the VIP button USED and keeps
     * its listener; type 3 switches the contact notice to its sent state; type 5 marks the free
     * button USED, removes its listener and raises the stored FREE_INVITATION_SENT_COUNT, from 0
     * to 1 on the first send. Token data is refreshed only when the response carries
     * getSecToNextToken.
     */
    @Override
    public void onFriendInviteSuccess(SendFIRequest request, SendFIResponse data)
    {
        super.onFriendInviteSuccess(request, data);
        if (destroyed) {
            return;
        }
        if (data.isSuccess()) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.friend_invitation_sent_success, Toast.LENGTH_LONG).show();
            switch(request.getType()) {
                case 1:
                    btnInviteAsFriend.setVisibility(View.GONE);
                    showViews(sbvVipInvite);
                    sbvVipInvite.setState(StatusButtonView.ButtonState.USED);
                    sbvVipInvite.setOnClickListener(inviteClickListener);
                    break;

                case 3:
                    // Ends with the notice layout and text visible, the request button hidden and
                    // the sent button shown.
                    btnContactPermission.setVisibility(View.GONE);
                    showViews(layoutContactPermission, txtContactPermission, btnContactPermission);
                    hideViews(btnContactPermission);
                    showViews(btnContactPermissionSent);
                    break;

                case 5:
                    btnInviteAsFriend.setVisibility(View.GONE);
                    showViews(sbvFreeInvite);
                    sbvFreeInvite.setState(StatusButtonView.ButtonState.USED);
                    sbvFreeInvite.setOnClickListener(null);
                    int num = globalState.getInt("FREE_INVITATION_SENT_COUNT", 0) + 1;
                    globalState.putInt("FREE_INVITATION_SENT_COUNT", num);
                    break;

                default:
            }

            if (data.getSecToNextToken() != null) {
                globalState.updateTokens(
                        data.getSecToNextToken(),
                        data.getTokenCount(),
                        0);
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), TypedResponseHandler.getErrorStringRes(data.getRtnCode()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when globalState.getGender() is 2; the stored free-invite count plays no
     * part in the result.
     */
    boolean canSendFreeInvite() {
        String .format("globalState.getInt(GlobalState.FREE_INVITATION_SENT_COUNT, 0) = %d", globalState.getInt("FREE_INVITATION_SENT_COUNT", 0));
        return globalState.getGender() == 2;
    }

    /**
     * Ineligible viewers get an alert. Eligible viewers send request type 5 carrying the default
     * invite text.
     */
    public void sendFreeInvite() {
        if (canSendFreeInvite()) {
            sendInvite(memberInfo, 5, defaultInviteContent());
        } else {
            showAlertById(R.string.free_invite_female_only);
        }

    }

    /**
     * The memberInfo parameter and the local memberId hide the fields of the same names. Type 5
     * checks free-invite eligibility again and shows a toast when it fails. Any other type needs a
     * premium viewer, a complete own profile with an approved photo, or an existing friendship;
     * the last is what lets friends send contact requests.
     */
    public void sendInvite(MemberInfo memberInfo, int type, String content) {
        int memberId = memberInfo.getId();

        if (type == 5) {
            if (!canSendFreeInvite()) {
                Toast.makeText(getActivity(), R.string.free_invite_no_more, Toast.LENGTH_LONG).show();
            } else {
                SendFIRequest request = new SendFIRequest(memberId, type);
                request.setContent(content);
                sendFriendInvitation(request);
            }
        } else {
            if (isPremiumUser
                    || (globalState.getMyProfile().isComplete()
                        && globalState.getMyProfile().isPhotoApproved())
                    || memberInfo.isFriend()) {
                SendFIRequest request = new SendFIRequest(memberId, type);
                request.setContent(content);
                sendFriendInvitation(request);
            } else {
                Toast.makeText(getActivity(), "Can not invite", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Message invites from the invite dialog always use request type 1.
     */
    public void sendInviteMessage(String content) {
        sendInvite(memberInfo, 1, content);
    }

    /**
     * Embeds a member-mode album in the given container through the child fragment manager, so it
     * lives and dies with this fragment. replace() keeps repeated calls from stacking albums. The
     * arguments are serialized under the AlbumArgs class name.
     */
    public void showAlbumFragment(int containerId) {
        Fragment f = new PhotoAlbumFragment();
        Bundle bundle = new Bundle();
        PhotoAlbumFragment.AlbumArgs args = new PhotoAlbumFragment.AlbumArgs();
        args.mode = PhotoAlbumFragment.AccessMode.MEMBER;
        args.memberInfo = memberInfo;
        args.viewMode = PhotoAlbumFragment.ViewMode.EMBEDDED;
        bundle.putSerializable(PhotoAlbumFragment.AlbumArgs.class.getName(), args);
        f.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(containerId, f);
        ft.commit();

    }

    /**
     * Shows both invite buttons and then hides the free one for premium or ineligible viewers;
     * bindProfileState may show it again afterwards. The VIP button gets inviteClickListener
     * whether or not an invite was sent, and only its state differs. The free button is clickable
     * only until a free invite is sent.
     */
    public void showInviteButtons() {
        hideViews(btnInviteAsFriend);
        showViews(sbvFreeInvite, sbvVipInvite);

        if (globalState.isPremium() || !canSendFreeInvite()) {
            hideViews(sbvFreeInvite);
        }
        if (!memberInfo.isInvitationSent()) {
            sbvVipInvite.setOnClickListener(inviteClickListener);
        } else {
            sbvVipInvite.setState(StatusButtonView.ButtonState.USED);
            sbvVipInvite.setOnClickListener(inviteClickListener);
        }

        View.OnClickListener freeInviteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFreeInvite();
            }
        };

        if (!memberInfo.isFreeInvitationSent()) {
            sbvFreeInvite.setOnClickListener(freeInviteClickListener);
        } else {
            sbvFreeInvite.setState(StatusButtonView.ButtonState.USED);
            sbvFreeInvite.setOnClickListener(null);
        }

        // Load delay
        if (isPremiumUser) {
            // Premium viewers skip the countdown; the button only gets its label and stays hidden.
            btnInviteAsFriend.setText(R.string.invite_as_friend);
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Counts down the remaining invite wait, one tick per second. For 125 seconds the
            // first tick reads "02:05". A wait of 0 runs no ticks and goes straight to onFinish,
            // which hides the button.
            countDownTimer = new CountDownTimer(globalState.getInviteWaitSeconds() * 1000, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Integer division drops the partial second, so 59 999 ms shows "00:59".
                    int totalSecondLeft = (int)(millisUntilFinished/1000);
                    int min = totalSecondLeft / 60;
                    int second = totalSecondLeft % 60;

                    String t = String.format("%02d:%02d", min, second);
                    btnInviteAsFriend.setText(t);
                    showViews(btnInviteAsFriend);
                }

                // When the wait ends, the countdown button is hidden; inviting goes through the
                // VIP button.
                public void onFinish() {
                    btnInviteAsFriend.setText(R.string.invite_as_friend);
                    hideViews(btnInviteAsFriend);
                }
            }.start();
        }
    }

    /**
     * A failed request swaps the progress bar for the unable-to-load message.
     */
    @Override
    public void onViewProfileFailure(MemberInfo info, int statusCode, Header[] headers, Throwable throwable, String str) {
        super.onViewProfileFailure(info, statusCode, headers, throwable, str);
        hideViews(findViewById(R.id.progressBar));
        showViews(findViewById(R.id.txtUnableToLoadData));
    }

    @Override
    public void onViewProfileError(MemberInfo memberInfo, com.obmetra.service.ViewProfileResponse response) {
        super.onViewProfileError(memberInfo, response);
        int rtnCode = response.getRtnCode();
        // Only the progress bar is hidden; the error response adds no message here.
        hideViews(findViewById(R.id.progressBar));
    }

    /**
     * After the destroyed check, the order matters. memberInfo and options are replaced first,
     * because every table reads them. Then the header and basic table are built, and the cached
     * entry is updated. The progress bar is hidden, and bindProfileState appends the detail tables
     * below the basic one in the same container. Photos are requested last, then the album section
     * is decided.
     */
    @Override
    public void onViewProfileSuccess(MemberInfo info, ViewProfileResponse response) {
        super.onViewProfileSuccess(info, response);

        String .format("onViewProfileRequestSuccess");
        if (destroyed) {
            return;
        }
        if (response.isSuccess()) {
            memberInfo = response.getMemberInfo();
            options = Options.getInstance();
            bindBasicInfoHeader((LinearLayout)findViewById(R.id.linBasicInfo));
            ViewGroup detailContainer = (ViewGroup)findViewById(R.id.detailContainer);
            addBasicInfoTable(detailContainer);

            // The entry is created if missing, then refreshed with nickname, gender, thumbnail,
            // current browse and update times and the server's blocked flag. That flag drives the
            // menu icon on the next visit.
            MemberInfoEntry imie = memberInfoDao.createIfNotExists(
                    new MemberInfoEntry(memberInfo.getId()));
            imie.setNickname(memberInfo.getBasicInfo().getNickName());
            imie.setGender(memberInfo.getBasicInfo().getGender());
            if (!photoUpdated) {
                imie.setPhotoTb(photoTbBytes);
            }
            imie.setLastUpdateDate(new Date());
            imie.setLastBrowsedDate(new Date());
            imie.setBlocked(memberInfo.isBlocked());
            memberInfoDao.update(imie);

            MemberInfo memberInfoOld = memberInfo;

            MemberInfo memberInfoNew = response.getMemberInfo();
            memberInfoNew .setPhotoTb(memberInfoOld.getPhotoTb());
            memberInfoNew .setPhoto(memberInfoOld.getPhoto());


            memberInfo = memberInfoNew;

            hideViews(findViewById(R.id.progressBar));
            bindProfileState(detailContainer);

            // Both requests use the freshly bound member object.
            loadProfilePhoto(memberInfo);
            loadThumbnail(memberInfo);

                       //check if album has picture
            if (MemberInfoUtils.getAllImages(memberInfo).size() > 0) {
                showViews(findViewById(R.id.albumContainer));
                showAlbumFragment(R.id.album);
                findViewById(R.id.btnAlbumMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).showMemberDetail(memberInfo);
                        } else {
                            getActivity().startActivity(
                                    AlbumActivity.createIntent(getActivity(), PhotoAlbumFragment.AccessMode.MEMBER, memberInfo));
                        }
                    }
                });
            } else if (memberInfo.getAlbumPhotoCount() > 0){
                if (memberInfo.getAlbumPermission() == MemberInfo.Permission.REQUIRED) {
                    showViews(layoutAlbumPermission);
                }
            } else {
                hideViews(layoutAlbumPermission);
            }


        } else {
            hideViews(findViewById(R.id.progressBar));
            String .format("ViewProfileRequestFailed, return code = [%d]", response.getRtnCode());
            // Return code -11 adds an incomplete-profile toast; other failures only hide the
            // progress bar.
            if (response.getRtnCode() == -11) {
                Toast.makeText(getActivity(), "Incomplete Profile", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A blank intro is replaced by the blankfield string. The name and age text become new
     * TextViews at positions 0 and 1 of headingInfoLayout, coloured for the blurred background's
     * luminance. An empty small TextView goes into basicInfoHeader at index 2, which needs at
     * least two existing children there. basicInfo must be non-null for the nickname.
     */
    public void bindBasicInfoHeader(LinearLayout basicInfoHeader) {
        String intro = null;
        if (memberInfo.getBasicInfo() != null) {
            intro  = memberInfo.getBasicInfo().getIntro();
        }

        if (StringUtils.isBlank(intro)) {
            intro = getString(R.string.blankfield);
        }

        txtIntro .setText(getString(R.string.profile_basic_info, intro));
        TextView txtName = new TextView(getActivity());
        txtName.setText(memberInfo.getBasicInfo().getNickName());
        txtName.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        txtName.setGravity(Gravity.CENTER);
        setTextColorForBackground(txtName, lumaHolder.luminance);
        headingInfoLayout.addView(txtName, 0);

        String memberDistance = MemberInfoUtils.buildAgeZodiacText(getActivity(), memberInfo);
        TextView txtSubInfo = new TextView(getActivity());
        txtSubInfo.setText(memberDistance);
        txtSubInfo.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        txtSubInfo.setGravity(Gravity.CENTER);
        setTextColorForBackground(txtSubInfo, lumaHolder.luminance);
        headingInfoLayout.addView(txtSubInfo, 1);

        this.txtSubInfo = new TextView(getActivity());
        this .txtSubInfo.setText("");
        this .txtSubInfo.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        this .txtSubInfo.setGravity(Gravity.CENTER);
        basicInfoHeader.addView(this.txtSubInfo, 2);

        // The VIP badge needs both membership info and the VIP type; a missing membership hides
        // it.
        if (memberInfo.getMembershipInfo() != null
                && memberInfo.getMembershipInfo().getType() == MembershipTypeInfo.VIP) {
            showViews(imgVip);
        } else {
            hideViews(imgVip);
        }

        // Contact icons are built before the fade-in, so they appear with the rest of the header.
        bindContactIcons((LinearLayout)findViewById(R.id.lytContactType), (LinearLayout)findViewById(R.id.lytContactContainer));
        fadeInViews(basicInfoHeader);
    }

    /**
     * Only detail-type profiles with at least one contact get icons. Each contact type that is
     * present adds one icon, capped at 64 dp with 5 dp padding: at density 2.0 that is 128 px and
     * 10 px. Any other case hides both layouts.
     */
    public void bindContactIcons(LinearLayout typeLayout, LinearLayout containerLayout) {
        if (memberInfo.getType() == MemberInfo.Type.isDetail) {
            if(MemberInfoUtils.hasAnyContact(memberInfo.getContact())) {
                showViews(containerLayout);
                for (ContactType contactType : ContactType.values()) {

                if (MemberInfoUtils.hasContact(memberInfo.getContact(), contactType)) {
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(contactType.getIconRes());
                    int size = dpToPx(64);
                    iv.setMaxHeight(size);
                    iv.setMaxWidth(size);
                    iv.setAdjustViewBounds(true);
                    int padding = dpToPx(5);
                    iv.setPadding(padding, padding, padding, padding);
                    typeLayout.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            } else {
                hideViews(containerLayout);
                hideViews(typeLayout);
            }
        } else {
            hideViews(containerLayout);
            hideViews(typeLayout);
        }
    }

}
