/*
 * Shared helpers for the job tests: a JUnit rule starting StubServer on port 8765 around each
 * test, sign-in and Google sign-up that store the login as the app would, blocking HTTP calls in
 * the app's session or as another member, and a wait loop that runs the Robolectric main looper
 * until a condition holds. A sign-in has to come before call(), since call() reuses the cookies
 * the sign-in leaves in the app's ApiClient.
 */
package com.obmetra.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.GoogleSigninRequest;
import com.obmetra.service.GoogleSignupRequest;
import com.obmetra.service.GoogleSignupResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.SigninRequest;
import com.obmetra.service.SigninResponse;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the stand-in server on the port of server_base_url with fresh data,
 * a member signed in as the app does it, and waiting while the app's background requests answer.
 */
public final class JobSupport {

    /**
     * Every request is written and every reply read with this one instance, so dates use a single
     * pattern both ways.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ").create();

    private JobSupport() {
    }

    public static void startServer() throws IOException {
        StubServer.start(8765);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /** The stand-in server with fresh data around each test: {@code @Rule public final ExternalResource server = JobSupport.server();} */
    public static ExternalResource server() {
        // before() runs ahead of each test and after() once it ends, even when the test fails, as
        // JUnit's ExternalResource does.
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
            }

            @Override
            protected void after() {
                // the app's requests still running answer now, while the server is up, and not in the next test
                ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                // The app's requests run on AsyncTask's shared pool; zero active threads means
                // each has its answer, and idling the main looper then runs the callbacks they
                // posted.
                await("requests answered", () -> tasks.getActiveCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
                stopServer();
            }
        };
    }

    public static GlobalState app() {
        return (GlobalState) RuntimeEnvironment.getApplication();
    }

    /** Signs in with json/signinservice and keeps the login and the own profile, as SigninActivity does. */
    public static MemberInfo signIn(String username, String password) {
        // Clearing the cookies first drops the previous member's session, so a test can switch
        // members by signing in again.
        ApiClient client = ApiClient.getBaseInstance();
        client.getCookieStore().clear();
        SigninResponse signin = GSON.fromJson(
                call(client, "json/signinservice", GSON.toJson(new SigninRequest(username, password))),
                SigninResponse.class);
        assertTrue("sign-in of " + username, signin.isSuccess());
        // A null body makes call() a GET; the profile returned belongs to the session the sign-in
        // just opened.
        ViewProfileResponse profile = GSON.fromJson(call(client, "json/viewProfileService", null),
                ViewProfileResponse.class);
        // The login is saved with the database so GlobalState can wipe another member's local
        // rows; the helper is released right after to keep its use count balanced.
        DatabaseHelper db = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        app().saveLoginInfo(username, signin.getId(), db);
        OpenHelperManager.releaseHelper();
        // The free and referral token counts from the profile reply are stored with the profile.
        app().saveProfilePrefs(profile.getMemberInfo(), profile.getFreeToken(), profile.getReferalToken());
        return profile.getMemberInfo();
    }

    /**
     * Signs a new member up with Google (json/googleSigninService answers -20, then
     * json/googleSignupService) and keeps the login as SignupActivity does; first-run settings are
     * not done yet. Returns the new member id.
     */
    public static int signUpWithGoogle(String email) {
        // The reply to the first call is not read; only the sign-up that follows must succeed.
        ApiClient client = ApiClient.getBaseInstance();
        client.getCookieStore().clear();
        GoogleSigninRequest signin = new GoogleSigninRequest("", "token-" + email, email);
        signin.setIdToken("token-" + email);
        call(client, "json/googleSigninService", GSON.toJson(signin));
        GoogleSignupRequest signup = new GoogleSignupRequest("", "", email, app().getPackageName(), "1");
        signup.setIdToken("token-" + email);
        GoogleSignupResponse res = GSON.fromJson(call(client, "json/googleSignupService", GSON.toJson(signup)),
                GoogleSignupResponse.class);
        assertTrue("sign-up of " + email, res.isSuccess());
        DatabaseHelper db = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        // The new member id is saved as both the username and the login id.
        app().saveLoginInfo(String.valueOf(res.getId()), res.getId(), db);
        OpenHelperManager.releaseHelper();
        app().setSignInType(1);
        return res.getId();
    }

    /** A blocking call in the app's session: GET without a body, else POST of the JSON. */
    public static String call(ApiClient client, String path, String json) {
        // a client of its own with the same session cookies: the app's client runs one request at a time
        SyncHttpClient own = new SyncHttpClient();
        // Sharing the cookie store object keeps this client in the signed-in session, and cookies
        // it receives are seen by the app's client too.
        own.setCookieStore(client.getCookieStore());
        return send(own, app().getString(com.obmetra.a.R.string.server_base_url) + path, json);
    }

    /**
     * A call by another member from a device of its own: signs that member in with a cookie store
     * of its own, then GETs the path (json null) or POSTs the JSON; returns the reply body.
     */
    public static String callAs(String username, String password, String path, String json) {
        // A fresh BasicCookieStore keeps this member's session apart from the app's, so the app's
        // own login stays in force.
        SyncHttpClient client = new SyncHttpClient();
        client.setCookieStore(new BasicCookieStore());
        String base = app().getString(com.obmetra.a.R.string.server_base_url);
        String signin = send(client, base + "json/signinservice", GSON.toJson(new SigninRequest(username, password)));
        assertTrue("sign-in of " + username, GSON.fromJson(signin, SigninResponse.class).isSuccess());
        return send(client, base + path, json);
    }

    private static String send(SyncHttpClient client, String url, String json) {
        // SyncHttpClient runs the request and its handler on the calling thread, so body[0] is set
        // before send returns; a reply that does not succeed leaves it null.
        final String[] body = new String[1];
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        };
        if (json == null) {
            client.get(url, handler);
        } else {
            // Non-null JSON goes as a UTF-8 POST body with content type application/json.
            client.post(app(), url, new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8)), "application/json", handler);
        }
        return body[0];
    }

    /** Runs the main thread, letting background requests answer, until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        // Each round idles the main looper for 50 ms of its clock, running due posts, and sleeps
        // 20 ms of real time so background threads can answer; 200 rounds give 10 s of looper time
        // and about 4 s of sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on; the final check still
                // decides.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so an answer in the last round
        // passes, and a failure carries the given description.
        assertTrue(what, condition.getAsBoolean());
    }
}
