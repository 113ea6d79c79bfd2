/*
 * Shows the splash layout and, after a short delay, sends the user on: with a stored login it
 * calls loadProfile, otherwise it opens SignupActivity. loadProfile fetches
 * json/viewProfileService asynchronously. If the reply passes the app-version check and succeeds,
 * it saves the member and opens initial configuration or the main tabs; return code -10 sends the
 * user to signup. A status-0 failure shows a server error dialog, and clicking it triggers
 * onClick, which dismisses it and finishes the activity.
 */
package com.obmetra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.Header;

public class SplashScreenActivity extends OrmLiteFragmentActivity implements DialogInterface.OnClickListener {

	protected DialogFactory errorDialogHelper;

	/**
	 * Milliseconds between onCreate and the login check.
	 */
	private static int					DELAY_MS				= 200;

	static final String TAG = SplashScreenActivity.class.getSimpleName();

	/**
	 * Gson with a fixed date pattern (compact date, T, time with milliseconds, zone offset), used
	 * by loadProfile to parse profile replies.
	 */
	public static final Gson		gson;
	static {
		GsonBuilder jsonParserBuilder = new GsonBuilder();
		jsonParserBuilder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		gson = jsonParserBuilder.create();
	}

	AlertDialog errorDialog;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reacts only to the stored error dialog; clearing the field and finishing ends startup
		// after the server was unreachable.
		if (dialog.equals(errorDialog)) {
			errorDialog.dismiss();
			errorDialog = null;
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		errorDialogHelper = new DialogFactory(this, this);
		errorDialogHelper.createServerErrorDialog();

		globalState.trackScreenView("/" + SplashScreenActivity.class.getSimpleName());
		// The Handler is created on the main thread, so the routing runs on the UI thread DELAY_MS
		// after onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (globalState.isLoggedIn()) {
					loadProfile();
				} else {
					goToSignup();
				}
			}
		}, DELAY_MS);

		// Runs at once, not after the delay.
		globalState.deleteOldCacheFiles();
	}

	@Override
	protected void onStop() {
		// Flushes the installed HTTP response cache, when there is one, so its entries are written
		// out before the activity stops.
		HttpResponseCache installed = HttpResponseCache.getInstalled();
		if (installed != null) {
		    installed.flush();
		}
		super.onStop();
	}

	public void goToSignup() {
		Intent intent = new Intent(SplashScreenActivity.this, SignupActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void goToNextScreen(MemberInfo account) {
		// Both branches finish the splash so Back does not return to it.
		if (!account.isAppInitConfigDone()) {
			Intent i = new Intent(this, InitConfigActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(this, TabbedMainActivity.class);
			startActivity(i);
		}
		this.finish();
	}

	public void loadProfile() {

		ApiClient client = ApiClient.getBaseInstance();
		
		client.getAsync("json/viewProfileService", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
				String msg = String.format("onFailure , status = %s", statusCode);
				
				// Status 0 (no response) shows the error dialog and stores it so onClick can
				// recognise it; other codes only show a toast and leave the splash open.
				if (statusCode == 0) {
					errorDialog = errorDialogHelper.createServerErrorDialog().show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.signin_in_failed, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(String content) {
        ViewProfileResponse result = SplashScreenActivity.gson.fromJson(content.toString(), ViewProfileResponse.class);

        // A null parse or a false checkAppVersion result stops here without navigating.
        if (result == null) return;
        boolean update = globalState.checkAppVersion(result.getMinAppVer());
        if (!update) return;
        
        if (result.isSuccess()) {
        	if (result.getMemberInfo() != null) {
            	MemberInfo memberInfo = result.getMemberInfo();
  	          // The member is saved before navigation, and cookies are injected right after the
  	          // next screen is started.
  	          globalState.saveAppUser(memberInfo);
  	          goToNextScreen(memberInfo);
  	          globalState.injectCookies();	
        	}
        }
        else if (result.getRtnCode() == -10) {
        	goToSignup();
        }
        
			}

		});

	}
}
