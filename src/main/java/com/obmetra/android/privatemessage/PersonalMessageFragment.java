/*
 * Lists the members the user has conversations with in a RecyclerView backed by conversationItems
 * and ConversationRecyclerAdapter. Each resume posts, 50 ms later, the registration of a sync
 * broadcast receiver and a LoadConversationsTask. The task reads contacts from the database off
 * the UI thread, builds a ConversationItem with a new-message count per member, and merges the
 * items into the list in batches. When loading ends, members with incomplete profiles are
 * requested again. The profile and thumbnail callbacks then update the matching entry, save it and
 * refresh the adapter on the UI thread, and a member-not-exist error deletes that member's stored
 * rows.
 */
package com.obmetra.android.privatemessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.ProfileAndCountListener;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;
import com.obmetra.service.ViewProfileResponse;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PersonalMessageFragment extends SocialFragment implements ProfileAndCountListener, ConversationListener, ConversationRecyclerAdapter.ConversationAdapterListener {

    /**
     * Argument key for the column count, read in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * A value of one or less gives a vertical list; larger values give a grid with that many
     * columns.
     */
    private int columnCount = 1;
    /**
     * Created in onCreateView and handed to ConversationRecyclerAdapter as the same instance, so
     * every add or remove here must be followed by the matching notify call; it is only changed on
     * the UI thread.
     */
    private List<ConversationItem> conversationItems;

    ConversationRecyclerAdapter adapter;
    RecyclerViewHeader headerView;
    TextView noItemText;

    boolean argsProvided = false;

    /**
     * Linear scan returning the index of the first item whose member id matches, or -1;
     * onProgressUpdate uses it to replace an existing row.
     */
    private int findItemIndex(int memberId) {
        MemberInfoEntry clEntry;
        for (int i = 0; i < conversationItems.size(); i++) {
            clEntry = conversationItems.get(i).getMemberEntry();
            if (clEntry.getId() == memberId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first listed member entry with the given id, or null; used by the profile
     * callback.
     */
    private MemberInfoEntry findMemberEntry(int memberId) {
        for (ConversationItem conversationItem : conversationItems) {
            MemberInfoEntry memberInfoEntry = conversationItem.getMemberEntry();
            if (memberInfoEntry.getId() == memberId) {
                return memberInfoEntry;
            }
        }
        return null;
    }

    /**
     * Returns the first listed member entry with the given id, or null; used by the thumbnail
     * callback.
     */
    private MemberInfoEntry findMemberEntryByIndex(int memberId) {
        for (int i = 0; i < conversationItems.size(); i++) {
            MemberInfoEntry clEntry = conversationItems.get(i).getMemberEntry();
            if (clEntry.getId() == memberId) {
                return clEntry;
            }
        }
        return null;
    }

    /**
     * Called after every list change so the header and its text appear only while there is nothing
     * to show.
     */
    private void updateEmptyViews() {
        if (conversationItems == null || conversationItems.size() == 0) {
            showViews(noItemText);
            showViews(headerView);
        } else {
            hideViews(noItemText);
            hideViews(headerView);
        }
    }

    @Override
    public void onMemberClicked(MemberInfoEntry memberEntry) {
        // Inside MainActivity the member is shown there; from any other host activity the profile
        // activity is started instead.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showMemberEntry(memberEntry);
        } else {
            MemberProfileActivity.startByMemberInfoEntry(getActivity(), memberEntry);
        }
    }

    @Override
    public void onConversationCountChanged() {
        getNewPersonalMessageCount();
    }

    @Override
    public void openConversation(final ConversationItem clEntry) {
        // The member id travels in a MemberArgs extra keyed by the MemberArgs class name.
        ConversationActivity.MemberArgs memberArgs = new ConversationActivity.MemberArgs();
        memberArgs.memberId = clEntry.getMemberEntry().getId();
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.MemberArgs.class.getName(), memberArgs);
        getActivity().startActivity(intent);

    }

    /**
     * Reads contacts on a background thread and hands them to the UI thread in batches through
     * onProgressUpdate; onPostExecute runs after the last batch has been delivered.
     */
    private class LoadConversationsTask extends AsyncTask<Object, ConversationItem, Long> {

        @Override
        protected Long doInBackground(Object... params) {
            StopWatch timer = new StopWatch();
            timer.start();
            try {
                // In ORMLite's orderBy, false means descending, so the contact with the most
                // recent lastConvDate comes first; only members flagged isContact are read.
                List<MemberInfoEntry> allContacts = memberInfoDao.queryBuilder().orderBy("lastConvDate", false).where().eq("isContact", true).query();
                timer.stop();
                String.format("Query used " + timer.getTime());
                timer.reset();
                timer.start();
                List<ConversationItem> clEntries = new ArrayList<>();
                ConversationItem newConversationItem;
                for (MemberInfoEntry clEntry : allContacts) {
                    newConversationItem = new ConversationItem();
                    newConversationItem.setMemberEntry(clEntry);
                    // Runs the per-contact count and latest-message queries here, off the UI
                    // thread.
                    updateNewPmCount(newConversationItem, clEntry);

                    clEntries.add(newConversationItem);
                    // publish in batches of ten
                    if (clEntries.size() >= 10) {
                        publishProgress(clEntries.toArray(new ConversationItem[0]));
                        clEntries = new ArrayList<>();
                    }
                }
                timer.stop();
                String.format("Update Last PM " + timer.getTime());
                publishProgress(clEntries.toArray(new ConversationItem[0]));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            timer.reset();

            timer.start();
            timer.stop();
            String.format("Load Photo Used " + timer.getTime() + "ms");
            // The result is not read by onPostExecute.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long res) {
            // Here the rows published above are in conversationItems; in doInBackground they may
            // not be yet.
            requestMissingProfiles();
            adapter.notifyDataSetChanged();
            updateEmptyViews();
        }

        @Override
        protected void onProgressUpdate(final ConversationItem... clEntries) {
            for (ConversationItem clEntry : clEntries) {
                // An existing row for the same member is removed and the fresh item appended, so
                // after a full reload the returned members end in query order, behind any listed
                // members the query no longer returns; for example, A,B,C reloaded as B,A,C
                // becomes A,C,B, then C,B,A, then B,A,C.
                int itemPos = findItemIndex(clEntry.getMemberEntry().getId());
                if (itemPos != -1) {
                    conversationItems.remove(itemPos);
                    // The removal is notified before the insert so the adapter's positions match
                    // the list at each step.
                    adapter.notifyItemRemoved(itemPos);
                    updateEmptyViews();
                }
                conversationItems.add(clEntry);
                adapter.notifyItemInserted(conversationItems.size() - 1);
                updateEmptyViews();
            }
        }
    }

    /**
     * The update date stamped by the profile and thumbnail callbacks keeps a member from being
     * requested again for a day, even when the profile stays incomplete.
     */
    public void requestMissingProfiles() {
        for (int i = 0; i < conversationItems.size(); i++, i++) {
            String itemDescription = "memberItems[" + i + "]=" + conversationItems.get(i).getMemberEntry().toString();
        }
        // A set, so a member listed twice still triggers one request.
        HashSet<Integer> picMemberIds = new HashSet<>();
        for (int i = 0; i < conversationItems.size(); i++) {
            MemberInfoEntry clEntry = conversationItems.get(i).getMemberEntry();
            // profile incomplete and not refreshed within the last day
            if ((clEntry.getPhotoTb() == null || StringUtils.isBlank(clEntry.getPhotoTbUrl()) || StringUtils.isBlank(clEntry.getNickname())) &&
                    (clEntry.getLastUpdateDate() == null || (System.currentTimeMillis() - clEntry.getLastUpdateDate().getTime()) > 86400000L)) {
                // An entry with a nickname and thumbnail URL but no thumbnail bytes, last updated
                // 25 hours ago (90000000 ms), qualifies; at 23 hours it would not.
                picMemberIds.add(clEntry.getId());
            }
        }
        for (Integer id : picMemberIds) {
            loadProfileById(id);
        }
    }


    /**
     * Registered in onResume and unregistered in onPause; it reloads only when the sync delivered
     * at least one personal message, so invitations alone leave the list as is.
     */
    private BroadcastReceiver syncReceiver = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> entries, List<FriendInvitationEntry> invitations) {
            if(entries.size()>0)
                new LoadConversationsTask().execute(new Object());
        }
    };

    /**
     * The value stored through setNewPmCount is the count of new messages from this member, not a
     * time; the list adapters show it as that count. The latest message is loaded only when the
     * count is zero, because otherwise the row shows the count instead.
     */
    void updateNewPmCount(ConversationItem convItem, MemberInfoEntry memberInfoEntry) {
        long newPMCount = getNewPersonalMessageCountFrom(memberInfoEntry.getId());
        convItem.setNewPmCount(newPMCount);

        String.format("newPMCount = %d", newPMCount);

        if (newPMCount == 0) {
            convItem.setLastMessage(getLatestPersonalMessage(memberInfoEntry.getId()));
        }
    }

    @Override
    public void onFriendInvitationCountChanged() {
        getNewFriendInvitationCount();
    }

    @Override
    public void onThumbnailLoaded(final MemberInfo memberInfo, final byte[] thumbnail) {
        super.onThumbnailLoaded(memberInfo, thumbnail);
        // Posted to the UI thread because conversationItems and the adapter are only changed
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemberInfoEntry clEntry = findMemberEntryByIndex(memberInfo.getId());
                // Null when the member is no longer listed, e.g. after the view and its list were
                // recreated.
                if (clEntry == null) {
                    return;
                }
                // Without a thumbnail, the stored photo fields are left as they were.
                if (thumbnail != null) {
                    memberInfo.setPhotoTb(thumbnail);
                    clEntry.setPhotoTb(thumbnail);
                    clEntry.setPhotoTbUrl(memberInfo.getPhotoTbUrl());
                    clEntry.setPhotoUrl(memberInfo.getPhotoUrl());
                }
                // The date is stamped even when no thumbnail came back, so requestMissingProfiles
                // skips this member for the next day.
                clEntry.setLastUpdateDate(new Date());
                // Persists the entry so the next load reads the new thumbnail and date.
                memberInfoDao.update(clEntry);
                adapter.notifyDataSetChanged();
                updateEmptyViews();
            }
        });

    }

    @Override
    public void onViewProfileSuccess(final MemberInfo memberInfo, final ViewProfileResponse viewProfileResponse) {
        super.onViewProfileSuccess(memberInfo, viewProfileResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemberInfoEntry clEntry = findMemberEntry(memberInfo.getId());
                // Shadows the parameter: from here on, memberInfo is the profile in the response,
                // while the entry above was looked up by the requested id.
                MemberInfo memberInfo = viewProfileResponse.getMemberInfo();
                if (memberInfo != null) {
                    if (clEntry != null) {
                        // The stored nickname becomes the summary built by MemberInfoUtils, and
                        // the entry is flagged as a contact so the contact query keeps returning
                        // it.
                        clEntry.setNickname(MemberInfoUtils.buildInfoSummary(getActivity(), memberInfo));
                        clEntry.setNew(memberInfo.isNew());
                        clEntry.setContact(true);
                        clEntry.setLastUpdateDate(new Date());
                        memberInfoDao.update(clEntry);
                    }
                    // A thumbnail is fetched only when the response names one and the listed entry
                    // has none; onThumbnailLoaded then stores it.
                    if (memberInfo.getPhotoTbUrl() != null && clEntry != null && clEntry.hasNoPhotoThumb()) {
                        loadThumbnail(memberInfo);
                    }
                }
                adapter.notifyDataSetChanged();
                updateEmptyViews();
            }
        });
    }

    @Override
    public void onViewProfileError(final MemberInfo memberInfo, final ViewProfileResponse viewProfileResponse) {
        super.onViewProfileError(memberInfo, viewProfileResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String.format("View Profile Request Rejcted for memberid = [%s], reqson = [%s]", memberInfo.getId(), viewProfileResponse.getRtnCode());
                // Only the member-not-exist code deletes data: the member row by id and every
                // conversation row whose member_id matches; other codes change nothing here.
                if (viewProfileResponse.getRtnCode() == Response.RC_MEMBER_NOT_EXIST) {

                    memberInfoDao.deleteById(memberInfo.getId());
                    DeleteBuilder deleteBuilder = conversationListDao.deleteBuilder();
                    try {
                        deleteBuilder.where().eq("member_id", memberInfo.getId());
                        String.format("delCount = " + deleteBuilder.delete());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With arguments present but no column key, getInt gives 0, which onCreateView treats
            // as a single column.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            argsProvided = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalmessage_list, container, false);

        // A new list per view creation, so items from an earlier view are dropped and refilled by
        // the load started in onResume.
        conversationItems = new ArrayList<>();
        adapter = new ConversationRecyclerAdapter(conversationItems, this);
        // Set the adapter
        View listView = view.findViewById(R.id.list);
        if (listView instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) listView;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            recyclerView.setAdapter(adapter);

            // The header holds the no-item text; both must be found before updateEmptyViews runs.
            headerView = (RecyclerViewHeader) view.findViewById(R.id.header);
            noItemText = (TextView) headerView.findViewById(R.id.txtNoItem);

            updateEmptyViews();
        }
        return view;


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops reloads from sync broadcasts while the fragment is not resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        String.format("Resume");
        // Records the screen view under the path /PersonalMessageFragment.
        globalState.trackScreenView("/"+PersonalMessageFragment.class.getSimpleName());

        // Registration and the load below are both posted 50 ms later on a Handler created here,
        // on the thread running onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("SyncServiceBroadcast"));
            }
        }, 50);
        String.format("Register broadcast");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new task is created per resume, since an AsyncTask instance can be executed
                // only once.
                new LoadConversationsTask().execute(new Object());
            }
        }, 50);
    }
}
