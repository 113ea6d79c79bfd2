/*
 * Shows members in a three-column grid that loads page after page from a named service as the user
 * scrolls. It can also show range and radio filters and an upgrade prompt. onCreate reads
 * MemberListArguments, onCreateView copies its flags and builds the grid, and onActivityCreated
 * sets up the filter and upgrade views and then asks the scroll listener for the first page. Page
 * requests reach loadPage through the listener's onLoadMore. loadPage either builds a search
 * request from the filter fields or asks for the plain list, and the inherited success or failure
 * callback ends each request. Results are appended to the members list that the adapter shares.
 * Refreshing or applying a filter empties that list and restarts paging.
 */
package com.obmetra.android.member;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.edmodo.rangebar.RangeBar;
import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.android.widget.EndlessScrollListener;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.IntRange;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberSearchCriteriaRequest;
import com.obmetra.service.MemberListResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

public class MemberListFragment extends SocialFragment implements MemberGridAdapter.MemberClickListener {
    static final String TAG = MemberListFragment.class.getSimpleName();
    View memberListView;
    /**
     * Set to 1 in onActivityCreated and increased by one after each page listed in the non-upgrade
     * branch.
     */
    int pageNumber;
    MemberGridAdapter memberAdapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout filterSettingContainer;
    LinearLayout filterContainer;
    LinearLayout upgradeContainer;
    LinearLayout upgradeButtons;
    TextView descriptionText;
    TextView upgradeVipText;
    TextView promoteCodeText;
    ViewGroup promoteCodeContainer;
    /**
     * Created in onActivityCreated before initFilter runs, because initFilter uses it to fill the
     * radio groups.
     */
    FormValidator filterRadioHelper;
    /**
     * Scrolling near the end asks for the next page. Loading stays flagged until loadPage, a
     * success or a failure clears it, so no second request starts in between.
     */
    EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.PageLoadListener() {
        @Override
        public void onLoadMore(int page) {
            loadPage(page);
        }
    });
    TextView filterButton;
    /**
     * Time of the latest range-bar move, in milliseconds since the epoch. Moving a bar does not
     * start a search by itself.
     */
    long lastChangeTime;
    MemberSearchCriteriaRequest searchCriteria;
    /**
     * Starts at 1 so the first request can go out before any response arrives. Each success
     * replaces it with the server's page count, and loadPage refuses pages above it.
     */
    int totalPage = 1;
    /**
     * Copied from the arguments in onCreateView. initFilter and loadPage read it to choose between
     * search mode and plain listing.
     */
    private boolean filterEnabled = false;
    /**
     * Current filter bounds. Ages are plain values, while the height, body size and education
     * pairs hold option keys that the update methods turn into labels.
     */
    private int ageFrom;
    private int ageTo;
    private int heightFrom;
    private int heightTo;
    private int bodySizeFrom;
    private int bodySizeTo;
    private int eduFrom;
    private int eduTo;
    private RadioGroup religionGroup;
    private RadioGroup smokeGroup;
    private TextView ageRangeText;
    private TextView heightRangeText;
    private TextView bodySizeRangeText;
    private TextView eduRangeText;
    private RangeBar ageRangeBar;
    private RangeBar heightRangeBar;
    private RangeBar bodySizeRangeBar;
    private RangeBar eduRangeBar;
    /**
     * True only for the who-browsed-me list when the user is not upgraded, not at level 2 and has
     * a rating below 4. In that case results show only a count.
     */
    private boolean showUpgrade;
    private boolean distanceShown = false;
    private boolean whoBrowsedMe = false;
    private MemberListArguments arguments;
    /**
     * This is the same list object the adapter holds. It is changed in place and each change is
     * followed by an adapter notification; it is assigned only in onCreateView.
     */
    private ArrayList<MemberInfo> members;

    /**
     * The panel shrinks from its current height to 0. Only when the animation ends is it hidden
     * and the filter applied, so the new search starts after the panel has closed.
     */
    private void hideFilter() {
        ValueAnimator animator = createHeightAnimator(filterSettingContainer.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                filterSettingContainer.setVisibility(View.GONE);
                commitFilterChange();
                filterButton.setText(R.string.modify_filter);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        animator.start();
    }

    private void showFilter() {
        // The panel must be visible before it is measured. Measuring with UNSPECIFIED specs gives
        // its full natural height, which is the target of an expansion that starts from 0.
        filterSettingContainer.setVisibility(View.VISIBLE);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        filterSettingContainer.measure(widthSpec, heightSpec);
        ValueAnimator animator = createHeightAnimator(0, filterSettingContainer.getMeasuredHeight());
        animator.start();
        // The label now offers to apply the filter, matching the toggle that hideFilter reverses.
        filterButton.setText(R.string.apply_filter);
    }

    private ValueAnimator createHeightAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each animated int becomes the panel's layout height, so the panel resizes frame
                // by frame. The listener always targets filterSettingContainer, whatever the start
                // and end values are.
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = filterSettingContainer.getLayoutParams();
                layoutParams.height = value;
                filterSettingContainer.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    void commitFilterChange() {
        String.format("Commit Filter Change");
        // The order matters. Paging is reset, the shared list is emptied and the adapter is told
        // before the next page is requested, so new results are not appended to rows from the old
        // filter.
        scrollListener.reset();
        members.clear();
        memberAdapter.notifyDataSetChanged();
        scrollListener.loadNextPage();
    }

    int getIntegerRes(int id) {
        return getResources().getInteger(id);
    }

    void initFilter() {
        // Reads views through getView(), so this must run after onCreateView. onActivityCreated
        // meets that order.
        filterSettingContainer = (LinearLayout) getView().findViewById(R.id.filterSettingContainer);
        filterContainer = (LinearLayout) getView().findViewById(R.id.filterContainer);
        filterButton = (TextView) getView().findViewById(R.id.txtFilter);
        if (filterEnabled) {
            ageRangeBar = (RangeBar) findViewById(R.id.ageRangeBar);
            bodySizeRangeBar = (RangeBar) findViewById(R.id.bodySizeRangeBar);
            heightRangeBar = (RangeBar) findViewById(R.id.heightRangeBar);
            eduRangeBar = (RangeBar) findViewById(R.id.eduRangeBar);

            ageRangeText = (TextView) findViewById(R.id.txtAgeRange);
            bodySizeRangeText = (TextView) findViewById(R.id.txtBodySizeRange);
            heightRangeText = (TextView) findViewById(R.id.txtHeightRange);
            eduRangeText = (TextView) findViewById(R.id.txtEduRange);

            religionGroup = (RadioGroup) findViewById(R.id.rgReligion);
            smokeGroup = (RadioGroup) findViewById(R.id.rgSmoke);

            final Options options = Options.getInstance();

            // The search request exists only when filtering is enabled. loadPage reads it only in
            // that branch.
            searchCriteria = new MemberSearchCriteriaRequest();
            // The request starts with the default age span from the integer resources. loadPage
            // overwrites all four ranges before every search.
            searchCriteria.setAge(new IntRange(getIntegerRes(R.integer.default_search_age_from),
                    getIntegerRes(R.integer.default_search_age_to)));
            ageFrom = getIntegerRes(R.integer.default_search_age_from);

            ageTo = getIntegerRes(R.integer.default_search_age_to);
            // There is one tick per whole age. For example, defaults of 18 and 60 give 43 ticks
            // with indices 0 to 42.
            int numberOfAgeOptions = getIntegerRes(R.integer.default_search_age_to) - getIntegerRes(R.integer.default_search_age_from) + 1;
            ageRangeBar.setTickCount(numberOfAgeOptions);
            // The right thumb index is ageTo minus the first age, which is the last index, so the
            // full span starts selected.
            ageRangeBar.setThumbIndices(0, ageTo - getIntegerRes(R.integer.default_search_age_from));
            ageRangeBar.setTickHeight(0.0f);

            // Each range bar gets one tick per option and starts with its thumbs at both ends,
            // while the from and to fields take the first and last option keys.
            int height = options.searchHeightOption.size();
            heightRangeBar.setTickCount(height);
            heightRangeBar.setThumbIndices(0, height - 1);
            heightRangeBar.setTickHeight(0.0f);
            heightFrom = options.heightOption.get(0).getKey();
            heightTo = options.heightOption.get(height - 1).getKey();
            int bodySize = options.searchBodySizeOption.size();
            bodySizeRangeBar.setTickCount(bodySize);
            bodySizeRangeBar.setThumbIndices(0, bodySize - 1);
            bodySizeRangeBar.setTickHeight(0.0f);
            bodySizeFrom = options.bodySizeOption.get(0).getKey();
            bodySizeTo = options.bodySizeOption.get(bodySize - 1).getKey();
            int edu = options.highestEduOption.size();
            eduRangeBar.setTickCount(edu);
            eduRangeBar.setThumbIndices(0, edu - 1);
            eduRangeBar.setTickHeight(0.0f);
            eduFrom = options.highestEduOption.get(0).getKey();
            eduTo = options.highestEduOption.get(edu - 1).getKey();

            updateAgeRangeText();
            updateHeightText();
            updateBodySizeText();
            updateEduText();

            ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {

                    // An index becomes an age by adding 18, and each tick adds one year. For
                    // example, indices 2 and 10 give 20 to 28.
                    ageFrom = leftIndex + 18;
                    ageTo = rightIndex + 18;
                    updateAgeRangeText();
                    lastChangeTime = System.currentTimeMillis();

                }
            });

            heightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
                    // A key is the first option's key plus the index. For example, index 3 on
                    // options that start at key 10 gives 13, which holds while keys rise in steps
                    // of one.
                    heightFrom = options.heightOption.get(0).getKey() + leftIndex;
                    heightTo = options.heightOption.get(0).getKey() + rightIndex;
                    updateHeightText();
                    lastChangeTime = System.currentTimeMillis();

                }
            });

            bodySizeRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
                    bodySizeFrom = options.bodySizeOption.get(0).getKey() + leftIndex;
                    bodySizeTo = options.bodySizeOption.get(0).getKey() + rightIndex;
                    updateBodySizeText();
                    lastChangeTime = System.currentTimeMillis();
                }
            });

            eduRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
                    eduFrom = options.highestEduOption.get(0).getKey() + leftIndex;
                    eduTo = options.highestEduOption.get(0).getKey() + rightIndex;
                    updateEduText();
                    lastChangeTime = System.currentTimeMillis();

                }
            });
            // Id 0 is checked as the starting choice in both groups. loadPage treats that id as
            // "no restriction".
            filterRadioHelper.populateRadioGroupWithAll(religionGroup, options.religionOption, R.layout.filter_radio_button);
            religionGroup.check(0);
            filterRadioHelper.populateRadioGroupWithAll(smokeGroup, options.smokeOption, R.layout.filter_radio_button);
            smokeGroup.check(0);

            setGroupBackground(religionGroup, getActivity().getResources().getDrawable(R.drawable.filter_checkbox_bg));
            setGroupBackground(smokeGroup, getActivity().getResources().getDrawable(R.drawable.filter_checkbox_bg));

            filterButton.setText(R.string.modify_filter);
            filterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Visibility decides the toggle: a GONE panel opens, and any other state
                    // closes the panel and applies the filter.
                    if (filterSettingContainer.getVisibility() == View.GONE) {
                        showFilter();
                    } else {
                        hideFilter();
                    }

                }
            });

        } else {
            // Without filtering, the panel, its button and its container are hidden, and the range
            // bars and radio groups are never looked up.
            hideViews(filterSettingContainer, filterButton, filterContainer);
        }
    }

    /**
     * Decides showUpgrade, which onActivityCreated and onMemberListSuccess read later. The upgrade
     * buttons start hidden and appear only after a successful load.
     */
    void initUpgrade() {
        upgradeContainer = (LinearLayout) getView().findViewById(R.id.upgradeContainer);
        descriptionText = (TextView) getView().findViewById(R.id.txtDesc);
        upgradeVipText = (TextView) getView().findViewById(R.id.txtUpgradeVIP);
        upgradeButtons = (LinearLayout) getView().findViewById(R.id.upgradeButtons);

        hideViews(upgradeButtons);
        showUpgrade = false;
        // Any one of these removes the prompt: being upgraded, upgrade level 2, or a rating of 4
        // or more. For example, a user who is not upgraded, at level 1 and rated 3 sees it.
        if (whoBrowsedMe) {
            if (globalState.isUpgraded()
                    || globalState.getUpgradeLevel() == 2
                    || globalState.getMyProfile().getGooglePlayRating() >= 4) {
                showUpgrade = false;
            } else {
                showUpgrade = true;
            }
        }

        if (showUpgrade) {
            showViews(upgradeContainer);
        } else {
            hideViews(upgradeContainer);
        }

        // The description stays invisible until a successful load fills it with the count.
        makeViewsInvisible(descriptionText);

        upgradeVipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));

            }
        });

        promoteCodeText = (TextView) getView().findViewById(R.id.txtUsePromoteCode);
        promoteCodeContainer = (ViewGroup) getView().findViewById(R.id.lytUsePromoteCode);
        // The promote-code link is active only when the app setting allows it. Otherwise both its
        // container and its text are hidden.
        if (globalState.getAppSetting().isShowGooglePlayPromption()) {

            promoteCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.createPromoteCodeDialog(globalState.getMyProfile()).show();
                }
            });
        } else {
            hideViews(promoteCodeContainer);
            hideViews(promoteCodeText);
        }
    }

    public void loadPage(int page) {
        // Nothing happens once the inherited destroyed flag is set, so no request goes out and no
        // view is touched.
        if (destroyed) return;
        String.format("loadPage(%d) Entered. totalPage=[%d]", page, totalPage);
        // Pages past the last known page end without a request. For example, with totalPage 3,
        // page 4 only clears the loading flag. That clearing is needed because no callback will
        // arrive to do it.
        if (page > totalPage) {
            String.format("loadPage(%d) exited. no more page to load", page);
            scrollListener.setLoading(false);
            return;
        }
        progressBar.setProgress(0);
        showViews(progressBar);

        // The filter fields are copied into the shared request just before each search, so the
        // latest bar and radio state applies to later pages too.
        if (filterEnabled) {
            searchCriteria.setAge(new IntRange(ageFrom, ageTo));
            searchCriteria.setHeight(new IntRange(heightFrom, heightTo));
            searchCriteria.setBodySize(new IntRange(bodySizeFrom, bodySizeTo));
            searchCriteria.setEdu(new IntRange(eduFrom, eduTo));

            // Radio id 0 is the "all" choice and is sent as -1. Any other checked id is sent as
            // the value itself, so the button ids must equal the option keys.
            if (smokeGroup.getCheckedRadioButtonId() == 0) {
                searchCriteria.setSmoke(-1);
            } else {
                searchCriteria.setSmoke(smokeGroup.getCheckedRadioButtonId());
            }
            if (religionGroup.getCheckedRadioButtonId() == 0) {
                searchCriteria.setReligion(-1);
            } else {
                searchCriteria.setReligion(religionGroup.getCheckedRadioButtonId());
            }
            String.format("ageFrom = [%d], ageTo = [%d]", ageFrom, ageTo);
            // arguments.service names the endpoint for both the search and the plain listing.
            searchMembers(arguments.service, page, searchCriteria);
        } else {
            loadMemberList(arguments.service, page);
        }
    }

    @Override
    public void onMemberListFailure(int statusCode, Header[] headers, Throwable error, String responseString) {
        if (destroyed) return;
        String.format("onFailure");
        scrollListener.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.INVISIBLE);
        // Status 0 means no HTTP response was received. Any other code shows a generic error.
        if (statusCode == 0) {
            Toast.makeText(getActivity(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
        }
    }

    public void updateAgeRangeText() {
        // Ages are shown as plain numbers, unlike the other ranges, which are mapped to option
        // labels.
        ageRangeText.setText(ageFrom + " " + getString(R.string.to) + " " + ageTo);
    }

    @Override
    public void onMemberListSuccess(MemberListResponse memberListResponse) {
        // The superclass handler runs even after the fragment is destroyed; only this class's own
        // view updates are skipped.
        super.onMemberListSuccess(memberListResponse);
        if (destroyed) return;
        String.format("onSuccess()");
        // totalPage is stored before the branch, so loadPage's upper bound stays current in both
        // modes.
        totalPage = memberListResponse.getPaging().getTotalPage();

        String.format("Json Result [%s]", memberListResponse.getName());
        progressBar.setProgress(100);
        progressBar.setVisibility(View.INVISIBLE);

        progressBar.postInvalidate();
        String.format("[%d] items added", memberListResponse.getMemberInfoList().size());

        // In upgrade mode the members are not listed. Only the total entry count is shown, and the
        // grid hidden in onActivityCreated stays hidden.
        if (showUpgrade) {
            showViews(upgradeButtons);
            descriptionText.setTextColor(getResources().getColor(R.color.aBlue));
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            String quantityString = getResources().getQuantityString(R.plurals.numberOfWhoBrowseMe,
                    memberListResponse.getPaging().getTotalNumOfEntry(),
                    memberListResponse.getPaging().getTotalNumOfEntry());
            descriptionText.setText(quantityString);
            showViews(descriptionText);

        } else {

            // Only members with a non-blank thumbnail URL are fetched. onThumbnailLoaded later
            // stores the bytes and redraws the grid.
            for (MemberInfo i : memberListResponse.getMemberInfoList()) {
                if (StringUtils.isNotBlank(i.getPhotoTbUrl())) {
                    loadThumbnail(i);
                }
            }

            // The insert position is the old size. For example, 20 existing rows plus 10 new ones
            // give notifyItemRangeInserted(20, 10).
            int insertFrom = members.size();
            members.addAll(memberListResponse.getMemberInfoList());
            memberAdapter.notifyItemRangeInserted(insertFrom, memberListResponse.getMemberInfoList().size());
            scrollListener.setPageCount(memberListResponse.getPaging().getTotalPage());

            // A page number of -1 leaves the listener's current page unchanged; any other value
            // syncs it with the server.
            if (memberListResponse.getPaging().getPageNum() != -1) {
                scrollListener.setCurrentPage(memberListResponse.getPaging().getPageNum());
            }
            scrollListener.setLoading(false);
            swipeRefreshLayout.setRefreshing(false);
            memberListView.setVisibility(View.VISIBLE);
            pageNumber++;
            // The empty text shows only when no rows exist after the append, such as a first page
            // that returns no members.
            if (memberAdapter.getItemCount() == 0) {
                showViews(findViewById(R.id.txtEmpty));
            } else {
                hideViews(findViewById(R.id.txtEmpty));
            }
        }
    }

    /**
     * Each label is found by key in its option list, and the two labels are joined with the
     * localized word for "to".
     */
    public void updateBodySizeText() {
        Options options = Options.getInstance();
        bodySizeRangeText.setText(
                Options.keyToValue(options.bodySizeOption, bodySizeFrom)
                        + " " + getString(R.string.to) + " " + Options.keyToValue(options.bodySizeOption, bodySizeTo));
    }

    public void updateEduText() {
        Options options = Options.getInstance();
        eduRangeText.setText(
                Options.keyToValue(options.highestEduOption, eduFrom) +
                        " " + getString(R.string.to) + " " + Options.keyToValue(options.highestEduOption, eduTo));
    }

    public void updateHeightText() {
        Options options = Options.getInstance();
        heightRangeText.setText(Options.keyToValue(options.heightOption, heightFrom)
                + " " + getString(R.string.to) + " " + Options.keyToValue(options.heightOption, heightTo));
    }

    /**
     * Swipe-to-refresh performs the same reset as commitFilterChange. The spinner stops when the
     * success or failure callback runs.
     */
    public void refreshMembers() {
        scrollListener.reset();
        members.clear();
        memberAdapter.notifyDataSetChanged();
        scrollListener.loadNextPage();
    }

    @Override
    public void onThumbnailLoaded(MemberInfo memberInfo, byte[] content) {
        super.onThumbnailLoaded(memberInfo, content);
        memberInfo.setPhotoTb(content);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterRadioHelper = new FormValidator(getActivity());
        initFilter();
        initUpgrade();
        if (showUpgrade) hideViews(memberListView);
        // The service name becomes part of the tracked screen path.
        globalState.trackScreenView("/MemberListFragment/" + arguments.service);
        globalState.isUpgraded();

        // loadNextPage asks the scroll listener for a page, which reaches loadPage through
        // onLoadMore.
        pageNumber = 1;
        scrollListener.loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must hold a MemberListArguments under its class name. onCreateView
        // reads its flags, and Android calls onCreate first.
        arguments = (MemberListArguments) bundle.getSerializable(MemberListArguments.class.getName());
        String.format("param.service=[%s]", arguments.service);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member, container, false);

        filterEnabled = arguments.enableFilter;
        distanceShown = arguments.showDistance;
        whoBrowsedMe = arguments.isWhoBrosedMe;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressBar.setProgress(0);

        memberListView = rootView.findViewById(R.id.memberList);

        // The grid, the members list and the adapter are created only when memberList is a
        // RecyclerView.
        if (memberListView instanceof RecyclerView) {

            Context context = memberListView.getContext();
            RecyclerView recyclerView = (RecyclerView) memberListView;
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);

            members = new ArrayList<MemberInfo>();

            memberAdapter = new MemberGridAdapter(this, members, this, new MemberActionListener() {

                @Override
                public void onMemberClick(int memberId) {
                    // A tap opens that member's profile by id, using the grid's context.
                    MemberProfileActivity.startByMemberId(context, memberId);

                }
            });
            recyclerView.setAdapter(memberAdapter);
            recyclerView.setNestedScrollingEnabled(true);
            memberAdapter.setDistanceMode(distanceShown);
            // Attaching the scroll listener lets scrolling near the end call loadPage.
            recyclerView.addOnScrollListener(scrollListener);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMembers();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no arguments are held, this falls back to the plain listing service with filtering
        // and distance turned off.
        if (arguments == null) {
            arguments = new MemberListArguments();
            arguments.service = "json/member/ListingService";
            arguments.enableFilter = false;
            arguments.showDistance = false;
        }
    }

    /**
     * It is Serializable so it can travel in a Bundle under its class name, which is where
     * onCreate looks for it.
     */
    public static class MemberListArguments implements Serializable {
        public String service;
        public boolean enableFilter = false;
        public boolean showDistance = false;
        public boolean isWhoBrosedMe = false;
    }
}
