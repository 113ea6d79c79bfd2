/*
 * A started service that refuses binding. On creation it shows a toast and asks the ORMLite helper
 * for two DAOs; each start command shows a toast and returns START_NOT_STICKY.
 */
package com.obmetra.android.service;

import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.obmetra.android.framework.DatabaseHelper;

@Deprecated
public class NotifyService extends OrmLiteBaseService<DatabaseHelper> {
	protected static final String TAG = NotifyService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Toast.makeText(this, "onCreate()", Toast.LENGTH_LONG).show();
		// The returned DAOs are discarded; only the helper calls themselves run here.
		getHelper().getMemberInfoDao();
		getHelper().getPmEntryDao();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, "onStartCommand()", Toast.LENGTH_LONG).show();
		// START_NOT_STICKY keeps the system from restarting the service after it is killed until
		// another start command arrives.
		return START_NOT_STICKY;
	}
}
