/*
 * Shows friend invitations from the local ORMLite store, filtered by an InvitationType, keeps the
 * list current from sync broadcasts, and sends accept or decline replies to the server. onCreate
 * reads the type and column count from the arguments bundle. onCreateView builds the RecyclerView
 * and its adapter over the entries list. onActivityCreated then starts LoadInvitationsTask, which
 * fills that list from the database. While the fragment is resumed, the sync receiver puts newly
 * synced matching invitations at the top. Profile and thumbnail callbacks update the member of a
 * matching row and redraw it. Button taps pick an acceptance value for postReply, which changes
 * the local row only after the server reports success.
 */
package com.obmetra.android.privatemessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.FIActivity;
import com.obmetra.android.KeyParts;
import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.member.PurchaseActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.pm.ReplyFIRequest;
import com.obmetra.service.pm.ReplyFIResponse;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * Serves as the listener for both invitation adapters, so row button taps and profile taps from
 * either one come back here.
 */
public class FriendInvitationFragment extends SocialFragment implements
        FriendInvitationAdapter.ActionListener,
        FriendInvitationRecyclerAdapter.ItemClickListener {

    TextView emptyView;
    TextView showAllView;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a single-column linear list, and a larger value gives a grid with
     * that many columns; a bundle without the key yields 0 from getInt, so the list is linear.
     */
    private int columnCount = 1;

    RecyclerViewHeader header;
    RecyclerView recyclerView;
    FriendInvitationRecyclerAdapter adapter;
    /**
     * Set in onCreate and never null afterwards; when neither the arguments nor the saved state
     * provide it, the type is INBOX.
     */
    private FragmentArguments arguments;
    /**
     * Created in onCreateView and kept newest first: the initial query sorts descending, and
     * synced rows are inserted at index 0.
     */
    private List<FriendInvitationEntry> entries;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Every load query only takes invitations whose id is strictly greater than this value, so 0
     * admits every row.
     */
    long lastId = 0;
    /**
     * Registered in onResume and unregistered in onPause, so the list only takes live updates
     * while the fragment is resumed.
     */
    private BroadcastReceiver syncReceiver = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> newPMList, List<FriendInvitationEntry> newFIEList) {
            String.format("newFIEList count = %d", newFIEList.size());

            int insertedItemCount = 0;
            for (int i = 0; i < newFIEList.size(); i++) {
                // INBOX accepts incoming invitations, SENT accepts outgoing ones, and ALL and MAIN
                // accept any. MATCHED matches none of these branches, so a MATCHED list never
                // grows from a sync broadcast.
                if ((arguments.type == InvitationType.INBOX && newFIEList.get(i).isIncoming())
                        || (arguments.type == InvitationType.SENT && newFIEList.get(i).isOutgoing())
                        || (arguments.type == InvitationType.ALL)
                        || (arguments.type == InvitationType.MAIN))
                    if (!containsEntry(newFIEList.get(i).getId())) {
                        // Reads the row back from the DAO by id and inserts it at the top. When
                        // new entries A and then B arrive, each goes to index 0, so B ends up
                        // above A.
                        entries.add(0, friendInvitationDao.queryForId(newFIEList.get(i).getId()));
                        // Requests the member's profile; onViewProfileSuccess then loads the
                        // thumbnail and redraws the row.
                        loadProfileById(entries.get(0).getMember().getId());
                        adapter.notifyItemInserted(0);
                        updateEmptyView();
                        insertedItemCount++;
                    }
            }
            // Scrolls to the top only when at least one row was inserted, so that an unrelated
            // sync does not move the list.
            if (insertedItemCount > 0) recyclerView.smoothScrollToPosition(0);

            // Stops the spinner started by a pull to refresh, even when no entry matched this
            // list.
            swipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Stores the type inside a serializable FragmentArguments, keyed by its class name, together
     * with the column count; onCreate reads both back under the same keys.
     */
    public static FriendInvitationFragment newInstance(int columnCount, InvitationType type) {
        FriendInvitationFragment fragment = new FriendInvitationFragment();
        Bundle args = new Bundle();
        FragmentArguments fargs = new FragmentArguments();
        fargs.type = type;
        args.putSerializable(FragmentArguments.class.getName(), fargs);
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendInvitationFragment() {
    }

    /**
     * The empty message sits in the list header; it shows when the list is null or has no rows.
     */
    private void updateEmptyView() {
        if (entries == null || entries.size() == 0)
            showViews(emptyView);
        else
            hideViews(emptyView);
    }

    /**
     * The background step only publishes progress. The database query, list update and read
     * marking all run in onPostExecute on the main thread.
     */
    private class LoadInvitationsTask extends AsyncTask<Object, Integer, Long> {
        @Override
        protected Long doInBackground(Object... arg0) {
            publishProgress(50);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            try {
                // Without the user's own member info no filter can be built, so the list stays as
                // it is.
                if (globalState.getMyInfo() == null)
                    return;
                int meMemberId = globalState.getMyInfo().getId();
                // Newest send time comes first, with a higher id first as the tie-breaker.
                QueryBuilder<FriendInvitationEntry, Long> fiQueryBuilder = friendInvitationDao.queryBuilder()
                        .orderBy("senttime", false).orderBy("id", false);
                Where<FriendInvitationEntry, Long> where = fiQueryBuilder.where();

                switch (arguments.type) {
                    case INBOX:
                        where.and(where.gt("id", lastId), where.eq("recipient_id", meMemberId).and().eq("acceptence", KeyParts.PART_4));
                        break;
                    case SENT:
                        where.and(where.gt("id", lastId), where.eq("sender_id", meMemberId));
                        break;
                    case ALL:
                    case MAIN:
                        where.and(where.gt("id", lastId), where.or(where.eq("acceptence", KeyParts.PART_2), where.eq("recipient_id", meMemberId).and().eq("acceptence", KeyParts.PART_4), where.eq("sender_id", meMemberId), where.eq("type", 6).and().in("acceptence", KeyParts.PART_1, KeyParts.PART_2)));
                        break;
                    case MATCHED:
                        where.and(where.gt("id", lastId), where.eq("type", 6).and().in("acceptence", KeyParts.PART_1, KeyParts.PART_2));
                        break;
                }

                List<FriendInvitationEntry> friendList = fiQueryBuilder.query();
                // Rows are appended after any that the sync receiver may already have inserted.
                entries.addAll(friendList);
                adapter.notifyDataSetChanged();
                updateEmptyView();

                // Only the INBOX list marks invitations as read. The update sets readTime to the
                // current time on every invitation row whose readTime is null, whatever its
                // recipient or type.
                if (arguments.type == InvitationType.INBOX) {
                    Date readTime = new Date();
                    UpdateBuilder<FriendInvitationEntry, Long> updateBuilder = friendInvitationDao.updateBuilder();
                    updateBuilder.updateColumnValue("readTime", readTime);
                    updateBuilder.where().isNull("readTime");
                    updateBuilder.update();
                }

                String.format("onPostExecute: friend List size = %d", friendList.size());
                // A set, so a member who appears on several invitations is requested only once.
                Set<Integer> membersIds = new HashSet<>();
                for (FriendInvitationEntry each : friendList) {
                    String.format("onPostExecute: memberID = %d", each.getMember().getId());
                    // Reloads members that have no thumbnail and whose last update is unknown or
                    // more than 24 hours old (86,400,000 ms). A member updated 25 hours ago is
                    // reloaded; one updated 23 hours ago is skipped.
                    if (each.getMember() != null && each.getMember().getPhotoTb() == null && (each.getMember().getLastUpdateDate() == null || System.currentTimeMillis() - each.getMember().getLastUpdateDate().getTime() > 24 * 60 * 60 * 1000)) {
                        String.format("member id %d have no photo", each.getMember().getId());
                        membersIds.add(each.getMember().getId());
                    }
                }
                for (Integer id : membersIds)
                    loadProfileById(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (getActivity() == null) {
            } else if (entries.size() == 0) {
            } else {
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // A pull to refresh only asks for a sync. The results come back through syncReceiver,
        // which also clears the spinner.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        globalState.requestSync();
                    }
                }
        );

        getActivity();
        // Needs entries and adapter from onCreateView, which runs before onActivityCreated.
        new LoadInvitationsTask().execute(new Object());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is taken from the arguments bundle first, then from the saved state, and falls
        // back to INBOX.
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            arguments = (FragmentArguments) getArguments().getSerializable(FragmentArguments.class.getName());
        }
        if (arguments == null) {
            if (savedInstanceState != null)
                arguments = (FragmentArguments) savedInstanceState.get(FragmentArguments.class.getName());
            if (arguments == null) {
                arguments = new FragmentArguments();
                arguments.type = InvitationType.INBOX;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendinvitation_list, container, false);

        // Set the adapter
        View listView = view.findViewById(R.id.list);
        // entries, adapter and the header views are only set up when R.id.list is a RecyclerView.
        if (listView instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) listView;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }

            // A fresh list each time the view is built, so a rebuilt view starts empty until the
            // load task fills it.
            entries = new ArrayList<FriendInvitationEntry>();
            adapter = new FriendInvitationRecyclerAdapter(entries, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.animators.FadeInAnimator());

            header = (RecyclerViewHeader) view.findViewById(R.id.header);
            emptyView = (TextView) header.findViewById(R.id.txtNoItem);
            showAllView = (TextView) header.findViewById(R.id.txtFiShowAll);
            // Attaches the header above the list, so the empty message stays visible when there
            // are no rows.
            header.attachTo(recyclerView);

            // Only the MAIN list shows the link that opens the full FIActivity list.
            if (arguments.type == InvitationType.MAIN) {
                showAllView.setVisibility(View.VISIBLE);
                showAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), FIActivity.class));
                    }
                });
            } else {
                showAllView.setVisibility(View.GONE);
            }

            updateEmptyView();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Linear scan comparing invitation ids; the sync receiver uses it to avoid duplicates.
     */
    public boolean containsEntry(long id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getId() == id) return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, which keeps the two calls paired.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                syncReceiver, new IntentFilter("SyncServiceBroadcast"));

        // Tracks a path such as "/FriendInvitationFragment/INBOX".
        globalState.trackScreen("/" + FriendInvitationFragment.class.getSimpleName() + "/" + arguments.type);
    }

    @Override
    public void onThumbnailLoaded(MemberInfo memberInfo, byte[] tb) {
        super.onThumbnailLoaded(memberInfo, tb);

        // Only the first row whose member id matches gets the thumbnail and is redrawn, and that
        // member is saved through memberInfoDao. Comparing intValue() compares the numbers, not
        // the Integer objects.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getMember().getId().intValue() == memberInfo.getId().intValue()) {
                String.format("getPhotoTb Success for %d", memberInfo.getId());
                entries.get(i).getMember().setPhotoTb(tb);
                entries.get(i).getMember().setPhotoTbUrl(memberInfo.getPhotoTbUrl());
                adapter.notifyItemChanged(i);
                memberInfoDao.update(entries.get(i).getMember());
                break;
            }
        }
    }

    @Override
    public void onViewProfileSuccess(MemberInfo requestMemberInfo, ViewProfileResponse response) {
        super.onViewProfileSuccess(requestMemberInfo, response);
        // Loads the thumbnail for the member in the response; onThumbnailLoaded then stores it and
        // redraws the row.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getMember().getId().intValue() == requestMemberInfo.getId().intValue()) {
                String.format("viewProfileSuccess for %d", requestMemberInfo.getId());
                loadThumbnail(response.getMemberInfo());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void openProfile(MemberInfoEntry entry) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showMemberEntry(entry);
        } else {
            String.format("onViewProfile: viewMemberId = %d", entry.getId());
            MemberProfileActivity.startByMemberInfoEntry(getActivity(), entry);
        }
    }

    @Override
    public void onItemClick(FriendInvitationEntry entry, int position) {
    }

    @Override
    public void onItemButtonClick(int position, View view) {
        // Ignores positions past the end of the list, for example a tap on a row that is already
        // stale.
        if (position >= entries.size()) return;
        Context context = getContext();

        FriendInvitationEntry friendInvitationEntry = entries.get(position);
        switch (view.getId()) {
            // For Accept, a type-6 invitation sends PART_1, but only while it is pending. A type-5
            // invitation sends nothing for a non-premium user and opens PurchaseActivity instead.
            // Any other type sends PART_2.
            case R.id.btnAccept:
                if (friendInvitationEntry.getType() == 6) {
                    if (friendInvitationEntry.isPending()) {
                        onAction(friendInvitationEntry, KeyParts.PART_1);
                    }
                } else if (friendInvitationEntry.getType() == 5 && !globalState.isPremium()) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivity(new Intent(context, PurchaseActivity.class));
                    }
                } else {
                    onAction(friendInvitationEntry, KeyParts.PART_2);
                }
                break;
            case R.id.btnDecline:
                // Decline always sends PART_3, whatever the invitation type.
                onAction(friendInvitationEntry, KeyParts.PART_3);
                break;
            case R.id.btnMatchingAddFriend:
                // Adding a friend from a match needs premium; otherwise the purchase screen opens
                // and no reply is sent.
                if (!globalState.isPremium()) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivity(new Intent(context, PurchaseActivity.class));
                    }
                    return;
                }
                onAction(friendInvitationEntry, KeyParts.PART_2);
        }
    }

    @Override
    public void onAction(final FriendInvitationEntry entry, final String acceptence) {
        // After a successful reply the row stays in the list and all rows are redrawn to show the
        // new acceptance, even if the row no longer fits this list's filter.
        postReply(getActivity(), friendInvitationDao, entry, acceptence, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the reply to the server; the local row takes the new acceptance, and onReplied runs,
     * only once the server accepted it. FIListActivity's replies go through here too.
     */
    static void postReply(final Context context, final RuntimeExceptionDao<FriendInvitationEntry, Long> dao,
                          final FriendInvitationEntry entry, final String acceptence, final Runnable onReplied) {
        String.format("onReply(id = [%d], acceptence=[%s])", entry.getId(), acceptence);
        ReplyFIRequest req = new ReplyFIRequest(entry.getId(), acceptence);
        final String url = "json/pm/FIServiceV2/Reply";
        // Posts the request as a JSON body to a path relative to the base API client; the handler
        // callbacks report the result.
        ApiClient.getBaseInstance().postJson(context, url, gson.toJson(req),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error,
                                          String responseString) {
                        // A status of 0 is treated as no response at all; any other failure status
                        // shows a generic server error.
                        if (statusCode == 0)
                            Toast.makeText(context, "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "Server error", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        String.format("%s onSuccess", url);
                        ReplyFIResponse replyFIResponse = gson.fromJson(
                                responseString, ReplyFIResponse.class);
                        // A reply the server rejects leaves both the entry and its stored row
                        // unchanged.
                        if (replyFIResponse.isSuccess()) {
                            String.format("replyFIResponse Success, acceptance=[%s]", acceptence);
                            // Changes the entry object itself, which is the object held in the
                            // list, and then saves it, so the redraw in onReplied shows the new
                            // acceptance.
                            entry.setAcceptence(acceptence);
                            dao.update(entry);
                            onReplied.run();
                        } else {
                            Toast.makeText(context, "Send Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Serializable so that newInstance can put it into the arguments Bundle with putSerializable.
     */
    public static class FragmentArguments implements Serializable {
        public InvitationType type;

    }

    public enum InvitationType {
        INBOX, SENT, ALL, MATCHED, MAIN
    }
}
