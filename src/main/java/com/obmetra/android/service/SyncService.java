/*
 * Syncs personal messages and friend invitations from the API into ORMLite tables, then announces
 * what was newly stored. A start command schedules one delayed timer run. That run pages messages,
 * then invitations, saving each page in DAO batches, and sends the new entries as a local
 * broadcast that Receiver subclasses unpack. syncPersonalMessages and syncFriendInvitations reset
 * newPmEntries and newFiEntries, which the save methods append to, so the save methods need their
 * sync call to have run first. A login-required reply raises SessionExpiredException, and the
 * timer task then clears the stored login data.
 */
package com.obmetra.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.obmetra.android.GlobalState;
import com.obmetra.android.error.SessionExpiredException;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.helpers.BaseResponseHandler;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.OnlineResponse;
import com.obmetra.service.Response;
import com.obmetra.service.pm.FriendInvitationData;
import com.obmetra.service.pm.PersonalMessageData;
import com.obmetra.service.pm.UnsyncedFIResponse;
import com.obmetra.service.pm.UnsyncedMsgResponse;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class SyncService extends OrmLiteBaseService<DatabaseHelper> {
	/**
	 * Base for listeners of this service's broadcast. Subclasses register for the
	 * "SyncServiceBroadcast" action with LocalBroadcastManager, since broadcastNewEntries sends
	 * only through it. onNewEntries receives the message and invitation lists.
	 */
	public static abstract class Receiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// getSerializableExtra returns Serializable, hence the unchecked casts; a missing
			// extra yields null, so onNewEntries can receive null lists.
			List<PersonalMessageEntry> newPmList = (List<PersonalMessageEntry>) intent.getSerializableExtra(EXTRA_NEW_PME_LIST);
			List<FriendInvitationEntry> newFiEntries = (List<FriendInvitationEntry>) intent.getSerializableExtra(EXTRA_NEW_FIE_LIST);
			List<FriendInvitationEntry> newFIRemindList = (List<FriendInvitationEntry>) intent.getSerializableExtra(EXTRA_FI_REMIND_LIST);
			onNewEntries(newPmList, newFiEntries);
		}

		public abstract void onNewEntries(List<PersonalMessageEntry> newPms, List<FriendInvitationEntry> newFiEntries);
	}

	protected static final String TAG = SyncService.class.getSimpleName();
	public static String EXTRA_NEW_PME_LIST = "NEW_PME_LIST";
	public static String EXTRA_NEW_FIE_LIST = "NEW_FIE_LIST";
	public static String EXTRA_FI_REMIND_LIST = "FI_REMIND_LIST";

	static {
		GsonBuilder jsonParserBuilder = new GsonBuilder();
		jsonParserBuilder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		jsonParserBuilder.create();
	}

	/**
	 * The DAOs are assigned in onCreate and stay null before it, so every sync and save path
	 * depends on onCreate having run.
	 */
	private RuntimeExceptionDao<MemberInfoEntry, Integer> memberInfoDao;
	private RuntimeExceptionDao<PersonalMessageEntry, Long> pmEntryDao;
	private RuntimeExceptionDao<FriendInvitationEntry, Long> fiEntryDao;
	private GlobalState globalState;
	private Timer timer;
	/**
	 * Rewritten by each start command and read by the timer task only when it fires, so the latest
	 * value wins.
	 */
	boolean online;
	/**
	 * Per-run accumulators: each sync method replaces its list with an empty one, and the matching
	 * save method appends newly stored entries to it.
	 */
	List<PersonalMessageEntry> newPmEntries;
	List<FriendInvitationEntry> newFiEntries;

	/**
	 * An invitation is new when the user's side has not seen it. If the user is the sender, new
	 * means not seen by the sender; otherwise it means not seen by the recipient. Example: sender
	 * 7, user 9, seenByRecipient false gives true.
	 */
	private boolean isNewInvitation(FriendInvitationEntry nEntry) {
		return (!nEntry.getSender().getId().equals(nEntry.getUser().getId()) || !nEntry.isSeenBySender()) &&
				(nEntry.getSender().getId().equals(nEntry.getUser().getId()) || !nEntry.isSeenByRecipient());
	}

	/**
	 * Runs one page chunk as a single DAO batch. Both member rows are ensured, and the other
	 * member gets the nickname. Each invitation is then created or updated and refreshed from the
	 * table. New ones go into newFiEntries, which must already be non-null.
	 */
	public void saveFriendInvitations(final List<FriendInvitationData> invitations, final Date updateDate) {
		fiEntryDao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() {
				for (FriendInvitationData invitationData: invitations) {
					MemberInfoEntry meEntry = memberInfoDao.createIfNotExists(new MemberInfoEntry(invitationData.getUserId()));
					memberInfoDao.update(meEntry);
					MemberInfoEntry mmEntry = memberInfoDao.createIfNotExists(new MemberInfoEntry(invitationData.getMemberId()));
					mmEntry.setNickname(invitationData.getMemberNickName());
					memberInfoDao.update(mmEntry);
					FriendInvitationEntry entry = new FriendInvitationEntry(invitationData);
					boolean isNew = isNewInvitation(entry);
					if (!isNew) {
						// An invitation already seen is stamped read at updateDate; a new one
						// stays unread so it can be reported.
						entry.setReadTime(updateDate);
					}
					fiEntryDao.createOrUpdate(entry);
					fiEntryDao.refresh(entry);
					if (isNew) {
						new FriendInvitationEntry(invitationData);
						// Set after refresh, so the refreshed row cannot replace the nickname
						// carried by the entry that gets broadcast.
						entry.setMemberNickName(invitationData.getMemberNickName());
						newFiEntries.add(entry);
						String.format("FIE created (%d)", entry.getId());
					} else {
						String.format("FIE updated (%d)", entry.getId());
					}
				}
				String.format("%d fi entry created", 0);
				return null;
			}
		});

	}

	/**
	 * Runs as one DAO batch. The user's own row is marked as not a contact, and the other member's
	 * row is marked as a contact; both get updateDate as last conversation date. Only messages not
	 * stored before go into newPmEntries.
	 */
	public void savePersonalMessages(final List<PersonalMessageData> personalMessages, final Date updateDate) {
		pmEntryDao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() {
				for (PersonalMessageData pmData: personalMessages) {
					MemberInfoEntry meInfo = memberInfoDao.createIfNotExists(new MemberInfoEntry(pmData.getUserId()));
					meInfo.setContact(false);
					meInfo.setLastConvDate(updateDate);
					memberInfoDao.update(meInfo);

					MemberInfoEntry mInfo = memberInfoDao.createIfNotExists(new MemberInfoEntry(pmData.getMemberId()));
					mInfo.setContact(true);
					mInfo.setLastConvDate(updateDate);
					mInfo.setNickname(pmData.getMemberNickName());
					memberInfoDao.update(mInfo);

					// Must be read before createIfNotExists, which inserts the row and would make
					// idExists true.
					boolean isNew = !pmEntryDao.idExists(pmData.getId());
					// createIfNotExists returns the stored row when the id already exists, so
					// server data does not overwrite a message kept earlier.
					PersonalMessageEntry pme = pmEntryDao.createIfNotExists(new PersonalMessageEntry(pmData));
					// A message sent by the user themself is stamped read with the current time on
					// every sync that includes it.
					if (pme.getSender().getId().equals(pme.getUser().getId())) {
						// to myself
						pme.setReadTime(new Date());
					}
					pmEntryDao.update(pme);
					pmEntryDao.refresh(pme);
					pme.setMemberNickName(pmData.getMemberNickName());
					String.format("PME created (%d)", pme.getId());
					if (isNew) {
						newPmEntries.add(pme);
					}
				}
				String.format("%d PM entry created", 0);
				return null;
			}
		});
	}

	/**
	 * Blocking GET of the online listing; returns the response only when it is non-null and
	 * successful, otherwise null.
	 */
	public OnlineResponse fetchOnlineListing() {
		String.format("getOnlineListing");

		ApiClient client = ApiClient.getBaseInstance();
		BaseResponseHandler<OnlineResponse> responseHandler = new BaseResponseHandler(OnlineResponse.class);
		client.getSync("json/OnlineService", responseHandler);
		OnlineResponse resp = responseHandler.getResponse();
		if ((resp != null) && resp.isSuccess()) {
			if (resp.getOnlineWomenSet() == null) {
				String.format("online Woemn = [null]");
			} else {
				String.format("online Women = [%d]", resp.getOnlineWomenSet().size());
			}
			if (resp.getOnlineMenSet() == null) {
				String.format("online Men = [null]");
			} else {
				String.format("online Men = [%d]", resp.getOnlineMenSet().size());
			}
		} else {
			resp = null;
		}
		return resp;
	}

	public void handleSessionExpired() {
		// instanceof is false for null, so nothing happens if onCreate has not yet set
		// globalState.
		if (globalState instanceof GlobalState) {
			globalState.clearLoginData();
		}
	}

	/**
	 * newPmList and newFiList must be non-null, because their sizes are read first; the remind
	 * list may be null. Each list is cast to Serializable to travel as an extra.
	 */
	public void broadcastNewEntries(List<PersonalMessageEntry> newPmList, List<FriendInvitationEntry> newFiList, List<FriendInvitationEntry> newFIRemindList) {
		String.format("snedBroadcast. newPmList size = [%d], newFiEntry size = [%d]",
				newPmList.size(), newFiList.size());
		Intent intent = new Intent("SyncServiceBroadcast");
		intent.putExtra(EXTRA_NEW_PME_LIST, (Serializable) newPmList);
		intent.putExtra(EXTRA_NEW_FIE_LIST, (Serializable) newFiList);
		intent.putExtra(EXTRA_FI_REMIND_LIST, (Serializable) newFIRemindList);
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	/**
	 * Pages through the invitation endpoint by offset. The last id of each page becomes the next
	 * offset. An empty page, a null reply or a failed reply ends the loop. synchronized on the
	 * service, shared with syncPersonalMessages.
	 */
	public synchronized List<FriendInvitationEntry> syncFriendInvitations() throws SessionExpiredException {
		boolean hasMoreData = true;
		long offsetId = 0L;
		newFiEntries = new ArrayList<FriendInvitationEntry>();
		while (hasMoreData) {
			ApiClient client = ApiClient.getBaseInstance();
			BaseResponseHandler<UnsyncedFIResponse> responseHandler = new BaseResponseHandler(UnsyncedFIResponse.class);
			client.getSync("json/pm/SyncFIServiceV2/" + offsetId, responseHandler);
			UnsyncedFIResponse resp = responseHandler.getResponse();
			if ((resp == null) || (!resp.isSuccess())) {
				hasMoreData = false;
				// Login-required aborts the whole sync. Pages already saved stay in the database,
				// but the list is not returned.
				if((resp != null) && (resp.getRtnCode() == Response.RC_LOGIN_REQUIRED)){
					throw new SessionExpiredException();
				}
				// continue re-tests hasMoreData, now false, so the loop exits.
				continue;
			}

			List<FriendInvitationData> fis = new ArrayList<FriendInvitationData>();
			hasMoreData = (resp.getFriendInvitationDatas().size() == 0) ? false : true;
			// One timestamp per page is shared by every batch saved from that page.
			Date updateDate = new Date();
			for (int i = 0; i < resp.getFriendInvitationDatas().size(); i++) {
				FriendInvitationData fi = resp.getFriendInvitationDatas().get(i);
				int memberId = fi.getMemberId();
				offsetId = fi.getId();
				fis.add(fi);
				// Saves at index 50, 100, … and at the last index. Example: a page of 120 saves 51
				// items (0–50), then 50 (51–100), then 19 (101–119).
				if (((i > 0) && (i % 50 == 0)) || (i == resp.getFriendInvitationDatas().size() - 1)) {
					saveFriendInvitations(fis, updateDate);
					fis.clear();
				}
			}
		}

		String syncResult = "total " + newFiEntries.size() + " message(s) synchorinzed";
		return newFiEntries;
	}

	/**
	 * Same paging as syncFriendInvitations, against the message endpoint, filling newPmEntries
	 * through savePersonalMessages.
	 */
	public synchronized List<PersonalMessageEntry> syncPersonalMessages() throws SessionExpiredException {
		boolean hasMoreData = true;
		long offsetId = 0L;
		newPmEntries = new ArrayList<PersonalMessageEntry>();
		while (hasMoreData) {
			ApiClient client = ApiClient.getBaseInstance();
			BaseResponseHandler<UnsyncedMsgResponse> responseHandler = new BaseResponseHandler(UnsyncedMsgResponse.class);
			client.getSync("json/pm/SyncService/" + offsetId, responseHandler);
			UnsyncedMsgResponse resp = responseHandler.getResponse();
			if ((resp == null) || (!resp.isSuccess())) {
				hasMoreData = false;
				if ((resp != null) && (resp.getRtnCode() == Response.RC_LOGIN_REQUIRED)) {
					throw new SessionExpiredException();
				}
				continue;
			}

			List<PersonalMessageData> pms = new ArrayList<PersonalMessageData>();
			hasMoreData = (resp.getPersonalMessageDatas().size() == 0) ? false : true;
			Date updateDate = new Date();
			for (int i = 0; i < resp.getPersonalMessageDatas().size(); i++) {
				PersonalMessageData pmData = resp.getPersonalMessageDatas().get(i);
				int memberId = pmData.getMemberId();
				offsetId = pmData.getId();
				pms.add(pmData);
				if (((i > 0) && (i % 50 == 0)) || (i == resp.getPersonalMessageDatas().size() - 1)) {
					savePersonalMessages(pms, updateDate);
					pms.clear();
				}
			}

		}

		String syncResult = "total " + newPmEntries.size() + " message(s) synchorinzed";
		return newPmEntries;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once per service instance, before any start command can schedule a run.
		memberInfoDao = getHelper().getMemberInfoDao();
		pmEntryDao = getHelper().getPmEntryDao();
		fiEntryDao = getHelper().getFIEntryDao();
		globalState = (GlobalState) getApplication();
	}

	/**
	 * Runs after every timer run, whether or not it threw.
	 */
	void onSyncDone() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Each start command sends two heartbeat broadcasts and updates online. It schedules a run
	 * after intSleep milliseconds only when timer is null, so starts arriving while a run is
	 * pending just refresh online. A negative intSleep makes Timer.schedule throw
	 * IllegalArgumentException.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
		getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
		final int intSleep = intent.getIntExtra("intSleep", 0);
		online = intent.getBooleanExtra("EXTRA_PARAM_ONLINE", false);
		String sleepTimeMsg = "sleep time = " + intSleep;
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// Messages sync before invitations. A session expiry in either skips the
						// broadcast and the online fetch.
						List<PersonalMessageEntry> newPmList = syncPersonalMessages();
						List<FriendInvitationEntry> newFiEntries = syncFriendInvitations();
						List<FriendInvitationEntry> newFIRemindList = null;
						broadcastNewEntries(newPmList, newFiEntries, newFIRemindList);
						String.format("isOnline = " + online);
						if (online) {
							OnlineResponse resp = fetchOnlineListing();
						}
					} catch (SessionExpiredException e) {
						handleSessionExpired();
					} finally {
						onSyncDone();
						// Cleared so the next start command can schedule a new run, also after a run that threw.
						timer = null;
					}
				}
			}, intSleep);
		}

		return START_NOT_STICKY;
	}
}
