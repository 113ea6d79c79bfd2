/*
 * Runs the Google sign-in screen: the Google button launches the Play Services sign-in intent,
 * onActivityResult hands the returned account to handleSignInResult, and signIn posts its ID token
 * to the server's Google sign-in service from a background task. A successful reply stores login
 * info and cookies and opens either the main tabs or initial configuration. A -20 reply instead
 * shows the terms dialog, whose Sign up button calls signUp with the same stored account. The
 * fields account and signedIn carry state between these steps, so signUp can only run after signIn
 * has stored an account and set signedIn to 1.
 */
package com.obmetra.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.BaseResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.GoogleSigninRequest;
import com.obmetra.service.GoogleSignupRequest;
import com.obmetra.service.GoogleSignupResponse;
import com.obmetra.service.SigninResponse;
import com.obmetra.service.ViewProfileResponse;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

import java.util.Collection;

public class SignupActivity extends OrmLiteFragmentActivity 
   implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener 
{
	/**
	 * Plain button that onClick turns into a switch to SigninActivity; it is separate from the
	 * Google sign-in button bound in onCreate.
	 */
	View signInButton;
   private GoogleApiClient signInClient; 
   /**
    * Set to 1 by signIn on a success or -20 reply and by signUp on any HTTP success; the terms
    * dialog's Sign up button calls signUp only while it is 1.
    */
   int signedIn = 0;

   /**
    * Second client, used only for App Indexing and connected and disconnected by hand in onStart
    * and onStop, unlike signInClient, which enableAutoManage ties to the activity lifecycle.
    */
   private GoogleApiClient appIndexClient;

   
    static final String	TAG	= SignupActivity.class.getSimpleName();
    
    /**
     * Only SCOPES[2] is used, as the single argument to the signIn and signUp tasks, so each
     * task's loop body runs once.
     */
    public static String[] SCOPES = { 
		"https://www.googleapis.com/auth/plus.login",
		"https://www.googleapis.com/auth/plus.profile.emails.read",
		"https://www.googleapis.com/auth/userinfo.profile",
    };

    ProgressDialog loadingDialog;

    /**
     * Built once in onCreate and shown from signIn when the server answers with return code -20.
     */
    Dialog termsDialog;
    private ProgressDialog	waitDialog;
    /**
     * Google account from the last successful sign-in result; the terms dialog's Sign up button
     * passes it to signUp.
     */
    GoogleSignInAccount account;
   
   //------------------------------------------------------
   // Called when the activity is starting. This is where most
   // initialization should go.
  @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      globalState.trackScreenView("/SignupActivity");        
      if (getIntent() != null ) {
    	  getIntent().getBooleanExtra("isLogout", false);
      }
      asActivity();
      
      loadingDialog = new ProgressDialog(this);
      
      setContentView(R.layout.signup);
      
      // buttons
      signInButton = findViewById(R.id.btnSignin);
      signInButton.setOnClickListener(this);

      // The ID token and email requested here are what signIn later sends to the server.
      GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
      .requestEmail()
      .build();

      // enableAutoManage connects and disconnects this client with the activity's lifecycle and
      // reports connection failures to onConnectionFailed.
      signInClient = new GoogleApiClient.Builder(this).
      enableAutoManage(this, this).
      addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();

      // bind button
      SignInButton googleSignInButton = findViewById(R.id.sign_in_button);
      googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
      // Opens the Google account picker; its result comes back through onActivityResult.
      googleSignInButton.setOnClickListener(new View.OnClickListener() {
    	  @Override
    	  public void onClick(View view) {
    		  startSignIn();
    	  }
      });

      waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.please_wait));

		// Created up front so signIn's -20 branch only has to show it; its checkboxes are reset on
		// every show.
		termsDialog = createTermsDialog();

		appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		
		final TextView txtPrivacy = findViewById(R.id.open_privacy_page);
		final TextView txtTerms = findViewById(R.id.open_terms_page);
		final TextView txtCookie = findViewById(R.id.open_cookie_page);
		
		// Each policy link opens WebActivity on server_base_url plus an m/staticpage path, titled
		// with a localized string.
		View.OnClickListener privacyClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.server_base_url) +"m/staticpage/privacy";
				startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.layout_privacy_policy)));
			}
		};
		txtPrivacy.setOnClickListener(privacyClick);
		
		View.OnClickListener termsClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.server_base_url) +"m/staticpage/terms";
				startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.terms_and_condition)));
			}
		};
		txtTerms.setOnClickListener(termsClick);
		
		View.OnClickListener cookieClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.server_base_url) +"m/staticpage/cookie";
				startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.layout_cookie_policy)));
			}
		};
		
		txtCookie.setOnClickListener(cookieClick);
	}

  @Override
  public void onActivityResult(int requestCode, int responseCode,
          Intent intent) {

      super.onActivityResult(requestCode, responseCode, intent);

	  // Matches the request code startSignIn uses; results for other requests only reach the
	  // superclass.
	  if (requestCode == 9001) {
		  GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
		  handleSignInResult(result);
	  }
  }

	@Override
	public void onClick(View v) {
   	// Only btnSignin is handled; finish removes this screen from the back stack after switching to
   	// SigninActivity.
   	switch (v.getId()) {
		case R.id.btnSignin: 
			startActivity(new Intent(this, SigninActivity.class));
			finish();
			break;
		}
	}

  @Override
  protected void onStart() {
     super.onStart();
		// connect comes before start and end before disconnect, so the view action is reported
		// while the client is open.
		appIndexClient.connect();
		AppIndex.AppIndexApi.start(appIndexClient, getAppIndexAction());
  }  

  @Override
  protected void onStop() {
     super.onStop();
	  AppIndex.AppIndexApi.end(appIndexClient, getAppIndexAction());
	  appIndexClient.disconnect();
  }    

  /**
   * Builds the agreement dialog: a WebView with the server's terms page, two checkboxes, the three
   * policy links and Sign up/Cancel buttons. Sign up stays disabled until both boxes are ticked,
   * and each show unticks them and disables it again, so agreement must be given afresh every
   * time. Pressing Sign up calls signUp with the stored account only when signedIn is 1; Cancel
   * just closes the dialog.
   */
  public AlertDialog createTermsDialog() {
	  // Use the Builder class for convenient dialog construction
	  AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
	  LayoutInflater inflater = getLayoutInflater();
	  // Inflated without a parent because AlertDialog supplies the container through setView.
	  final View dialogView = inflater.inflate(R.layout.signup_dialog, null);
	  WebView webContent = dialogView.findViewById(R.id.webAgreement);
	  
	  // The WebView loads mobilestaticpage/terms, a different path from the m/staticpage/terms
	  // page that the link opens.
	  String url = getString(R.string.server_base_url) +"mobilestaticpage/terms";
	  webContent.loadUrl(url);
	  
	  final CheckBox chk18 = dialogView.findViewById(R.id.chk18);
	  final CheckBox agree = dialogView.findViewById(R.id.chkAgree);
  	 
  	 final TextView txtPrivacy = dialogView.findViewById(R.id.open_privacy_page);
		final TextView txtTerms = dialogView.findViewById(R.id.open_terms_page);
		final TextView txtCookie = dialogView.findViewById(R.id.open_cookie_page);
		
			// The same three policy links as in onCreate, bound to their copies inside the dialog
			// layout.
			View.OnClickListener privacyClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = getString(R.string.server_base_url) +"m/staticpage/privacy";
					startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.layout_privacy_policy)));
				}
			};
			txtPrivacy.setOnClickListener(privacyClick);
			
			View.OnClickListener termsClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = getString(R.string.server_base_url) +"m/staticpage/terms";
					startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.terms_and_condition)));
				}
			};
			txtTerms.setOnClickListener(termsClick);
			
			View.OnClickListener cookieClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = getString(R.string.server_base_url) +"m/staticpage/cookie";
					startActivity(WebActivity.createIntent(getApplicationContext(),url,getString(R.string.layout_cookie_policy)));
				}
			};
			txtCookie.setOnClickListener(cookieClick);
		  
  	 aBuilder.setTitle(R.string.signup_dialog_title)
           .setView(dialogView)
           .setPositiveButton(R.string.signup, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  if (signedIn == 1) signUp(account);
               }
           })
           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
               }
           });
  	 
   	  // The dialog object must exist before the listeners below, since checkClick reads its
   	  // positive button through it.
   	  final AlertDialog dialog = aBuilder.create(); // Create the AlertDialog object
   	  
         // Add on show listener to disable signup.
   	 dialog.setOnShowListener(new Dialog.OnShowListener() {

	         @Override
	         public void onShow(DialogInterface dialog) {
	             // The buttons exist only once the dialog is shown, so Sign up is disabled here;
	             // unticking both boxes keeps them consistent with that disabled state.
	             Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
	             b.setEnabled(false);
	             CheckBox chk18 = dialogView.findViewById(R.id.chk18);
	             CheckBox agree = dialogView.findViewById(R.id.chkAgree);
	             chk18.setChecked(false);
	             agree.setChecked(false);
	         }
	     });
   	 
   	  //monitor the check box
   	  View.OnClickListener checkClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CheckBox chk18 = dialogView.findViewById(R.id.chk18);
				final CheckBox agree = dialogView.findViewById(R.id.chkAgree);
				// Both checkboxes share this listener. For example, ticking chk18 alone leaves
				// Sign up disabled, ticking agree as well enables it, and unticking either
				// disables it again.
				switch (v.getId()) {
				case R.id.chk18:
				case R.id.chkAgree:
					Button btnSignup = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					if (chk18.isChecked() && agree.isChecked()) {
						btnSignup.setEnabled(true);
					}
					else {
						btnSignup.setEnabled(false);
					}
					break;
				}
				
			}};
		
		chk18.setOnClickListener(checkClick);
		agree.setOnClickListener(checkClick);

   return dialog;
}
  /*** handles the result of the Google sign-in
   * 
   * @param result
   */
  private void handleSignInResult(GoogleSignInResult result) {
	  String x = "handleSignInResult: " + result.toString();
	  x = "handleSignInResult: " + result.isSuccess();
  	// On failure nothing happens and the user stays here; on success the account is kept for a
  	// later signUp and passed to signIn.
  	if (result.isSuccess()) {
  		x = "handleSignInResult: " + result.getSignInAccount().getIdToken();
			account = result.getSignInAccount();
  		// Signed in with Google, now sign in to the server.
			signIn(account);
  	}
  }
  
  //when the user wants to login
  private void startSignIn() {
  	Intent i = Auth.GoogleSignInApi.getSignInIntent(signInClient);
  	// onActivityResult checks for this same 9001 code.
  	startActivityForResult(i, 9001);
  }

	/**
	 * Posts a GoogleSignupRequest with the account id, package name, app version and ID token to
	 * json/googleSignupService from a background task, clearing the shared cookie store first so
	 * no earlier session's cookies go with the request. A successful reply saves login info,
	 * injects cookies and opens the main tabs or initial configuration depending on
	 * isAppInitConfigDone. An unsuccessful reply only dismisses loadingDialog, and an HTTP failure
	 * shows a toast.
	 */
	@SuppressLint("StaticFieldLeak")
	public void signUp(final GoogleSignInAccount account) {

		AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

			String			idToken;

			@Override
			protected Integer doInBackground(String... arg0) {
				for (String scope : arg0) {

					idToken = account.getIdToken();

					ApiClient client = ApiClient.getBaseInstance();
					client.getBaseInstance().getCookieStore().clear();
					
					GoogleSignupRequest params = new GoogleSignupRequest(
							"", "", account.getId(), getPackageName(), globalState.getAppVersionName());
          params.setIdToken(idToken);
          String json = OrmLiteFragmentActivity.serializer.toJson(params);
					client.post(SignupActivity.this,
							"json/googleSignupService", json, "application/json",
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable error,
										String content) {
									loadingDialog.dismiss();
									// Copied into a final local so the anonymous Runnable can
									// capture it; the toast is posted to the UI thread with
									// runOnUiThread.
									final int stCode = statusCode;
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											// Status 0 means no HTTP response arrived and shows
											// the unreachable message; any other code, such as
											// 500, is formatted into the server-error text.
											if (stCode == 0) {
												Toast.makeText(getApplicationContext(), getString(R.string.error_server_unreachable), Toast.LENGTH_LONG).show();
											}
											else {
												Toast.makeText(getApplicationContext(), getString(R.string.error_server_error, stCode), Toast.LENGTH_LONG).show();
											}
										}
									});
								}

								@Override
								public void onSuccess(String content) {
									signedIn = 1;
									globalState.setSignInType(1);
									
									GoogleSignupResponse result = OrmLiteFragmentActivity.serializer.fromJson(content, GoogleSignupResponse.class);
									if (result.isSuccess()) {
										globalState.setSignInType(1);
										Collection<Cookie> cookies = ApiClient.getBaseInstance().getCookieStore().getCookies(); 
										
										for (Cookie cookie : cookies) {
											String m = String.format("name=[%s],value=[%s]", cookie.getName(), cookie.getValue());
										}
										((GlobalState)getApplication()).saveLoginInfo(result.getId() + "", result.getId(), getDbHelper());
										globalState.injectCookies();	
				        		// isAppInitConfigDone picks the next screen, and the activity
				        		// finishes either way so Back does not return here.
				        		if (result.isAppInitConfigDone()) {
				        			Intent i = new Intent(SignupActivity.this, TabbedMainActivity.class);
				        			startActivity(i);
				        		} else {
				        			Intent i = new Intent(SignupActivity.this, InitConfigActivity.class);
				        			startActivity(i);
				        		}
				        		SignupActivity.this.finish();
									}
									else {
										loadingDialog.dismiss();
									}
								}

							});

				}
				return null;
			}

		};

		// A single scope is passed, so doInBackground's loop makes exactly one request.
		task.execute(new String[] { SCOPES[2] });

	}

  @Override
  public void onConnectionFailed(ConnectionResult result)
  {
  }

			/**
			 * Posts the ID token and email as a GoogleSigninRequest to json/googleSigninService
			 * from a background task, after clearing the shared cookie store. On success it marks
			 * the user signed in, stores login info and cookies, fetches and saves profile
			 * preferences, then opens the main tabs or initial configuration. Return code -20 sets
			 * signedIn and shows the terms dialog so the user can agree and go on to signUp. Any
			 * other unsuccessful reply shows a sign-in failure toast, and HTTP failures show the
			 * same two toasts as signUp.
			 */
			@SuppressLint("StaticFieldLeak")
	public void signIn(final GoogleSignInAccount account) {

		AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

			String	idToken;

			@Override
			protected Integer doInBackground(String... arg0) {
				for (String scope : arg0) {

					idToken = account.getIdToken();

					ApiClient client = ApiClient.getBaseInstance();
					client.getBaseInstance().getCookieStore().clear();
					GoogleSigninRequest params = new GoogleSigninRequest(
							"", idToken,  account.getEmail());
       params.setIdToken(idToken);
       String json = OrmLiteFragmentActivity.serializer.toJson(params);
					
					client.post(SignupActivity.this,
							"json/googleSigninService", json, "application/json",
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable error,
										String content) {
									loadingDialog.dismiss();
									waitDialog.dismiss();
									final int stCode = statusCode; 
									runOnUiThread(new Runnable()
			        		{
			        			public void run()
			        			{
			        				if (stCode == 0) {
			        					Toast.makeText(getApplicationContext(), getString(R.string.error_server_unreachable), Toast.LENGTH_LONG).show();
			        				}
			        				else {
			        					Toast.makeText(getApplicationContext(), getString(R.string.error_server_error, stCode), Toast.LENGTH_LONG).show();
			        				}
			        			}
			        		});
								}

								@Override
								public void onSuccess(String content) {
									loadingDialog.dismiss();
									waitDialog.dismiss();
									SigninResponse result = OrmLiteFragmentActivity.serializer.fromJson(content, SigninResponse.class);
									if (result.isSuccess()) {
										signedIn = 1;
										globalState.setSignInType(1);
										Collection<Cookie> cookies = ApiClient.getBaseInstance().getCookieStore().getCookies(); 
										
										for (Cookie cookie : cookies) {
											String m = String.format("name=[%s],value=[%s]", cookie.getName(), cookie.getValue());
										}
										((GlobalState)getApplication()).saveLoginInfo(result.getId() + "", result.getId(), getDbHelper());
										globalState.injectCookies();	
										// The profile's member info, free token and referral token
										// are requested and saved before the next screen is
										// chosen.
										BaseResponseHandler<ViewProfileResponse> profile = new BaseResponseHandler(ViewProfileResponse.class);
										client.getSync("json/viewProfileService", profile);
										globalState.saveProfilePrefs(profile.getResponse().getMemberInfo(), profile.getResponse().getFreeToken(), profile.getResponse().getReferalToken());
				        		if (result.isAppInitConfigDone()) {
				        			Intent i = new Intent(SignupActivity.this, TabbedMainActivity.class);
				        			startActivity(i);
				        		} else {
				        			Intent i = new Intent(SignupActivity.this, InitConfigActivity.class);
				        			startActivity(i);
				        		}
				        		SignupActivity.this.finish();
									} 
									else if (result.getRtnCode() == -20) {
										// show the terms dialog
										signedIn = 1;
										globalState.setSignInType(1);										
										// The dialog must be shown on the UI thread; signedIn was
										// set above so its Sign up button goes on to signUp.
										runOnUiThread(new Runnable() {
											public void run() {
												termsDialog.show();
											}
										});
									} 
									else {
										// Any other reply leaves the user on this screen with a
										// failure toast.
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(getApplicationContext(), R.string.signin_in_failed, Toast.LENGTH_LONG).show();
											}
										});
									}
								}

							});

				}
				return null;
			}

		};

		task.execute(new String[] { SCOPES[2] });

	}

  /**
   * Builds a completed VIEW action on a Thing named Signup Page; onStart and onStop each build a
   * new one to start and end the same view.
   */
  public Action getAppIndexAction() {
		// TODO: replace the url and titile
		Thing object = new Thing.Builder()
				.setName("Signup Page") // this is for title in search result
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				// TODO: enter your url
				.build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}  

}
