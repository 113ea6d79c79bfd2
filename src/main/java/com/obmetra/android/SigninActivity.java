/*
 * Sign-in screen: checks that username and password are filled, sends the sign-in request, then
 * fetches the profile to pick the next screen. Control runs from the sign-in button through
 * sendSigninRequest to onSigninSuccess or onSigninFailure, then loadProfile and
 * navigateAfterSignin. One progress dialog field is shared across these steps and dismissed on the
 * failure paths. The sign-up and forgotten-password links open server web pages in a browser, and
 * Back goes to the sign-up screen.
 */
package com.obmetra.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.SigninRequest;
import com.obmetra.service.SigninResponse;
import com.obmetra.service.ViewProfileResponse;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class SigninActivity extends OrmLiteFragmentActivity {
	/**
	 * Shown when the request is sent; replaced if the button is pressed again.
	 */
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	View signinButton, signupButton, forgetPasswordButton;
	EditText usernameEdit, passwordEdit;
	
	private static final String tag = SigninActivity.class.getName();
	
	/**
	 * Only marks an empty field with an error when it loses focus; it does not block sending,
	 * which the click handler checks on its own.
	 */
	private void setRequiredValidator(final TextView field) {
		field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (TextUtils.isEmpty(field.getText())) {
						field.setError(getResources().getString(R.string.required));
					}
				}
			}
		});
	}
	
	@Override
	public void onSigninFailure(int statusCode, Header [] headers, Throwable e, String response) {
		super.onSigninFailure(statusCode, headers, e, response);
		progressDialog.dismiss();
		
		// Status 0 is treated as no answer from the server and also gets the server error dialog;
		// any other code only gets a toast.
		if (statusCode == 0) {
			Toast.makeText(getApplicationContext(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
			dialogFactory.createServerErrorDialog().show();
		} else {

			Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onSigninSuccess(SigninResponse response) {
		super.onSigninSuccess(response);
		// A response can arrive yet report failure; then the dialog is closed and the login error
		// shown.
		if (response.isSuccess()) {
			// dump cookies for diagnostic
			for(Cookie cookie : ApiClient.getBaseInstance().getCookieStore().getCookies()) {
				String msg = String.format("name=[%s],value=[%s]", cookie.getName(), cookie.getValue());
			}
			
			// save signinId
			globalState.saveLoginInfo(usernameEdit.getText().toString(), response.getId(), getDbHelper());
			loadProfile();
		} else {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), R.string.error_login, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always leaves for SignupActivity and finishes this screen instead of returning to
		// the previous one.
		startActivity(new Intent(this, SignupActivity.class));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		globalState.trackScreenView("/" + SigninActivity.class.getSimpleName());
		
		setContentView(R.layout.signin);
		
		signinButton = findViewById(R.id.btnSignin);
		signupButton = findViewById(R.id.btnSignup);
		forgetPasswordButton = findViewById(R.id.txtForgetPassword);
		usernameEdit = findViewById(R.id.txtUsername);
		passwordEdit = findViewById(R.id.txtPassword);
		
		signupButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The path is appended to the base URL string with no separator added.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.server_base_url) + "signup"));
						startActivity(browserIntent);						
					}
				}
				);
		
		forgetPasswordButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.server_base_url) + "forgetpassword"));
						startActivity(browserIntent);
						
					}
				}
				);
		
		setRequiredValidator(passwordEdit);
		setRequiredValidator(usernameEdit);
		
		signinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.toString();
				
				// Both empty fields are marked before deciding, so the user sees every missing
				// field at once.
				if (TextUtils.isEmpty(usernameEdit.getText())) {
					usernameEdit.setError(getResources().getString(R.string.required));
				}
				
				if (TextUtils.isEmpty(passwordEdit.getText())) {
					passwordEdit.setError(getResources().getString(R.string.required));
				}
				
				if (!TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(usernameEdit.getText())) {
					// clear cookie
					ApiClient.getBaseInstance().getCookieStore().clear();
					
					
					sendSigninRequest(new SigninRequest(usernameEdit.getText().toString(), passwordEdit.getText().toString()));
					// Any earlier dialog is closed first so only one is on screen.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					
					progressDialog = ProgressDialog.show(SigninActivity.this, "", getString(R.string.loading), true, true);
				}
			}
		});
	}
	
	public void redirectToSignup() {
		startActivity(new Intent(this, SignupActivity.class));
		Toast.makeText(getApplicationContext(), "Sign in required", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	public void navigateAfterSignin(MemberInfo memberInfo) {
		// Members who finished the initial configuration go to the tabbed main screen, others to
		// InitConfigActivity; this screen finishes either way.
		if (memberInfo.isAppInitConfigDone()) {
			startActivity(new Intent(this, TabbedMainActivity.class));
		} else {
			startActivity(new Intent(this, InitConfigActivity.class));
		}
		
		finish();
	}
	
	public void loadProfile() {
		ApiClient.getBaseInstance().getAsync("json/viewProfileService", new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int trxStatusCode, Header [] headers, byte [] errorResponse, Throwable e) {
				super.onFailure(trxStatusCode, headers, errorResponse, e);
				progressDialog.dismiss();
				// Same rule as onSigninFailure: status 0 gets the server error dialog, other codes
				// a toast.
				if (trxStatusCode == 0) {
					alertDialog = dialogFactory.createServerErrorDialog().show();
				} else {
					Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onSuccess(String response) {
				
				// Prefs are saved, cookies injected and navigation done only when the response
				// parses, passes checkAppVersion, reports success and carries member info;
				// otherwise nothing more is done here.
				ViewProfileResponse viewProfileResponse = serializer.fromJson(response.toString(), ViewProfileResponse.class);
				if (viewProfileResponse != null) {
					if (globalState.checkAppVersion(viewProfileResponse.getMinAppVer())) {
						if (viewProfileResponse.isSuccess()) {
							if (viewProfileResponse.getMemberInfo() != null) {
								MemberInfo memberInfo = viewProfileResponse.getMemberInfo();
								
								globalState.saveProfilePrefs(memberInfo, viewProfileResponse.getFreeToken(), viewProfileResponse.getReferalToken());
								globalState.injectCookies();
								navigateAfterSignin(memberInfo);
							}
						} else {
							// Return code -10 sends the user to the sign-up screen; other failure
							// codes lead to no action here.
							if (viewProfileResponse.getRtnCode() == -10) {
								redirectToSignup();
							}
						}
					}
				}
			}
		});
	}
}
