/*
 * Lists one conversation row per member marked as a contact and keeps the rows current. Each
 * onResume, after 50 ms, registers the sync receiver and starts LoadConversationsTask; the
 * receiver starts the task again when a broadcast carries messages, until onPause unregisters it.
 * The task builds a ConversationItem per contact on a background thread and publishes batches that
 * onProgressUpdate merges into the adapter by member id. onPostExecute requests stale, incomplete
 * profiles and shows the list or the empty text, and the profile and thumbnail callbacks write
 * their results back to the member entries.
 */
package com.obmetra.android.privatemessage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.ProfileAndCountListener;
import com.obmetra.android.framework.SocialFragment;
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
import java.util.List;

@Deprecated
public class ConversationListFragment extends SocialFragment implements ProfileAndCountListener, ConversationListener {
    ListView listView;
    MemberListAdapter adapter;
    private List<ConversationItem> conversations;

    ProgressBar progressBar;
    TextView pmCountView;
    TextView invitationCountView;
    TextView emptyView;

    /**
     * Runs after onCreateView has inflated the layout, so the views can be looked up; the list and
     * the empty text start hidden, and only onPostExecute decides which one to show.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);

        // A new empty list on each call, so items from before a recreation are not kept; the load
        // task later adds items with adapter.add.
        conversations = new ArrayList<>();
        adapter = new MemberListAdapter(getActivity(), R.layout.conversation_list_item, conversations);
        adapter.setListener(this);
        listView = (ListView) findViewById(R.id.memberList);
        listView.setAdapter(adapter);
        hideViews(listView);

        emptyView = (TextView) findViewById(R.id.txtConversationEmpty);
        hideViews(emptyView);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversation_list, container, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    /**
     * Both steps are posted 50 ms later on a Handler bound to the main thread's looper, which
     * onResume runs on, so every resume triggers one fresh load even without a sync broadcast.
     */
    @Override
    public void onResume() {
        super.onResume();
        String.format("Resume");
        globalState.trackScreenView("/" + ConversationListFragment.class.getSimpleName());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("SyncServiceBroadcast"));
            }
        }, 50L);


        String.format("Register broadcast");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadConversationsTask().execute(new Object());
            }
        }, 50L);

    }

    /**
     * Returns the first adapter position whose member id matches, or -1; onProgressUpdate uses it
     * to replace an earlier item for the same member.
     */
    private int findAdapterPositionByMemberId(int memberId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getMemberEntry().getId() == memberId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike the two adapter scans, this one walks the conversations list and returns the entry
     * object held by the item, so changes the caller makes are seen through that item.
     */
    private MemberInfoEntry findConversationByMemberId(int memberId) {
        for (ConversationItem conv : conversations) {
            MemberInfoEntry memberInfo = conv.getMemberEntry();
            if (memberInfo.getId() == memberId) {
                return memberInfo;
            }
        }
        return null;
    }


    private MemberInfoEntry findAdapterEntryByMemberId(int memberId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MemberInfoEntry clEntry = adapter.getItem(i).getMemberEntry();
            if (clEntry.getId() == memberId) {
                return clEntry;
            }
        }
        return null;
    }

    /**
     * Reloads the profiles of members whose cached data is older than a day or incomplete.
     */
    public void refreshStalePhotos() {
        for (int i = 0; i < adapter.getCount(); i += 2) {
            String sb = "memberItems[" + i + "]=" + adapter.getItem(i).getMemberEntry().toString();
        }


        // Runs on the main thread from the load task's onPostExecute, after every published batch
        // is in the adapter, so no batch changes it while it is scanned.
        synchronized (adapter) {
            for (int pos = 0; pos < adapter.getCount(); pos++) {
                MemberInfoEntry clEntry = adapter.getItem(pos).getMemberEntry();
                // A member is reloaded only when it is both stale and incomplete. Stale means no
                // update date, or older than 24 * 3600 * 1000 = 86,400,000 ms. Incomplete means no
                // thumbnail bytes, or StringUtils.isBlank matches the thumbnail URL or nickname.
                if (clEntry.getLastUpdateDate() == null || (System.currentTimeMillis() - clEntry.getLastUpdateDate().getTime()) > 24 * 3600 * 1000l) {
                    if (clEntry.getPhotoTb() == null || StringUtils.isBlank(clEntry.getPhotoTbUrl()) || StringUtils.isBlank(clEntry.getNickname())) {
                        // For example, an entry last updated 25 hours ago (90,000,000 ms, above
                        // 86,400,000) with a blank nickname is requested, but a complete one of
                        // the same age is not, nor is an incomplete one updated an hour ago.
                        loadProfileById(clEntry.getId());
                    }
                }
            }
        }
    }


    /**
     * Reloads the conversations when the sync service delivers new personal messages.
     */
    private BroadcastReceiver syncReceiver = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> messages, List<FriendInvitationEntry> invitations) {
            // A broadcast with only invitations, or an empty message list, leaves the list as it
            // is; messages must be non-null, since size() is called on it.
            if (messages.size() > 0) {
                new LoadConversationsTask().execute(new Object());
            }
        }
    };


    /**
     * Sets VISIBLE first and then GONE for zero, so a badge shows exactly when the count is
     * non-zero; counts below 100 show as the number and larger ones as 99+, e.g. 150 shows 99+. A
     * null view is skipped.
     */
    public void showNotificationCount(long count, TextView txtNotification) {
        String.format("onPMNotificationChange: pmCount = %d, txtNotification=" + txtNotification, count);
        if (txtNotification != null) {
            txtNotification.setVisibility(View.VISIBLE);
            if (count == 0) {
                txtNotification.setVisibility(View.GONE);
            } else if (count < 100) {
                txtNotification.setText("" + count);
            } else {
                txtNotification.setText("99+");
            }
            txtNotification.postInvalidate();
        }
    }

    /**
     * Opens the member only when the host is a MainActivity; with another host, or when detached
     * and getActivity() returns null, the click is ignored.
     */
    @Override
    public void onMemberClicked(MemberInfoEntry clEntry) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showMemberEntry(clEntry);
        }
    }

    @Override
    public void onConversationCountChanged() {
        long pmCount = getNewPersonalMessageCount();
        showNotificationCount(pmCount, pmCountView);
    }

    @Override
    public void onFriendInvitationCountChanged() {
        long fiCount = getNewFriendInvitationCount();
        showNotificationCount(fiCount, invitationCountView);
    }

    /**
     * Only RC_MEMBER_NOT_EXIST deletes anything: first the member row by id, then every
     * conversation-list row whose member_id equals that id. For any other return code this method
     * removes nothing.
     */
    @Override
    public void onViewProfileError(MemberInfo memberInfo, ViewProfileResponse viewProfileResponse) {
        super.onViewProfileError(memberInfo, viewProfileResponse);

        String sb = "View Profile Request Rejcted for memberid = [" + memberInfo.getId() + "], reqson = [" + viewProfileResponse.getRtnCode() + "]";
        if (viewProfileResponse.getRtnCode() == Response.RC_MEMBER_NOT_EXIST) {
            memberInfoDao.deleteById(memberInfo.getId());

            DeleteBuilder deleteBuilder = conversationListDao.deleteBuilder();
            try {
                deleteBuilder.where().eq("member_id", memberInfo.getId());
                int delCount = deleteBuilder.delete();
                String.format("delCount = " + delCount);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the entry in the conversations list; when found, it gets the nickname, is marked as a
     * contact, is stamped with the current time and is saved. A thumbnail is requested only when
     * the response has a thumbnail URL and that entry has none yet. The adapter is redrawn in
     * every case.
     */
    @Override
    public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse viewProfileResponse) {
        super.onViewProfileSuccess(memberInfo, viewProfileResponse);
        MemberInfoEntry clEntry = findConversationByMemberId(memberInfo.getId());
        MemberInfo targetMember = viewProfileResponse.getMemberInfo();
        if (targetMember != null) {
            if (clEntry != null) {
                if (targetMember != null && targetMember.getBasicInfo().getNickName() != null) {
                    clEntry.setNickname(targetMember.getBasicInfo().getNickName());
                } else {
                    clEntry.setNickname(targetMember.getBasicInfo().getNickName());
                }


                clEntry.setContact(true);
                // Stamping the time keeps this entry from counting as stale in refreshStalePhotos
                // for the next 24 hours, whatever it still lacks.
                clEntry.setLastUpdateDate(new Date());
                memberInfoDao.update(clEntry);
            }


            if (targetMember.getPhotoTbUrl() != null) {
                if (clEntry != null && clEntry.hasNoPhotoThumb()) {
                    loadThumbnail(targetMember);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The value stored as newPmCount is the count of new messages from this member. The latest
     * message is only attached when that count is zero.
     */
    void updateConversationState(ConversationItem item, MemberInfoEntry entry) {
        long lastUpdatePMCount = getNewPersonalMessageCountFrom(entry.getId());
        item.setNewPmCount(lastUpdatePMCount);
        String.format("newPMCount = %d", lastUpdatePMCount);
        // With a non-zero count the item keeps the last message it had, which for a new item from
        // the load task is null, so it counts as having no last message when items are compared.
        if (lastUpdatePMCount == 0) {
            PersonalMessageEntry lastMessage = getLatestPersonalMessage(entry.getId());
            item.setLastMessage(lastMessage);
        }
    }

    /**
     * Looks the member up in the adapter, not in the conversations list. A null responseData keeps
     * the old photo fields but still stamps the time and saves, so refreshStalePhotos waits
     * another 24 hours before asking for that member again.
     */
    @Override
    public void onThumbnailLoaded(MemberInfo memberInfo, byte[] responseData) {
        super.onThumbnailLoaded(memberInfo, responseData);
        MemberInfoEntry clEntry = findAdapterEntryByMemberId(memberInfo.getId());
        // Null when the member is no longer listed, e.g. after the view and its list were recreated.
        if (clEntry == null) {
            return;
        }
        if (responseData != null) {
            memberInfo.setPhotoTb(responseData);
            clEntry.setPhotoTb(responseData);
            clEntry.setPhotoTbUrl(memberInfo.getPhotoTbUrl());
            clEntry.setPhotoUrl(memberInfo.getPhotoUrl());
        }
        clEntry.setLastUpdateDate(new Date());
        memberInfoDao.update(clEntry);
        adapter.notifyDataSetChanged();
    }

    private class LoadConversationsTask extends AsyncTask<Object, ConversationItem, Long> {
        @Override
        protected Long doInBackground(Object... params) {

            StopWatch timer = new StopWatch();
            try {

                timer.start();
                List<MemberInfoEntry> clEntries = // Load all the entry
                        memberInfoDao.queryBuilder()
                                .orderBy("lastConvDate", false)
                                .where()
                                .eq("isContact", Boolean.TRUE)
                                .query();

                timer.stop();
                String.format("Query used " + timer.getTime());
                timer.reset();

                timer.start();
                List<ConversationItem> curBatch = new ArrayList<>();
                for (MemberInfoEntry clEntry : clEntries) {


                    //Load the last PM
                    ConversationItem item = new ConversationItem();
                    item.setMemberEntry(clEntry);
                    // Runs a count query for each member, and a latest-message query when the
                    // count is zero, on this background thread, so the cost grows with the number
                    // of contacts.
                    updateConversationState(item, clEntry);
                    curBatch.add(item);
                    // Every 10 items are handed to the main thread as soon as they are ready, e.g.
                    // 25 contacts publish 10 and 10 here and the last 5 after the loop.
                    if (curBatch.size() >= 10) {
                        publishProgress(curBatch.toArray(new ConversationItem[0]));
                        curBatch = new ArrayList<>();
                    }
                }

                timer.stop();
                String.format("Update Last PM " + timer.getTime());

                // Publishes the remainder, which is empty when there are no contacts or their
                // number is a multiple of 10; onProgressUpdate then adds nothing.
                publishProgress(curBatch.toArray(new ConversationItem[0]));
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            timer.reset();
            timer.start();
            timer.stop();
            String.format("Load Photo Used " + timer.getTime() + "ms");
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Here every batch published above is in the adapter; in doInBackground it may not be yet.
            refreshStalePhotos();
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listView.invalidate();
            progressBar.setVisibility(View.INVISIBLE);

            if (adapter.getCount() != 0) {
                hideViews(emptyView);
                showViews(listView);
            } else {
                showViews(emptyView);
                hideViews(listView);

            }

        }


        /**
         * Runs on the main thread for each publishProgress call. An item whose member is already
         * listed replaces the old item rather than adding a second row, so repeated loads keep one
         * row per member id.
         */
        @Override
        protected void onProgressUpdate(ConversationItem... clEntries) {
            for (ConversationItem clEntry : clEntries) {

                //Remove the old entry if exists
                int pos = findAdapterPositionByMemberId(clEntry.getMemberEntry().getId());
                if (pos != -1) {
                    adapter.remove(adapter.getItem(pos));
                }
                adapter.add(clEntry);
            }
        }
    }
}
