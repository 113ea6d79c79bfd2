/*
 * Provides a test screen for the local message store, with two buttons. One deletes every stored
 * conversation, message, member and invitation row, and the other lists all member rows as text.
 * Both buttons use the DAO fields assigned in onCreate.
 */
package com.obmetra.android.privatemessage;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteActivity;
import com.obmetra.android.model.ConversationListEntry;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;

public class PMTestActivity extends OrmLiteActivity {
    TextView statusText;
    Button clearButton;
    Button showButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        setContentView(R.layout.pm_test);
        statusText = findViewById(R.id.txtText);

        getHelper().getSimpleDataDao();
        // Assigns the DAO fields that the click handlers below read.
        personalMessageDao = getHelper().getPmEntryDao();
        memberInfoDao = getHelper().getMemberInfoDao();
        friendInvitationDao = getHelper().getFIEntryDao();

        clearButton = (Button) findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes row by row from queryForAll: conversation list entries first, then
                // messages, members and finally invitations.
                for (ConversationListEntry cle : conversationListDao.queryForAll())
                    conversationListDao.delete(cle);

                for (PersonalMessageEntry pme : personalMessageDao.queryForAll())
                    personalMessageDao.delete(pme);

                for (MemberInfoEntry mie : memberInfoDao.queryForAll())
                    memberInfoDao.delete(mie);

                for (FriendInvitationEntry fie : friendInvitationDao.queryForAll())
                    friendInvitationDao.delete(fie);

                statusText.setText("Cleared.");
            }
        });

        showButton = (Button) findViewById(R.id.btnShow);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each member's toString output is followed by a blank line, so the entries are
                // easy to tell apart in the text view.
                StringBuffer sb = new StringBuffer();

                for (MemberInfoEntry miEntry : memberInfoDao.queryForAll())
                    sb.append("miEntry = " + miEntry.toString() + "\n\n");

                statusText.setText(sb.toString());
            }
        });
    }

    @Override
    public boolean onNavigateUp() {
        // Finishes the activity and returns false.
        finish();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Consumes every menu selection without taking any action.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.member_profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
