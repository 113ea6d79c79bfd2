package com.obmetra.android.privatemessage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteActivity;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.service.SyncService;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows every friend invitation, oldest sent first, with id breaking ties between equal sent
 * times.
 */
@Deprecated
public class FIListActivity extends OrmLiteActivity implements FriendInvitationAdapter.ActionListener, ConversationListener {

    public static class SavedState implements Serializable {
        public String service;
    }

    private SavedState savedState;
    ArrayAdapter<FriendInvitationEntry> adapter;

    ListView memberListView;


    ProgressBar progressBar;

    private List<FriendInvitationEntry> invitations;
    /**
     * Reads pmList.size(), so a broadcast must carry a non-null pmList.
     */
    private BroadcastReceiver syncReceiver = new SyncService.Receiver() {

        @Override
        public void onNewEntries(List<PersonalMessageEntry> pmList,
                                 List<FriendInvitationEntry> fiList) {
            String msg = "new count = " + pmList.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar();

        setContentView(R.layout.fi_list);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);

        invitations = new ArrayList<FriendInvitationEntry>();

        // invitations starts empty and is filled only by LoadInvitationsTask.
        adapter = new FriendInvitationAdapter(this, R.layout.fi_list_item, invitations, globalState, this, this);

        memberListView = (ListView) this.findViewById(R.id.memberList);

        memberListView.setAdapter(adapter);


        new LoadInvitationsTask().execute(new Object());

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.men_member_action_menu, menu);

        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(SavedState.class.getName(), savedState);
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
    public void onMemberClicked(MemberInfoEntry infoEntry) {
        MemberProfileActivity.startByMemberInfoEntry(this, infoEntry);
    }

    @Override
    public void onAction(FriendInvitationEntry invitation, String actionKeyPart) {
        FriendInvitationFragment.postReply(this, friendInvitationDao, invitation, actionKeyPart, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * doInBackground does no work. The query runs in onPostExecute, on the main thread.
     */
    private class LoadInvitationsTask extends AsyncTask<Object, Integer, Long> {
        @Override
        protected Long doInBackground(Object... params) {

            publishProgress(50);

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {

            try {
                List<FriendInvitationEntry> list =
                        friendInvitationDao.queryBuilder().orderBy("senttime", true).orderBy("id", true).query();

                adapter.addAll(list);

            } catch (SQLException e) {
                // On failure the list stays empty, and the progress bar is still hidden below.
                e.printStackTrace();
            }


            memberListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            memberListView.invalidate();
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(FIListActivity.this, "onPostExecute", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Fires once, from publishProgress(50), before the query in onPostExecute has run.
            Toast.makeText(FIListActivity.this, "load contact list done", Toast.LENGTH_LONG).show();
            adapter.notifyDataSetChanged();
            memberListView.invalidate();

        }
    }

}
