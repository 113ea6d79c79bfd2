/*
 * Obtains this device's Firebase messaging token once Google Play services are confirmed
 * available. register runs checkPlayServices, then an AsyncTask fetches the token off the main
 * thread, hands it to the TokenListener and saves it with the app's version code in
 * SharedPreferences named after the package. The listener therefore runs on a background thread
 * and must pass any UI work to the main thread.
 */
package com.obmetra.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegistrar {
	public static String TAG = "GCMHelper";
	Activity activity;
	FirebaseInstanceId instanceId;
	TokenListener listener;
	String registrationId;
	
	/**
	 * Version code of the installed package; the lookup of the app's own name is not expected to
	 * fail, so a failure is rethrown unchecked.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		return activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public interface TokenListener {
		public void onTokenReceived(String registrationId);
	}

	public GcmRegistrar(Activity activity, TokenListener listener) {
		new AtomicInteger();
		this.activity = activity;

		this.listener = listener;
	}

	private void registerInBackground() {
		final String msg = String.format("RegisterGCM");

		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String msg = String.format("RegisterGCM task started");
				if (instanceId == null) {
					instanceId = FirebaseInstanceId.getInstance();
				}
				registrationId = instanceId.getToken();

				msg = "Device registered, registration ID=" + registrationId;
				String.format(msg);

				if (listener != null) {
					listener.onTokenReceived(registrationId);
				}
				storeRegistrationId(activity, registrationId);

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute("");
	}

	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);

		String msg = "Saving regId on app version " + appVersion;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit writes synchronously, which suits this path because it runs on the background
		// thread.
		editor.commit();
	}

	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		// A recoverable problem shows the Play services resolution dialog, whose result returns to
		// the activity with request code 9000; an unrecoverable one finishes the activity. Both
		// return false, so register does nothing.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				activity.finish();
			}
			return false;
		}
		return true;
	}

	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public void register() {
		if (checkPlayServices()) {
			instanceId = FirebaseInstanceId.getInstance();
			registerInBackground();
		}

	}

}
