package com.obmetra.android.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obmetra.android.model.BrowseHistoryEntry;
import com.obmetra.android.model.ConversationListEntry;
import com.obmetra.android.model.FavoriteListEntry;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.IABEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.privatemessage.MessageRecord;

import java.sql.SQLException;

/**
 * Opens the app's ORMLite SQLite database and hands out DAOs that are created on first request and
 * then kept in fields.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application -- change to something
	// appropriate for your app
	private static final String DATABASE_NAME = "mycupoftea.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 4;

	// the DAO object we use to access the MessageRecord table
	private Dao<MessageRecord, Integer> simpleDao = null;
	private RuntimeExceptionDao<MessageRecord, Integer> simpleRuntimeDao = null;
	private RuntimeExceptionDao<PersonalMessageEntry, Long> pmEntryDao = null;

	private RuntimeExceptionDao<IABEntry, Long> iabEntryDao = null;

	private RuntimeExceptionDao<MemberInfoEntry, Integer> memberInfoDao = null;
	private RuntimeExceptionDao<FavoriteListEntry, Integer> favoriteListDao = null;
	private RuntimeExceptionDao<BrowseHistoryEntry, Integer> browseHistoryDao = null;
	private RuntimeExceptionDao<ConversationListEntry, Integer> conversationListDao = null;
	private RuntimeExceptionDao<FriendInvitationEntry, Long> fiEntryDao = null;

	/**
	 * Every instance opens the same file at version 4; raising the version makes SQLite call
	 * onUpgrade with the old number on the next open.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Deletes all rows but keeps the tables. IABEntry is not in this list, so its rows stay. The
	 * first SQLException ends the run, leaving later tables in the list untouched, and nothing
	 * reaches the caller.
	 */
	public void clearAll() {
		try {
			TableUtils.clearTable(connectionSource, MessageRecord.class);
			TableUtils.clearTable(connectionSource, PersonalMessageEntry.class);
			TableUtils.clearTable(connectionSource, FavoriteListEntry.class);
			TableUtils.clearTable(connectionSource, BrowseHistoryEntry.class);
			TableUtils
					.clearTable(connectionSource, ConversationListEntry.class);
			TableUtils
					.clearTable(connectionSource, FriendInvitationEntry.class);
			TableUtils.clearTable(connectionSource, MemberInfoEntry.class);
		} catch (SQLException e) {
		}
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// Only the two MessageRecord DAOs are reset; the other DAO fields keep their values after
		// close.
		super.close();
		simpleDao = null;
		simpleRuntimeDao = null;
	}

	public RuntimeExceptionDao<ConversationListEntry, Integer> getConversationListDao() {
		if (conversationListDao == null) {
			conversationListDao = getRuntimeExceptionDao(ConversationListEntry.class);
		}
		return conversationListDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our MessageRecord class. It
	 * will create it or just give the cached value.
	 */
	public Dao<MessageRecord, Integer> getDao() throws SQLException {
		// This getDao() takes no arguments, so it overloads rather than hides the inherited
		// getDao(Class) it calls.
		if (simpleDao == null) {
			simpleDao = getDao(MessageRecord.class);
		}
		return simpleDao;
	}

	public RuntimeExceptionDao<FriendInvitationEntry, Long> getFIEntryDao() {
		if (fiEntryDao == null) {
			fiEntryDao = getRuntimeExceptionDao(FriendInvitationEntry.class);
		}
		return fiEntryDao;
	}

	public RuntimeExceptionDao<IABEntry, Long> getIABEntryDao() {
		if (iabEntryDao == null) {
			iabEntryDao = getRuntimeExceptionDao(IABEntry.class);
		}
		return iabEntryDao;
	}

	public RuntimeExceptionDao<MemberInfoEntry, Integer> getMemberInfoDao() {
		if (memberInfoDao == null) {
			memberInfoDao = getRuntimeExceptionDao(MemberInfoEntry.class);
		}
		return memberInfoDao;
	}

	public RuntimeExceptionDao<PersonalMessageEntry, Long> getPmEntryDao() {
		if (pmEntryDao == null) {
			pmEntryDao = getRuntimeExceptionDao(PersonalMessageEntry.class);
		}
		return pmEntryDao;
	}

	/**
	 * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao
	 * for our MessageRecord class. It will create it or just give the cached
	 * value. RuntimeExceptionDao only throws RuntimeExceptions.
	 */
	public RuntimeExceptionDao<MessageRecord, Integer> getSimpleDataDao() {
		if (simpleRuntimeDao == null) {
			simpleRuntimeDao = getRuntimeExceptionDao(MessageRecord.class);
		}
		return simpleRuntimeDao;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// A fresh install gets all eight tables here. Older installs only get new tables through
		// onUpgrade, as IABEntry does there.
		try {
			TableUtils.createTable(connectionSource, MessageRecord.class);
			TableUtils.createTable(connectionSource, PersonalMessageEntry.class);
			TableUtils.createTable(connectionSource, MemberInfoEntry.class);
			TableUtils.createTable(connectionSource, FavoriteListEntry.class);
			TableUtils.createTable(connectionSource, BrowseHistoryEntry.class);
			TableUtils.createTable(connectionSource,
					ConversationListEntry.class);
			TableUtils.createTable(connectionSource,
					FriendInvitationEntry.class);
			TableUtils.createTable(connectionSource, IABEntry.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		// here we try inserting data in the on-create as a test
		RuntimeExceptionDao<MessageRecord, Integer> dao = getSimpleDataDao();
		// The two seed rows get timestamps one millisecond apart, for example 1000 and 1001.
		long millis = System.currentTimeMillis();
		// create some entries in the onCreate
		MessageRecord simple = new MessageRecord(millis);
		// getSimpleDataDao() above already fills simpleRuntimeDao during onCreate.
		dao.create(simple);
		simple = new MessageRecord(millis + 1);
		dao.create(simple);
		String message = "created new entries in onCreate: " + millis;
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The steps add up. A database at version 2 runs both blocks, and one at version 3
			// runs only the column add. New steps need the same "oldVersion below new" shape so
			// that databases skipping versions still get them.
			if (oldVersion <= 2)
				TableUtils.createTable(connectionSource, IABEntry.class);

			// The raw ALTER goes through the MemberInfoEntry DAO, so its table and column names
			// must match that entity's mapping.
			if (oldVersion < 4)
				getMemberInfoDao()
						.executeRaw("ALTER TABLE `memberinfoentry` ADD COLUMN `isNew` SMALLINT;");
		} catch (SQLException e) {
			// Rethrowing unchecked makes the open fail rather than SQLite recording the new
			// version over a partial upgrade.
			throw new RuntimeException(e);
		}
	}
}
