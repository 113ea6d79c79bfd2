/*
 * Sign-in screen with two paths. In the first, a username and password are posted as JSON to a
 * sign-in service. In the second, a Google sign-in goes through GoogleApiClient and a worker
 * thread, which fetches an access token and posts it to a Google sign-in service. On a successful
 * server reply, both paths store loginName and userId in private preferences, open MainActivity
 * and finish this activity. For the Google path, onConnectionFailed keeps the latest failure, a
 * click on the sign-in button sets signinRequested and tries to resolve it, and onActivityResult
 * clears isResolving and reconnects. The client connects in onStart and disconnects in onStop.
 */
package com.obmetra.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteActivity;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.GoogleSigninRequest;
import com.obmetra.service.SigninRequest;
import com.obmetra.service.SigninResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;

public class CopyOfSignupActivity extends OrmLiteActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener{
    static final String TAG = CopyOfSignupActivity.class.getSimpleName();
    /**
     * A flag indicating that a PendingIntent is in progress and prevents us
     * from starting further intents.
     */
    private boolean isResolving;

    /**
     * Track whether the sign-in button has been clicked so that we know to resolve
     * all issues preventing sign-in without waiting.
     */
    private boolean signinRequested;

    /**
     * Store the connection result from onConnectionFailed callbacks so that we can
     * resolve them when the user clicks sign-in.
     */
    private ConnectionResult connectionResult;

    /**
     * The entry point to Google Play Services.
     */
    private GoogleApiClient apiClient;

    View signinButton;
    EditText usernameField;
    EditText passwordField;
    /**
     * Created for each password sign-in attempt. Any dialog left from an earlier attempt is
     * dismissed before a new one is shown.
     */
    ProgressDialog progressDialog;

    /**
     * Only the third entry is used, passed by onConnected to fetchAccessToken, which adds the
     * "oauth2:" prefix to form the scope string for the token request.
     */
    public static String[] SCOPES = new String[]
            {
                    "https://www.googleapis.com/auth/plus.login",
                    "https://www.googleapis.com/auth/plus.profile.emails.read",
                    "https://www.googleapis.com/auth/userinfo.profile"
            };

