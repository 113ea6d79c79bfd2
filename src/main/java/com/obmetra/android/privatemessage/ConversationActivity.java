/*
 * Shows a one-to-one message thread with a single member, loads its stored messages from the local
 * database, sends new messages through the JSON API, and lets the user block or unblock that
 * member. The member id arrives as a serialized MemberArgs extra or from saved state, and it keys
 * every query, request and broadcast filter in the activity. onCreate ensures the member's row
 * exists, wires the views and starts LoadMessagesTask, which appends rows newer than the last
 * listed message. While the activity is resumed, pmReceiver takes sync broadcasts, sends this
 * member's messages through ReceiveNewMsgTask and raises notifications for other members. Block
 * changes come back through onMemberSuccess, which updates the menu icon, the blocked banner, the
 * input and the stored row.
 */
package com.obmetra.android.privatemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.MemberAPIResponse;
import com.obmetra.service.pm.SendMsgRequest;
import com.obmetra.service.pm.SendMsgResponse;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.commons.lang3.StringUtils;

public class ConversationActivity extends OrmLiteFragmentActivity {

    /**
     * Passed as an Intent extra and saved into state, both under its class name as key; memberId
     * identifies the conversation partner.
     */
    public static class MemberArgs implements Serializable  {

		private static final long serialVersionUID = -1589404287230578258L;
		
		public int memberId;
        
    }
    
    /**
     * Restored in onCreate from the intent, or else from saved state; later steps dereference it,
     * so onCreate throws a NullPointerException if neither source holds it.
     */
    private MemberArgs memberArgs;

    /**
     * Database row of the conversation partner, created if absent in onCreate; onCreateOptionsMenu
     * reads its blocked flag, so the menu depends on onCreate having run first.
     */
    MemberInfoEntry memberInfo;

    ListView messageList;

    TextView messageInput;

    ImageButton sendButton;

    ProgressBar progressBar;

    /**
     * Holds messages in display order; LoadMessagesTask reads the id of its last item to fetch
     * only newer rows, and both background tasks synchronize on it.
     */
    ArrayAdapter<PersonalMessageEntry> messageAdapter;

    View sendLayout;

    /**
     * Both builders are created on the first tap of the block menu item and reused after that.
     */
    AlertDialog.Builder blockDialog;
    AlertDialog.Builder unblockDialog;

