/*
 * Wraps one SyncHttpClient per instance, set up with a user agent built from the app package, its
 * version and device build fields, with circular redirects allowed and a persistent cookie store.
 * init creates two shared instances: one puts the server_base_url resource in front of every url,
 * and the other has an empty prefix, so callers pass whole URLs. Both getters return null until
 * init has run. getAsync and postAsync send their requests through AsyncGetTask and AsyncPostTask,
 * which replay the result to the caller's handler in onPostExecute; get, post and getSync run on
 * the calling thread.
 */
package com.obmetra.android.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.obmetra.a.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class ApiClient {
  private AsyncHttpClient client;
  private String baseUrl;
  /**
   * Puts the server_base_url string in front of each url; null until init.
   */
  private static ApiClient baseInstance;
  /**
   * Has an empty base, so each url given to it must already be complete.
   */
  private static ApiClient plainInstance;
  private PersistentCookieStore cookieStore;

  public static String SERVICE_NAME = "MyCupOfTeaService";

  private ApiClient(Context context, String baseUrl) {
    String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Fields are joined with " / ", and the ANDROID_ID comes last.
    String environment_info = Build.PRODUCT +  " / "
        + Build.VERSION.CODENAME + " / "
        + Build.DEVICE + " / "
        + Build.DISPLAY + " / "
        + Build.ID + " / "
        + Build.MODEL + " / "
        + Build.PRODUCT + " / "
        + ANDROID_ID;

    // These defaults stay if the package lookup fails, so the agent then starts "mcot-android- @ "
    // with an empty version.
    String versionName = "";
    String appPackageName = "mcot-android-";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
      appPackageName = packageInfo.packageName+"-";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // SyncHttpClient sends each request on the thread that calls it, so its calls block until the
    // request is done.
    client = new SyncHttpClient();
    client.setUserAgent(appPackageName+versionName+" @ "+environment_info);
    client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
    cookieStore = new PersistentCookieStore(context);
    client.setCookieStore(getCookieStore());
    this.baseUrl = baseUrl;
  }

  public static ApiClient getPlainInstance() {
    return plainInstance;
  }

  public static ApiClient getBaseInstance() {
    return baseInstance;
  }

  public static void init(Context context) {
    // Only the first call creates the instances; later calls change nothing, even with another
    // context.
    if (baseInstance == null && plainInstance == null) {
      baseInstance = new ApiClient(context, context.getString(R.string.server_base_url));
      plainInstance = new ApiClient(context, "");
    }
  }

  public AsyncGetTask getAsync(String url, AsyncHttpResponseHandler handler) {
    String methodId = "asyncTaskGet + [" + url + "]";

    // In synchronous mode the handler's callbacks run on the delivering thread instead of being
    // posted to a Looper.
    handler.setUseSynchronousMode(true);
    AsyncGetTask task = new AsyncGetTask(client, handler);
    // The task requests baseUrl + url; for the plain instance that is url unchanged.
    task.execute(baseUrl + url);
    return task;
  }

  public AsyncPostTask postJson(Context context, String url, String json, AsyncHttpResponseHandler handler) {
    ByteArrayEntity entity = null;
    try {
      entity = new ByteArrayEntity(json.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return postAsync(context, url, entity, "application/json;charset=UTF-8", handler);
  }

  public AsyncPostTask postAsync(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
    String methodId = "asyncTaskPost + [" + url + "]";

    handler.setUseSynchronousMode(true);

    // configure must run before execute, because doInBackground reads the fields that configure
    // sets.
    AsyncPostTask task = new AsyncPostTask(client);
    task.configure(context, baseUrl + url, entity, contentType, handler);
    task.execute();
    return task;
  }

  public RequestHandle get(String url, ResponseHandlerInterface handler) {
    // With the SyncHttpClient from the constructor, this blocks the caller until the response is
    // handled.
    return client.get(baseUrl + url, handler);
  }

  public PersistentCookieStore getCookieStore() {
    return cookieStore;
  }

  /**
   * The body is encoded in UTF-8, as postJson does.
   */
  public RequestHandle post(Context context, String url, String json, String contentType, ResponseHandlerInterface handler) {
    ByteArrayEntity entity = null;
    try {
      entity = new ByteArrayEntity(json.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return client.post(context, baseUrl + url, entity, contentType, handler);
  }

  public ResponseHandlerInterface getSync(String url, ResponseHandlerInterface handler) {
    String methodId = "syncGet + [" + url + "]";

    handler.setUseSynchronousMode(true);

    RequestHandle req = this.get(url, handler);
    // Checks every 1 ms until the handle reports finished. An interrupt is printed and the wait
    // goes on. The handler passed in is returned, so the caller reads the result from it.
    while (!req.isFinished()) {
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return handler;
  }
}