    /**
     * Reads connectionResult, which only onConnectionFailed assigns. When there is no result yet
     * or it has no resolution, nothing happens until the next failure and click.
     */
    private void resolveConnectionError() {
        // isResolving is set before the resolution starts, so failures reported while the
        // resolution screen is open neither replace connectionResult nor start a second
        // resolution.
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                isResolving = true;
                // Request code 0 is the code onActivityResult checks, so the user's return from
                // this screen leads to a reconnect.
                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                        0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                isResolving = false;
                // A fresh connect lets onConnectionFailed deliver a new result. Because
                // signinRequested is still true, that result is resolved at once.
                apiClient.connect();
            }
        }
    }

    /**
     * Puts the "required" error on the field when it loses focus while empty. Gaining focus, or
     * losing it with text present, does nothing.
     */
    private void validateOnFocusLoss(final TextView textView) {
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(textView.getText()))
                        textView.setError(getResources().getString(R.string.required));
                }
            }
        });
    }

    public String fetchAccessToken(String scopes) {
        Bundle extras = new Bundle();
        String code = null;
        String accessToken = null;
        new StringBuilder().append("scopes = [").append(scopes).append("]").toString();

        try {
            String s = "oauth2:" + scopes;
            String accountName = Plus.AccountApi.getAccountName(apiClient);
            new StringBuilder().append("accountName = [").append(accountName).append("]").toString();
            accessToken = GoogleAuthUtil.getToken(this, accountName, s);
            new StringBuilder().append("code = [").append(code).append("]").toString();
            new StringBuilder().append("accessToken = [").append(accessToken).append("]").toString();
        } catch (IOException transientEx) {

        } catch (UserRecoverableAuthException userRecoverableException) {
            userRecoverableException.toString();
            // This catch has to stay ahead of the GoogleAuthException one, because the recoverable
            // exception is a subclass of it. Request code 0 sends the result to onActivityResult,
            // which reconnects.
            startActivityForResult(userRecoverableException.getIntent(), 0);
        } catch (GoogleAuthException e) {
            e.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return accessToken;
    }

    /**
     * Request code 0 comes both from a connection resolution and from a token consent screen. A
     * result other than OK clears signinRequested, so later failures wait for another click. In
     * every case isResolving is cleared and the client reconnects, unless a connect is already
     * under way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                signinRequested = false;
            }

            isResolving = false;

            if (!apiClient.isConnecting()) {
                apiClient.connect();
            }
        }
    }

    /**
     * Only the Google sign-in button is registered to this listener. The password button has its
     * own. Clicks during a connect are ignored. Otherwise a stored failure is resolved now; if
     * none is resolvable yet, the next onConnectionFailed resolves it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_in_button
                && !apiClient.isConnecting()) {
            signinRequested = true;
            resolveConnectionError();
        }
    }

    /**
     * Once connected, the pending sign-in request is done. A background task then exchanges the
     * token for SCOPES[2] only with the server.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        signinRequested = false;
        Toast.makeText(this, "User is connected!", Toast.LENGTH_LONG).show();

        // The worker thread is needed because fetchAccessToken blocks. The HTTP post itself is
        // asynchronous, so doInBackground returns right after queuing it, and the outcome arrives
        // later in the handler callbacks.
        new AsyncTask<String, Integer, Integer>() {
            String accessToken;

            @Override
            protected Integer doInBackground(String... params) {
                for (String scope : params) {
                    accessToken = fetchAccessToken(scope);
                    final ApiClient client = ApiClient.getBaseInstance();
                    // Drops cookies held by the shared client from earlier sessions before this
                    // sign-in request is sent.
                    ApiClient.getBaseInstance().getCookieStore().clear();

                    GoogleSigninRequest request = new GoogleSigninRequest(
                            "",
                            accessToken,
                            "I am wrong!!Get from Email!!");

                    // The request is serialized to JSON and sent as a UTF-8 byte body with a
                    // matching content type.
                    final String json = gson.toJson(request);

                    ByteArrayEntity entity = null;
                    try {
                        // Java guarantees UTF-8 support, so the declared
                        // UnsupportedEncodingException is not thrown for this name.
                        entity = new ByteArrayEntity(json.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    client.postAsync(CopyOfSignupActivity.this, "json/googleSigninService",
                            entity, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String responseString) {
                                    // isSuccess on the parsed reply decides between storing the
                                    // login and showing a failure toast.
                                    SigninResponse signinResponse = gson.fromJson(responseString, SigninResponse.class);
                                    if (signinResponse.isSuccess()) {
                                        for (Cookie cookie : ApiClient.getBaseInstance().getCookieStore().getCookies()) {
                                            final String msg = String.format("name=[%s],value=[%s]",
                                                    cookie.getName(), cookie.getValue());
                                        }

                                        // On this path loginName stores the returned id as text.
                                        // For example, id 42 is stored as "42". The password path
                                        // stores the typed username under the same key.
                                        SharedPreferences pref =
                                                getSharedPreferences("com.obmetra.android", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        // Saving string data type
                                        editor.putString("loginName", signinResponse.getId() + "" );
                                        editor.putInt("userId", signinResponse.getId());
                                        // Save the changes in SharedPreferences
                                        editor.commit(); // commit changes

                                        Toast.makeText(getApplicationContext(), "Signin Success.", Toast.LENGTH_SHORT).show();
                                        // Finishing after starting MainActivity removes this
                                        // screen from the back stack.
                                        Intent myIntent = new Intent(CopyOfSignupActivity.this, MainActivity.class);
                                        CopyOfSignupActivity.this.startActivity(myIntent);
                                        CopyOfSignupActivity.this.finish();
                                    } else {
                                        // no progress dialog is shown on the Google sign-in path
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(getApplicationContext(), "Signin Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }


                                // A status of 0 is treated as no reply from the server and
                                // reported as unreachable. Any other status shows a generic server
                                // error.
                                @Override
                                public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String content) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (httpStatus == 0) {
                                        Toast.makeText(getApplicationContext(), "Server Unreachable" + httpStatus, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                    );
                }
                return null;
            }
        }.execute(SCOPES[2]);

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * While a resolution is running, new failures are ignored so the pending one stays. Otherwise
     * the latest result is kept, and it is resolved at once if the user has already pressed
     * sign-in.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        String format = String.format("errorcode = %s", result.getErrorCode());
        if (!isResolving) {
            connectionResult = result;
            if (signinRequested) {
                resolveConnectionError();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup);
        signinButton = findViewById(R.id.btnSignin);
        usernameField = findViewById(R.id.txtUsername);
        passwordField = findViewById(R.id.txtPassword);
        // These checks only fire on focus loss, so a field that was never focused stays unchecked.
        // The click handler below repeats the same empty checks.
        validateOnFocusLoss(passwordField);
        validateOnFocusLoss(usernameField);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                String format = String.format("email = [%s]", possibleEmail);
            }
        }


        signinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.toString();
                // Both fields are checked before returning, so every missing field shows its error
                // at once rather than only the first.
                if (TextUtils.isEmpty(usernameField.getText())) {
                    usernameField.setError(getResources().getString(R.string.required));
                }

                if (TextUtils.isEmpty(passwordField.getText())) {
                    passwordField.setError(getResources().getString(R.string.required));
                }

                if (TextUtils.isEmpty(passwordField.getText()) || (TextUtils.isEmpty(usernameField.getText())))
                    return;

                final ApiClient client = ApiClient.getBaseInstance();
                // As on the Google path, cookies from earlier sessions are cleared before the
                // request.
                ApiClient.getBaseInstance().getCookieStore().clear();

                SigninRequest signinRequest = new SigninRequest(
                        usernameField.getText().toString(),
                        passwordField.getText().toString());

                final String json = gson.toJson(signinRequest);

                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(json.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The new dialog is indeterminate and cancelable (the last two arguments), so Back
                // can close it while the request keeps running.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(CopyOfSignupActivity.this, "", getString(R.string.loading), true, true);
                client.postAsync(CopyOfSignupActivity.this, "json/signinservice",
                        entity, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String responseString) {
                                SigninResponse signinResponse = gson.fromJson(responseString, SigninResponse.class);
                                if (signinResponse.isSuccess()) {
                                    for (Cookie cookie : ApiClient.getBaseInstance().getCookieStore().getCookies()) {
                                        final String msg = String.format("name=[%s],value=[%s]",
                                                cookie.getName(), cookie.getValue());
                                    }

                                    // Stores the username read from the field when the reply
                                    // arrives, plus the returned id, in the same preference file
                                    // and under the same keys the Google path uses.
                                    SharedPreferences pref =
                                            getSharedPreferences("com.obmetra.android", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // Saving string data type
                                    editor.putString("loginName", usernameField.getText().toString());
                                    editor.putInt("userId", signinResponse.getId());
                                    // Save the changes in SharedPreferences
                                    editor.commit(); // commit changes

                                    Toast.makeText(getApplicationContext(), "Signin Success.", Toast.LENGTH_SHORT).show();
                                    Intent myIntent = new Intent(CopyOfSignupActivity.this, MainActivity.class);
                                    CopyOfSignupActivity.this.startActivity(myIntent);
                                    CopyOfSignupActivity.this.finish();
                                } else {
                                    // On this path the dialog was shown before the request was
                                    // posted, so it is dismissed without a null check.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Signin Failed", Toast.LENGTH_SHORT).show();
                                }
                            }


                            @Override
                            public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String content) {
                                progressDialog.dismiss();
                                if (httpStatus == 0) {
                                    Toast.makeText(getApplicationContext(), "Server Unreachable" + httpStatus, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );
            }
        });


        // Routes the Google sign-in button to this activity's onClick. btnSignin has its own
        // listener above.
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        // Build GoogleApiClient with access to basic profile
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected or onConnectionFailed. A failure is stored even
        // before any click, so a later click can resolve it immediately.
        this.apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the connect in onStart, so the client stays connected only while the activity
        // is started.
        this.apiClient.disconnect();
    }

}