    /**
     * On click, ignores blank input and disables sending, then posts a SendMsgRequest as UTF-8
     * JSON. A response flagged as successful goes to onMessageSent. A rejected send toasts the
     * return code and any error strings, then clears the input. An HTTP failure shows a toast and
     * re-enables only the text field.
     */
    private void bindSendButton(View sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Newlines are removed before the blank check, so for example "\n \n" becomes " "
                // and nothing is sent.
                if (StringUtils.isBlank(messageInput.getText().toString().replaceAll("\n",""))) {
                    return;
                }

                // Disabling the field and the button before the request stops a second tap from
                // posting the same text while the request is in flight.
                disableSending();
                SendMsgRequest request = new SendMsgRequest();
                request.setMemberId(memberArgs.memberId);
                request.setContent(messageInput.getText().toString());

                ApiClient apiClient = ApiClient.getBaseInstance();
                
                ByteArrayEntity entity = null;
                try {
					// Every Java platform supports UTF-8, so the catch below is not expected to
					// run.
					byte[] data = serializer.toJson(request).toString().getBytes("UTF-8");
					entity = new ByteArrayEntity(data);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                
                apiClient.postAsync(
                		ConversationActivity.this,
                		"json/pm/SendService",
                		entity, "application/json;charset=UTF-8",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                SendMsgResponse response = serializer.fromJson(content, SendMsgResponse.class);
                                if (response.isSuccess()) {
                                    onMessageSent(response);
                                } else {
                                    // For example, return code 5 with errors "a" and "b" produces
                                    // "Send Failed,Reason = [5]" followed by "\na\nb".
                                    String reason = String.format("Send Failed,Reason = [%d]", response
                                            .getRtnCode());
                                    if (response.getErrors() != null) {
                                        for(String error:response.getErrors()) {
                                            reason += "\n" +error;    
                                        }
                                    }
                                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                                            .show();
                                    resetInput();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                    Throwable error, String content) {
                                // A status of 0 is treated as no HTTP response at all; the toast
                                // text appends that 0.
                                if (statusCode == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "Server Unreachable" + statusCode, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server error",
                                            Toast.LENGTH_LONG).show();
                                }
                                // Only the field is re-enabled here; the send button stays
                                // disabled until the text changes and the TextWatcher enables it.
                                messageInput.setEnabled(true);
                            }
                        });
            }
        });
    }

    /* Bind sendbutton icons base on it's enabled/disabled states. */
    void setSendIcon(boolean enabled) {
        if (enabled) {
            sendButton.setImageResource(R.drawable.ic_6_social_send_now_enabled);
        } else {
            sendButton.setImageResource(R.drawable.ic_6_social_send_now);
        }

    }
    /**
     * Kept from onCreateOptionsMenu so updateBlockMenu can change the block icon; updateBlockMenu
     * would throw if it ran before the menu was created.
     */
    Menu menu;

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.conversation_menu, menu);
		this.menu = menu;
		// Sets the icon and banner from the stored blocked flag when the menu is first built.
		updateBlockMenu(memberInfo.isBlocked());
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_block is handled here. The stored blocked flag decides whether the block or
		// the unblock confirmation is shown; other items go to the superclass.
		switch (item.getItemId()) {

		case R.id.action_block:
			if (!memberInfo.isBlocked()) {
				if (blockDialog == null)
					blockDialog = createBlockDialog();
				blockDialog.show();
			} else {
				if (unblockDialog == null) {
					unblockDialog = createUnblockDialog();
				}
				unblockDialog.show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Switches the block icon and shows the blocked banner when blocked, or hides the banner
	 * otherwise.
	 */
	void updateBlockMenu(boolean isBlocked)	 {
		menu.findItem(R.id.action_block).setIcon(
				isBlocked? R.drawable.ic_block_enabled : R.drawable.ic_block);
		if(isBlocked)
			showViews(findViewById(R.id.txt_member_blocked));
		else
			hideViews(findViewById(R.id.txt_member_blocked));
	}
	
	/**
	 * The argument is the block state: true disables the field and the button and shows the
	 * inactive icon. False enables both but leaves the icon, which the TextWatcher sets from the
	 * text.
	 */
	void setInputEnabled(boolean isBlocked) {
		messageInput.setEnabled(!isBlocked);
        sendButton.setEnabled(!isBlocked);
        if(isBlocked)
        	setSendIcon(false);
	}
    
	/**
	 * Handles the member API response after the superclass does. On success, BLOCK and UNBLOCK
	 * update the menu, the input and the stored flag, so a later onCreate and menu agree; other
	 * actions are ignored here. On failure, the return code is mapped to a string resource and
	 * shown as an alert.
	 */
	@Override
    public void onMemberSuccess(MemberAPIResponse response) {
		super.onMemberSuccess(response);
		if(response.isSuccess()) {
			switch (response.getAction()) {
			case BLOCK:
				updateBlockMenu(true);
				setInputEnabled(true);
				memberInfo.setBlocked(true);
				memberInfoDao.update(memberInfo);
				break;
			case UNBLOCK:
				updateBlockMenu(false);
				setInputEnabled(false);
				memberInfo.setBlocked(false);
				memberInfoDao.update(memberInfo);
				break;
			}
		}
		else {
			int alertMsg = TypedResponseHandler.getErrorStringRes(response.getRtnCode());
			showAlertResource(alertMsg);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one used in onSaveInstanceState.
        memberArgs = (MemberArgs) getIntent().getSerializableExtra(MemberArgs.class.getName());
        if(memberArgs==null && savedInstanceState!=null) {
        	memberArgs = (MemberArgs) savedInstanceState.get(MemberArgs.class.getName());
        }
        
        String.format("param.memberId=[%s]", memberArgs.memberId);
        setContentView(R.layout.conversation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        messageList = (ListView)findViewById(R.id.memberList);
        messageInput = (TextView)findViewById(R.id.txtMsgContent);
        sendButton = (ImageButton)findViewById(R.id.btnSend);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        sendLayout = findViewById(R.id.lytSend);
        memberInfo = new MemberInfoEntry(memberArgs.memberId);
        // createIfNotExists returns the stored row when the id already exists; refresh then loads
        // its saved fields into the object.
        memberInfo = memberInfoDao.createIfNotExists(memberInfo);
        memberInfoDao.refresh(memberInfo);
        memberInfo.setContact(true);
        if(memberInfo.getLastConvDate() == null) { // means no conversation has been talked before.
        	memberInfo.setLastConvDate(new Date());
        }
        // The update persists the contact flag, plus the first-conversation date when none was
        // stored.
        memberInfoDao.update(memberInfo);// ensure the member data has been saved in database.
        // Input is enabled or disabled from the stored block flag before the user can type.
        setInputEnabled(memberInfo.isBlocked());
        
        messageAdapter = new PersonalMessageAdapter(this,
                R.layout.conversation_item, new ArrayList<PersonalMessageEntry>());
        messageList.setAdapter(messageAdapter);
        progressBar.setProgress(0);

        bindSendButton(sendButton);
        
        // The title uses the nickname when it is not blank, and the numeric member id otherwise.
        String addressTo = StringUtils.isNotBlank(memberInfo.getNickname())?
        		getString(R.string.conversation_with, memberInfo.getNickname()):
        			getString(R.string.conversation_with, memberArgs.memberId);
        getSupportActionBar().getTitle();
        getSupportActionBar().setTitle(addressTo);
        // The stored thumbnail bytes become the action bar icon; without a thumbnail the default
        // icon stays.
        if(memberInfo.getPhotoTb()!=null) {
        	BitmapDrawable bitmapDrawable = BitmapUtils.toBitmapDrawable(getResources(), memberInfo.getPhotoTb());
        	getSupportActionBar().setIcon(bitmapDrawable);
        }
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only if the trimmed text has at least one code point; for
                // example, "   " disables it.
                String message = s.toString().trim();
                if (message.codePointCount(0, message.length()) > 0) {
                    sendButton.setEnabled(true);
                    setSendIcon(true);
                } else {
                    sendButton.setEnabled(false);
                    setSendIcon(false);
                }
            }
        });

        // On first load the adapter is empty, so every row for this member is fetched and
        // hasNewMessages stays false, meaning no sound plays.
        new LoadMessagesTask().execute(new Object());

    }
    
    /**
     * Unregistering here pairs with the registration in onResume, so broadcasts reach this screen
     * only while it is resumed.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(pmReceiver);
    }
    /**
     * Receives the list that pmReceiver filtered for this member. The background step only stores
     * it. The UI thread then appends it, scrolls to the end, plays alerts and marks the messages
     * read.
     */
    private class ReceiveNewMsgTask extends AsyncTask<List<PersonalMessageEntry>, Integer, Long> {
        boolean hasNewMessages = false;
        
        List<PersonalMessageEntry> pendingMessages = null;
        @Override
        protected Long doInBackground(List<PersonalMessageEntry>... data) {
        	// With no argument the task returns early, leaves pendingMessages null and leaves
        	// hasNewMessages false.
        	if(data.length == 0) 
        		return 0L;
        	
        	pendingMessages = data[0];
            hasNewMessages = true;
            
            String.format("ReceiveNewMsgTask Length = [%d]", data.length);
            synchronized (messageAdapter) {
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {

            // The adapter is changed in onPostExecute because it runs on the UI thread.
            messageAdapter.addAll(pendingMessages);
            messageAdapter.notifyDataSetChanged();

            if (hasNewMessages) {
                messageList.setSelection(messageList.getAdapter().getCount() - 1);
                // Only the lowest bit of the notification option is passed on.
                globalState.playNotificationAlerts(globalState.getNotifyPmOption() & 1);
            }
            messageList.invalidate();
            try {
				markMessagesRead();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Queries this member's messages whose id is above the last listed id, ordered by sent time
     * and then by id. Each row is published to the UI thread, then unread rows are marked read.
     * Finally the first listed message's user thumbnail is downloaded and stored.
     */
    private class LoadMessagesTask extends AsyncTask<Object, PersonalMessageEntry, Long> {
        boolean hasNewMessages = false;

        @Override
        protected Long doInBackground(Object... dummy) {
            synchronized (messageAdapter) {
                Long lastMsgSent = 0L;
                // For example, if the last listed id is 42, only rows with id greater than 42 are
                // fetched; with an empty list the bound is 0.
                if (messageAdapter.getCount() > 0) {
                    lastMsgSent = messageAdapter.getItem(messageAdapter.getCount() - 1).getId();
                }
                
                List<PersonalMessageEntry> newPmd;
				try {
					newPmd = personalMessageDao.queryBuilder().orderBy("senttime", true)
							.orderBy("id", true).where().eq("member_id", memberArgs.memberId)
    		                .and().gt("id", lastMsgSent).query();
					int newCount =0;
	                for (int i = 0; i < newPmd.size(); i++) {
	                    // Each row goes through onProgressUpdate, so it is added on the UI thread
	                    // rather than here.
	                    publishProgress(newPmd.get(i));
	                    if (newPmd.get(i).getReadTime() == null) {
	                        newCount++;
	                    }
	                }

	                String.format("newCount = %d", newCount);
	                // Rows count as new only when the list already held messages, so the first
	                // load stays silent.
	                if (lastMsgSent != 0 && newPmd.size() > 0) {
	                    hasNewMessages = true;
	                }
	                markMessagesRead();
				} catch (SQLException e) {
					e.printStackTrace();
				}
                
                if(messageAdapter.getCount()>0) {
                	MemberInfoEntry member = messageAdapter.getItem(0).getUser();
                	ApiClient apiClient = ApiClient.getPlainInstance();
    				AppInitializer appInitializer = AppInitializer.getInstance();
                	byte[] imgData = imageLoader.getImage(apiClient, member.getPhotoTbUrl(), appInitializer);
                	// A null download result leaves the stored thumbnail unchanged.
                	if(imgData!=null) {
                		member.setPhotoTb(imgData);
                		memberInfoDao.update(member);
                	}
                }

                String.format("memberItems.size() = " + messageAdapter.getCount());
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            messageAdapter.notifyDataSetChanged();

            if (hasNewMessages) {
                messageList.setSelection(messageList.getAdapter().getCount() - 1);

                // Plays the default notification sound; any exception, including one from a null
                // ringtone, is printed rather than thrown.
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            messageList.invalidate();
        }

        @Override
        protected void onProgressUpdate(PersonalMessageEntry... params) {
            messageAdapter.addAll(params);
            super.onProgressUpdate(params);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the member when the intent extra is missing.
        outState.putSerializable(MemberArgs.class.getName(), memberArgs);
    }

    /**
     * Confirming calls setMemberBlocked with true, and the result arrives in onMemberSuccess.
     * Cancel and the back key dismiss the dialog, which is also cancelable.
     */
    public AlertDialog.Builder createBlockDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(asActivity());
		dialogBuilder
				.setTitle(R.string.confirm_block_member)
				.setMessage(
						getResources().getString(
								R.string.confirm_block_member_1))
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ConversationActivity.this.setMemberBlocked(ConversationActivity.this.memberArgs.memberId, true);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).setCancelable(true)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						// Returning true consumes every key event, not only back.
						return true;
					}
				});
		return dialogBuilder;
	}

	/**
	 * Mirrors createBlockDialog, but confirming calls setMemberBlocked with false.
	 */
	public AlertDialog.Builder createUnblockDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(asActivity());
		dialogBuilder
				.setTitle(R.string.confirm_unblock_member)
				.setMessage(
						getResources().getString(
								R.string.confirm_unblock_member_1))
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ConversationActivity.this.setMemberBlocked(ConversationActivity.this.memberArgs.memberId, false);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).setCancelable(true)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return true;
					}
				});
		return dialogBuilder;
	}

    /**
     * Used while a send is in flight; onMessageSent, resetInput or the failure handler re-enable
     * the field.
     */
    void disableSending() {
        messageInput.setEnabled(false);
        sendButton.setEnabled(false);
        setSendIcon(false);
    }

    /**
     * Runs a single UPDATE that sets readTime to now on this member's rows that have none yet, so
     * messages already read keep their original time.
     */
    public void markMessagesRead() throws SQLException  {

        Date now = new Date();
        
        // Mark read time for items which don't have read time before. 
		UpdateBuilder<PersonalMessageEntry, Long> updateBuilder = personalMessageDao.updateBuilder();
		updateBuilder.updateColumnValue("readTime", now);
		updateBuilder.where().isNull("readTime").and().eq("member_id", memberArgs.memberId);
		// The update runs inside the format call, and its returned row count is not used further.
		String.format("%d mesasge have readTime updated", updateBuilder.update());
    }

    /**
     * Turns the server's copy of the sent message into a local row marked as read, appends it to
     * the list, and stamps the partner's last conversation date. Input is re-enabled and cleared
     * even when the response carries no message data.
     */
    protected void onMessageSent(SendMsgResponse response) {
        if (response.getPersonalMessageData() != null) {
            PersonalMessageEntry entry = new PersonalMessageEntry(response.getPersonalMessageData());
            
            entry.setReadTime(new Date());
            // Before any sync the user's own row may be missing; the refresh below needs it.
            memberInfoDao.createIfNotExists(entry.getUser());
            personalMessageDao.createOrUpdate(entry);
            // Refreshing after createOrUpdate loads the stored state of the row before it is shown
            // in the list.
            personalMessageDao.refresh(entry);
            messageAdapter.add(entry);
            entry.getMember();
            MemberInfoEntry memberInfo = entry.getUser();
            memberInfoDao.refresh(memberInfo);
            messageAdapter.notifyDataSetChanged();
            
            // A new object with only the id is filled by refresh from the row that onCreate
            // ensured exists.
            MemberInfoEntry member = new MemberInfoEntry(memberArgs.memberId);
            memberInfoDao.refresh(member);
            member.setLastConvDate(new Date());
            memberInfoDao.update(member);
        }

        messageInput.setEnabled(true);
        // Clearing the text fires the TextWatcher, which disables the send button again.
        messageInput.setText(null);
        messageInput.postInvalidate();

    }

    /**
     * Clears and re-enables the field after a rejected send; the icon is reset to inactive because
     * the text is now empty.
     */
    void resetInput() {
        messageInput.setText(null);
        messageInput.setEnabled(true);
        setSendIcon(false);
    }
    /**
     * Splits each sync broadcast: messages whose member is this partner go to ReceiveNewMsgTask,
     * and messages for other members that the current user did not send become system
     * notifications. The current user's own messages to other members are dropped.
     */
    private BroadcastReceiver pmReceiver = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> allNewPmdList,
                List<FriendInvitationEntry> allNewFiList) {
            String.format("newPmdListSize =[%d]", allNewPmdList.size());
            List<PersonalMessageEntry> pendingMessages = new ArrayList<PersonalMessageEntry>();
            List<PersonalMessageEntry> backgroundMessages = new ArrayList<PersonalMessageEntry>();
            
            for(PersonalMessageEntry pmd:allNewPmdList){
            	if(pmd.getMember().getId() == memberArgs.memberId) {
            		pendingMessages.add(pmd);
            	} else if(pmd.getSender().getId() != globalState.getUserId()) {
            		backgroundMessages.add(pmd);
            	}
            }

            // The task starts only when at least one message belongs to this conversation.
            if (pendingMessages.size() > 0)
                new ReceiveNewMsgTask().execute(pendingMessages);
            
            for(PersonalMessageEntry pmd:backgroundMessages) {
            	globalState.notifyPersonalMessage(ConversationActivity.this.asActivity(),
        				1L,
        				pmd.getMember().getId(),
        				pmd.getMember().getNickname(),
        				pmd.getContent());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume pairs with unregistering in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(pmReceiver,
                new IntentFilter("SyncServiceBroadcast"));
        // For the one member id given here, the send area is hidden; the null checks guard members
        // without an id.
        if(memberInfo!=null && memberInfo.getId() !=null && memberInfo.getId() == 1000001) {
        	hideViews(sendLayout);
        }
        
    }
}
