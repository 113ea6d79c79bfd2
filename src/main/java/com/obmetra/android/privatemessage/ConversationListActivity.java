package com.obmetra.android.privatemessage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteActivity;
import com.obmetra.android.framework.ProfileAndCountListener;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.lang3.StringUtils;

/**
 * Lists the members flagged isContact, newest conversation first, one ConversationItem each.
 * Loading runs in two background passes: LoadConversationsTask fills the list, then PmCountTask
 * adds per-member message data.
 */
@Deprecated
public class ConversationListActivity extends OrmLiteActivity implements ProfileAndCountListener, ConversationListener {

    public static class SavedState implements Serializable {
        private static final long serialVersionUID = 1L;
        public String service;
    }

    private SavedState savedState;
    MemberListAdapter adapter;

    ListView memberListView;
    TextView pmNotificationView;
    TextView fiNotificationView;

    ProgressBar progressBar;

    private List<ConversationItem> memberItems;
    /**
     * Registered with LocalBroadcastManager under the "SyncServiceBroadcast" filter in onResume and
     * unregistered in onPause. onNewEntries does nothing here.
     */
    private BroadcastReceiver syncReceiver = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> pmList,
                                 List<FriendInvitationEntry> fiList) {
        }
    };

    /**
     * Runs only after LoadConversationsTask has filled the adapter, so it walks every loaded
     * member once.
     */
    private class PmCountTask extends AsyncTask<Object, Integer, Long> {

        @Override
        protected Long doInBackground(Object... params) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ConversationItem convItem = adapter.getItem(i);
                MemberInfoEntry memberEntry = convItem.getMemberEntry();
                int memberId = memberEntry.getId();
                long newPMCount = getNewPersonalMessageCountForMember(memberId);

                adapter.getItem(i).setNewPmCount(newPMCount);
                String.format("newPMCount = %d", newPMCount);
                // Only members with no new messages get their latest message attached.
                if (newPMCount == 0) {
                    PersonalMessageEntry latestPersonalMessage = getLatestPersonalMessage(memberId);
                    adapter.getItem(i).setLastMessage(latestPersonalMessage);

                }

                // The value is ignored by onProgressUpdate. Each call only refreshes the list, so
                // rows update one by one, and the final 100 is just one more refresh.
                publishProgress(i);
            }
            publishProgress(100);
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            adapter.notifyDataSetChanged();
        }


        @Override
        protected void onPostExecute(Long result) {
            memberListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            memberListView.invalidate();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Queries the members off the main thread and adds their items to memberItems on it. On
     * SQLException, whatever was added before the failure stays in the list and loading still
     * goes on.
     */
    private class LoadConversationsTask extends AsyncTask<Object, ConversationItem, Long> {
        @Override
        protected Long doInBackground(Object... params) {

            try {
                // The false flag makes the order descending, so the most recent lastConvDate comes
                // first.
                List<MemberInfoEntry> memberEntries =
                        memberInfoDao.queryBuilder().orderBy("lastConvDate", false).where()
                                .eq("isContact", true).query();
                for (MemberInfoEntry entry : memberEntries) {
                    ConversationItem item = new ConversationItem();
                    item.setMemberEntry(entry);
                    publishProgress(item);

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            memberListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            memberListView.invalidate();
            progressBar.setVisibility(View.INVISIBLE);
            // Called here, once every published item is in memberItems, because it walks
            // memberItems to decide which profiles to request.
            requestMissingProfiles();
            // Started here rather than in onCreate so that it sees a filled adapter instead of an
            // empty one.
            new PmCountTask().execute(0);
        }

        @Override
        protected void onProgressUpdate(ConversationItem... progress) {
            // Runs on the main thread, so memberItems only changes where the list view reads it.
            Collections.addAll(memberItems, progress);
            adapter.notifyDataSetChanged();
            memberListView.invalidate();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar();

        setContentView(R.layout.conversation_list);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);

        memberItems = new ArrayList<ConversationItem>();

        // memberItems is the list the adapter shows. Tasks that append to it become visible after
        // notifyDataSetChanged.
        adapter = new MemberListAdapter(this, R.layout.conversation_list_item, memberItems);
        adapter.setListener(this);

        memberListView = (ListView) this.findViewById(R.id.memberList);

        memberListView.setAdapter(adapter);


        new LoadConversationsTask().execute(new Object());

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.men_member_action_menu, menu);

        final MenuItem conversationItem =
                menu.findItem(R.id.action_conversation);

        pmNotificationView = (TextView) conversationItem.getActionView().findViewById(R.id.txtPMNotificationCnt);
        // pmNotificationView must be assigned first. With a null view, showNotificationCount does
        // nothing.
        onConversationCountChanged();

        conversationItem.getActionView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks on a custom action view are not passed to the menu item by
                        // themselves, so they are forwarded here.
                        menu.performIdentifierAction(conversationItem.getItemId(), 0);
                    }
                });

        final MenuItem fiItem = menu.findItem(R.id.action_fi);
        fiNotificationView = (TextView) fiItem.getActionView().findViewById(R.id.txtFINotificationCnt);

        // Fills the friend-invitation badge, so fiNotificationView must be set before this call.
        onFriendInvitationCountChanged();

        fiItem.getActionView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menu.performIdentifierAction(fiItem.getItemId(), 0);
                    }
                });


        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_conversation:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns the first item with a matching id, or null when the member is not in the list.
     */
    private MemberInfoEntry findEntry(int memberId) {
        MemberInfoEntry memberEntry = null;
        for (ConversationItem currentItem : memberItems) {
            MemberInfoEntry entry = currentItem.getMemberEntry();
            if (entry.getId() == memberId) {
                memberEntry = entry;
                break;
            }
        }
        return memberEntry;

    }

    @Override
    public void onViewProfileError(MemberInfo memberInfo,
                                   ViewProfileResponse rsp) {
        super.onViewProfileError(memberInfo, rsp);
        String msg = "View Profile Request Rejcted for memberid = [" + memberInfo.getId() + "], reqson = [" + rsp.getRtnCode() + "]";

    }

    @Override
    public void onViewProfileSuccess(MemberInfo requestMemberInfo,
                                     ViewProfileResponse rsp) {

        super.onViewProfileSuccess(requestMemberInfo, rsp);

        // profile loaded, update the member entry
        MemberInfoEntry entry = findEntry(requestMemberInfo.getId());

        MemberInfo memberInfo = rsp.getMemberInfo();
        long now = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, small enough for the int multiplication before
        // widening to long.
        long ONE_DAY = 24 * 3600 * 1000;
        // Read before the update below stamps the entry with the current date.
        Date lastUpdateDate = entry == null ? null : entry.getLastUpdateDate();
        getHelper();
        // Built from the loaded profile in the response; the requested MemberInfo holds only the id.
        String summary = memberInfo == null ? null : MemberInfoUtils.buildInfoSummary(this, memberInfo);
        if (memberInfo != null) {
            if (entry != null) {
                // Both branches store the same summary as the nickname.
                if (memberInfo != null && summary != null) {
                    entry.setNickname(summary);

                } else
                    entry.setNickname(summary);
                entry.setContact(true);
                entry.setLastUpdateDate(new Date());
                memberInfoDao.update(entry);
            }


            if (memberInfo.getPhotoTbUrl() != null && entry != null && entry.hasNoPhotoThumb()) {
                if (lastUpdateDate == null || now - lastUpdateDate.getTime() > ONE_DAY) {
                    downloadThumbnail(memberInfo);
                }
            }


        }


        adapter.notifyDataSetChanged();
    }


    public void requestMissingProfiles() {

        int i = 0;
        for (ConversationItem convItem : memberItems) {

            MemberInfoEntry entry = convItem.getMemberEntry();
            String msg = "memberItems[" + (i++) + "]="
                    + entry.toString();

        }

        long now = System.currentTimeMillis();
        long ONE_DAY = 24 * 3600 * 1000;

        // request the profile of members whose entry is stale and lacks a photo or nickname
        for (ConversationItem convItem : memberItems) {

            MemberInfoEntry entry = convItem.getMemberEntry();

            // A profile is requested when the entry was never updated or was updated more than
            // 86,400,000 ms ago, and it either lacks a thumbnail or StringUtils.isBlank holds for its nickname.
            boolean hasNoDetails = entry.getPhotoTb() == null;
            boolean timeExpired = entry.getLastUpdateDate() == null
                    || now - entry.getLastUpdateDate().getTime() > ONE_DAY;

            if (timeExpired && (hasNoDetails || StringUtils.isBlank(entry.getNickname()))) {
                requestViewProfile(entry.getId());
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored with the SavedState class name as the key.
        outState.putSerializable(SavedState.class.getName(), savedState);
    }

    /**
     * 0 hides the badge, 1 to 99 shows the number, and 100 or more shows "99+". A null view is
     * ignored.
     */
    public void showNotificationCount(long pmCount, TextView txtNotification) {

        String msg = String.format("onPMNotificationChange: pmCount = %d, txtNotification=" + txtNotification, pmCount);
        if (txtNotification != null) {
            txtNotification.setVisibility(View.VISIBLE);
            if (pmCount == 0) {
                txtNotification.setVisibility(View.GONE);
            } else if (pmCount < 100)
                txtNotification.setText("" + pmCount);
            else
                txtNotification.setText("99+");

        }
    }

    @Override
    public void onMemberClicked(MemberInfoEntry infoEntry) {
        MemberProfileActivity.startByMemberInfoEntry(this, infoEntry);
    }

    @Override
    public void onConversationCountChanged() {
        long pmCount = getNewPersonalMessageCount();
        showNotificationCount(pmCount, pmNotificationView);

    }

    @Override
    public void onFriendInvitationCountChanged() {
        long fiCount = getNewFriendInvitationCount();
        showNotificationCount(fiCount, fiNotificationView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
                new IntentFilter("SyncServiceBroadcast"));

    }

    @Override
    public void onThumbnailDownloaded(MemberInfo memberInfo, byte[] photo) {
        super.onThumbnailDownloaded(memberInfo, photo);

        MemberInfoEntry entry = findEntry(memberInfo.getId());

        if (photo != null) {
            memberInfo.setPhotoTb(photo);
            entry.setPhotoTb(photo);
            entry.setPhotoTbUrl(memberInfo.getPhotoTbUrl());
            entry.setPhotoUrl(memberInfo.getPhotoUrl());

        }

        // Set even when photo is null, so a failed download still counts as a fresh update.
        // requestMissingProfiles then skips this member for a day.
        entry.setLastUpdateDate(new Date());

        memberInfoDao.update(entry);


        adapter.notifyDataSetChanged();
    }


}
