/*
 * Other classes get the signed-in member's data through this object, and every accessor reads the
 * prefs field that onCreate assigns. Many public methods are aliases that forward to a single
 * getter or setter, so a change to a key or default shows under each alias. The own profile is
 * stored as Gson JSON. saveAppUser writes both the field and the pref, getAppUser rebuilds the
 * field lazily, and loadOwnProfile feeds saveProfilePrefs from the server. Token waits and the
 * rating prompt are worked out from stored times and counters. Images are cached as files named by
 * an MD5 of their URL.
 */
package com.obmetra.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obmetra.a.R;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.member.MemberUpdatedEvent;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.service.SyncService;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.AppConfigInfo;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;
import com.obmetra.service.ViewProfileResponse;

import org.apache.http.cookie.Cookie;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * The application: starts the API client, the option lists and the notification channel, and keeps
 * the signed-in member's state. Everything that must outlive the process is kept in the package's
 * SharedPreferences (the file GcmRegistrar also writes); the app settings and the cached own
 * profile object are kept in memory.
 */
public class GlobalState extends Application {
	private static final String TAG = "GlobalState";
	/**
	 * Used both to create the channel and to build each notification in notifyPersonalMessage, so
	 * the two always name the same channel.
	 */
	public static final String CHANNEL_ID = "my_channel_01";
	/** Image cache files older than this are deleted at start. */
	static final long CACHE_MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
	/** The rating prompt shows once every this many app starts, pushed back by each "later". */
	static final int RATING_PROMPT_STARTS = 5;

	/**
	 * These are the stored preference key names. Renaming one leaves the old entry under its old
	 * name, so the getter falls back to its default on existing installs. KEY_START_COUNT,
	 * KEY_RATING_STATE, KEY_RATED and KEY_LIKE_STATE are not in LOGIN_KEYS, so sign-out keeps
	 * them.
	 */
	static final String KEY_USER_ID = "userId", KEY_LOGIN_NAME = "loginName", KEY_SIGN_IN_TYPE = "signInType",
			KEY_APP_USER = "appUser", KEY_GENDER = "gender", KEY_SEARCH_GENDER = "searchGender", KEY_VIP = "vip",
			KEY_VIP_VALID_TO = "vipValidTo", KEY_FREE_TOKEN = "freeToken", KEY_REFERAL_TOKEN = "referalToken",
			KEY_TOKEN_WAIT_SEC = "tokenWaitSec", KEY_NEXT_TOKEN_TIME = "nextTokenTime", KEY_LAST_LOC_TIME = "lastLocTime",
			KEY_START_COUNT = "startCount", KEY_RATING_STATE = "ratingState", KEY_RATED = "rated",
			KEY_LIKE_STATE = "likeState";
	/** What clearLoginData forgets; the rating state and the GCM registration stay. */
	static final String[] LOGIN_KEYS = { KEY_USER_ID, KEY_LOGIN_NAME, KEY_SIGN_IN_TYPE, KEY_APP_USER, KEY_GENDER,
			KEY_SEARCH_GENDER, KEY_VIP, KEY_VIP_VALID_TO, KEY_FREE_TOKEN, KEY_REFERAL_TOKEN, KEY_TOKEN_WAIT_SEC,
			KEY_NEXT_TOKEN_TIME, KEY_LAST_LOC_TIME, "FREE_INVITATION_SENT_COUNT" };
	/**
	 * The same pattern formats and parses the dates inside the stored profile JSON. A profile
	 * saved under one pattern will not parse under another. Gson instances are thread-safe, so
	 * this one static instance is shared by all calls.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ").create();

	/**
	 * Assigned only in onCreate. Every accessor below dereferences it, so a call before onCreate
	 * throws NullPointerException.
	 */
	private SharedPreferences prefs;
	/**
	 * In-memory copy of the KEY_APP_USER JSON. Null means it is not loaded yet or the member
	 * signed out, and getAppUser then reloads it from prefs.
	 */
	private MemberInfo appUser;
	/**
	 * Starts as an empty AppConfigInfo, so getAppSetting returns null only if saveAppConfigInfo
	 * was given null. It is never persisted, so it is lost with the process.
	 */
	private AppConfigInfo appConfigInfo = new AppConfigInfo();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, because the putInt at the end of onCreate and every later accessor read
		// it.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		ApiClient.init(this);
		// If options.ser is missing or unreadable, only the stack trace is printed and start-up
		// goes on without the loaded options.
		try (InputStream in = getAssets().open("options.ser")) {
			Options.getInstance().load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		createNotificationChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		try {
			// Installs a 10 MiB (10485760-byte) cache for HttpURLConnection responses under
			// cacheDir/http. If that fails, only the stack trace is printed.
			HttpResponseCache.install(new File(getCacheDir(), "http"), 10L * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Counts this start for shouldShowRatingPrompt. With no "later" pressed, the fifth start
		// stores 5, which meets 5 * (0 + 1).
		putInt(KEY_START_COUNT, getInt(KEY_START_COUNT, 0) + 1);
	}

	public static void createNotificationChannel(NotificationManager manager) {
		// Channels exist only from API 26 (O). The short-circuit keeps getNotificationChannel from
		// being called on older releases, and the null check leaves an existing channel as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	// ---- plain preferences
	public int getInt(String key, int def) { return prefs.getInt(key, def); }
	/**
	 * apply() commits asynchronously and returns at once. A read right after still sees the new
	 * value, because the in-memory map updates immediately.
	 */
	public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
	public String getStringPref(String key, String def) { return prefs.getString(key, def); }
	public boolean getBooleanPref(String key, boolean def) { return prefs.getBoolean(key, def); }
	public void setBooleanPref(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

	// ---- sign-in
	public boolean isLoggedIn() { return getUserId() != -1; }
	/**
	 * -1 marks that no member is signed in. getMemberId and getLoginId return this same value.
	 */
	public int getUserId() { return prefs.getInt(KEY_USER_ID, -1); }
	public int getMemberId() { return getUserId(); }
	public int getLoginId() { return getUserId(); }
	public int getSignInType() { return prefs.getInt(KEY_SIGN_IN_TYPE, 0); }
	public void setSignInType(int type) { putInt(KEY_SIGN_IN_TYPE, type); }

	/**
	 * Local tables belong to one member: they are wiped when another member signs in.
	 */
	public void saveLoginInfo(String loginName, int userId, DatabaseHelper db) {
		// This is also true on the first sign-in after clearLoginData, when the stored id is -1.
		// For example, signing in as 42 then clears the tables again.
		if (getUserId() != userId) {
			db.clearAll();
		}
		// Written after the wipe, so the comparison above sees the previous member's id.
		prefs.edit().putString(KEY_LOGIN_NAME, loginName).putInt(KEY_USER_ID, userId).apply();
	}

	public void clearLoginData() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : LOGIN_KEYS) {
			editor.remove(key);
		}
		editor.apply();
		// Drops the cached profile. Its pref went with KEY_APP_USER above, so getAppUser returns
		// null until saveAppUser runs.
		appUser = null;
		notifyCount = 0;
		// Empties both clients' cookie stores, so the next request carries no session cookie.
		ApiClient.getBaseInstance().getCookieStore().clear();
		ApiClient.getPlainInstance().getCookieStore().clear();
		// getHelper and releaseHelper are kept as a pair, because OpenHelperManager counts
		// references to the shared helper.
		DatabaseHelper db = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		db.clearAll();
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Hands the API session to WebViews, so server pages open signed in.
	 */
	public void injectCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		// Each cookie is set for server_base_url as a "name=value; domain=...; path=..." string.
		// flush then writes CookieManager's store to persistent storage.
		for (Cookie cookie : ApiClient.getBaseInstance().getCookieStore().getCookies()) {
			cookieManager.setCookie(getString(R.string.server_base_url), cookie.getName() + "=" + cookie.getValue()
					+ "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
		}
		cookieManager.flush();
	}

	// ---- app version
	private PackageInfo packageInfo() {
		try {
			// Flags 0 load only the basic package fields. The app's own package is always found,
			// so NameNotFoundException is turned into an unchecked exception.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** False when this build is older than the server's minimum. */
	public boolean checkAppVersion(int minAppVer) { return packageInfo().versionCode >= minAppVer; }
	/**
	 * Like checkAppVersion, this queries PackageManager on every call. For example, versionCode 12
	 * passes checkAppVersion(12) but fails checkAppVersion(13).
	 */
	public String getAppVersionName() { return packageInfo().versionName; }

	// ---- own profile
	public MemberInfo getAppUser() {
		// Parses only when the field is empty and the key exists. With no stored JSON, it returns
		// null and caches nothing.
		if (appUser == null && prefs.contains(KEY_APP_USER)) {
			appUser = GSON.fromJson(prefs.getString(KEY_APP_USER, null), MemberInfo.class);
		}
		return appUser;
	}
	/**
	 * The four aliases return the same object as getAppUser. Changes made to that object are seen
	 * through every alias, but the pref changes only through saveAppUser.
	 */
	public MemberInfo getMyProfile() { return getAppUser(); }
	public MemberInfo getMyInfo() { return getAppUser(); }
	public MemberInfo getMemberInfo() { return getAppUser(); }
	public MemberInfo getMember() { return getAppUser(); }

	public void saveAppUser(MemberInfo memberInfo) {
		appUser = memberInfo;
		// Writes the field and the JSON together, so the two stay in step. Gson writes a null
		// member as the text null, which parses back to null.
		prefs.edit().putString(KEY_APP_USER, GSON.toJson(memberInfo)).apply();
	}
	public void setMemberInfo(MemberInfo memberInfo) { saveAppUser(memberInfo); }

	public void saveProfilePrefs(MemberInfo memberInfo, int freeToken, int referalToken) {
		saveAppUser(memberInfo);
		saveTokenCounts(freeToken, referalToken);
		// Gender is copied only when present. A profile without basic info or gender keeps the
		// gender stored before.
		if (memberInfo.getBasicInfo() != null && memberInfo.getBasicInfo().getGender() != null) {
			prefs.edit().putInt(KEY_GENDER, memberInfo.getBasicInfo().getGender()).apply();
		}
	}
	public void updateTokens(MemberInfo memberInfo, int freeToken, int referalToken) { saveProfilePrefs(memberInfo, freeToken, referalToken); }

	/** Reloads the own profile and posts MemberUpdatedEvent once it is stored. */
	public void refreshMember() { loadOwnProfile(true); }
	public void syncProfileWithoutCallback() { loadOwnProfile(false); }

	private void loadOwnProfile(final boolean postEvent) {
		// Runs asynchronously: onResult fires later. A failed, unsuccessful or empty response is
		// dropped without touching the stored profile or posting the event.
		ApiClient.getBaseInstance().getAsync("json/viewProfileService", new TypedResponseHandler(ViewProfileResponse.class) {
			@Override
			public void onResult(Response rsp) {
				ViewProfileResponse response = (ViewProfileResponse) rsp;
				if (response != null && response.isSuccess() && response.getMemberInfo() != null) {
					saveProfilePrefs(response.getMemberInfo(), response.getFreeToken(), response.getReferalToken());
					// Only refreshMember passes true. syncProfileWithoutCallback stores the same
					// data without posting.
					if (postEvent) {
						EventBus.getDefault().post(new MemberUpdatedEvent());
					}
				}
			}
		});
	}

	public void saveGenderPrefs(int gender, int searchGender) {
		prefs.edit().putInt(KEY_GENDER, gender).putInt(KEY_SEARCH_GENDER, searchGender).apply();
	}
	/** 1 male, 2 female, -1 not set. */
	public int getGender() { return prefs.getInt(KEY_GENDER, -1); }
	/**
	 * Returns the stored search gender, or -1 when none was saved.
	 */
	public int getListingGender() { return prefs.getInt(KEY_SEARCH_GENDER, -1); }

	// ---- paid state
	public boolean isVip() { return prefs.getBoolean(KEY_VIP, false); }
	public void setVip(boolean vip) { setBooleanPref(KEY_VIP, vip); }
	public boolean isPremium() { return isVip(); }
	public boolean isUpgraded() { return isVip(); }
	/** 2 = paid. */
	public int getUpgradeLevel() { return isVip() ? 2 : 0; }
	/**
	 * Null when no expiry is stored. The stored long is milliseconds since the epoch, as
	 * setVipValidTo writes it.
	 */
	public Date getVipValidTo() { return prefs.contains(KEY_VIP_VALID_TO) ? new Date(prefs.getLong(KEY_VIP_VALID_TO, 0)) : null; }
	public void setVipValidTo(Date validTo) { prefs.edit().putLong(KEY_VIP_VALID_TO, validTo.getTime()).apply(); }
	/** The Play billing public key: none is in the tree. */
	public String getPublicKey() { return ""; }

	// ---- invitation tokens
	public void saveTokenCounts(int freeToken, int referalToken) {
		// Both counts are written in one commit. Only the free count is read back here, through
		// getTokenCount.
		prefs.edit().putInt(KEY_FREE_TOKEN, freeToken).putInt(KEY_REFERAL_TOKEN, referalToken).apply();
	}
	public int getTokenCount() { return prefs.getInt(KEY_FREE_TOKEN, 0); }
	public int getFreeTokenCount() { return getTokenCount(); }

	/**
	 * Sets the token count and the wait until the next token, as a SendFIResponse gives them.
	 */
	public void updateTokens(Integer secToNextToken, Integer tokenCount, int referalToken) {
		// A null tokenCount keeps the stored count. For example, with 3 stored and null given, 3
		// is written again together with the new referalToken.
		saveTokenCounts(tokenCount == null ? getTokenCount() : tokenCount, referalToken);
		prefs.edit().putInt(KEY_TOKEN_WAIT_SEC, secToNextToken).apply();
		// Called last, so the wait just written starts counting from now.
		onTimerTick();
	}

	/** Restarts the wait for the next token with the last wait the server gave (after an invite). */
	public void onTimerTick() {
		// Worked example: a stored wait of 90 s at time T sets the next token time to T + 90000
		// ms. With no stored wait, the time is now.
		prefs.edit().putLong(KEY_NEXT_TOKEN_TIME, System.currentTimeMillis() + 1000L * prefs.getInt(KEY_TOKEN_WAIT_SEC, 0)).apply();
	}

	/** Seconds until the next token, rounded up; 0 = an invitation may be sent. */
	public long getNextTokenWaitSec() {
		// Adding 999 before the integer division rounds up: 1500 ms left gives (1500 + 999) / 1000
		// = 2. A past time, or an unset 0, gives zero or a negative value, which Math.max turns
		// into 0.
		return Math.max(0, (prefs.getLong(KEY_NEXT_TOKEN_TIME, 0) - System.currentTimeMillis() + 999) / 1000);
	}
	/**
	 * The cast keeps the value unchanged for any wait up to 2147483647 seconds.
	 */
	public int getInviteWaitSeconds() { return (int) getNextTokenWaitSec(); }

	// ---- settings from the server, location upload time
	public void saveAppConfigInfo(AppConfigInfo info) { appConfigInfo = info; }
	public AppConfigInfo getAppSetting() { return appConfigInfo; }
	/** -1 = never uploaded. */
	public long getLastLocTime() { return prefs.getLong(KEY_LAST_LOC_TIME, -1); }
	/**
	 * Stores the current wall-clock time, so getLastLocTime stops returning -1 after the first
	 * call.
	 */
	public void saveLastLocTime() { prefs.edit().putLong(KEY_LAST_LOC_TIME, System.currentTimeMillis()).apply(); }

	// ---- rating and like prompts: state -1 = never ask again, else the number of "later"s
	/**
	 * Shown every RATING_PROMPT_STARTS app starts, each "later" pushing it back by that many
	 * starts, until the user rated or asked not to be bothered.
	 */
	public boolean shouldShowRatingPrompt() {
		// Worked example: state 1 (one "later") needs at least 5 * 2 = 10 starts. A state of -1 or
		// a stored rating returns false before the count is read.
		int state = getRatingState();
		return state != -1 && !prefs.getBoolean(KEY_RATED, false)
				&& getInt(KEY_START_COUNT, 0) >= RATING_PROMPT_STARTS * (state + 1);
	}
	public int getRatingState() { return prefs.getInt(KEY_RATING_STATE, 0); }
	/**
	 * Each "later" raises the threshold by RATING_PROMPT_STARTS starts. resetRatingPrompt's -1
	 * stops the prompt, because shouldShowRatingPrompt tests for it first.
	 */
	public void incrementRatingPrompt() { putInt(KEY_RATING_STATE, getRatingState() + 1); }
	public void resetRatingPrompt() { putInt(KEY_RATING_STATE, -1); }
	public void setRated(boolean rated) { setBooleanPref(KEY_RATED, rated); }
	/**
	 * Uses the same encoding as the rating state (-1 or a count of "later"s), kept under
	 * KEY_LIKE_STATE.
	 */
	public void incrementLikePrompt() { putInt(KEY_LIKE_STATE, getInt(KEY_LIKE_STATE, 0) + 1); }
	public void resetLikePrompt() { putInt(KEY_LIKE_STATE, -1); }

	// ---- notifications
	private int notifyCount;
	/** The new-notification count of the last listing from json/NotifyService. */
	public int getNotifyCount() { return notifyCount; }
	/**
	 * Held only in memory: it is 0 in each new process, and clearLoginData resets it.
	 */
	public void setNotifyCount(int count) { notifyCount = count; }

	/** The "notify_pm_option" setting (xml/preference); bit 0 = sound and vibration. */
	public int getNotifyPmOption() {
		// Read from the default preferences file, not from prefs. The value is stored as a string,
		// so it is parsed, and "1" is used when the key is absent.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("notify_pm_option", "1"));
	}

	public void playNotificationAlerts(int option) {
		// Any nonzero option plays the sound and vibrates for 300 ms. Only 0 skips both.
		if (option == 0) {
			return;
		}
		// No ringtone when the device's notification sound is "none".
		Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
	}

	public int getDefaultIcon(Context context) { return R.drawable.ic_notification; }

	/**
	 * A status-bar notice for a message in another conversation, one per member; a tap opens the
	 * app. id is not used.
	 */
	public void notifyPersonalMessage(Activity activity, long id, Integer memberId, String nickname, String content) {
		// The launch intent opens the app's main entry, as a start from the launcher would.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// memberId is the request code, so each member gets a separate PendingIntent.
		// FLAG_IMMUTABLE keeps the receiver of the PendingIntent from changing its intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, memberId, intent, PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Makes sure the channel exists before posting to it.
		createNotificationChannel(manager);
		// memberId is also the notification id, so a new message from the same member replaces
		// that member's earlier notice. setAutoCancel removes it when tapped.
		manager.notify(memberId, new NotificationCompat.Builder(activity, CHANNEL_ID).setSmallIcon(getDefaultIcon(activity))
				.setContentTitle(nickname).setContentText(content).setAutoCancel(true).setContentIntent(pendingIntent).build());
	}

	/**
	 * Each call delivers a new start command. If SyncService is already running, the same instance
	 * receives it.
	 */
	public void requestSync() { startService(new Intent(this, SyncService.class)); }

	// ---- analytics: no analytics service is in the app, the screen name is only logged
	public void trackScreenView(String screen) { Log.i(TAG, "screen " + screen); }
	public void trackScreen(String screen) { trackScreenView(screen); }
	public void trackPageView(String screen) { trackScreenView(screen); }

	// ---- image file cache, keyed by URL
	private File cacheFile(String url) {
		try {
			// BigInteger with signum 1 reads the 16-byte digest as a positive number, and
			// toString(16) drops leading zeros, so a name can be shorter than 32 hex digits. The
			// same URL always maps to the same file. The IOException catch covers the
			// UnsupportedEncodingException that getBytes(String) declares.
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
			return new File(new File(getCacheDir(), "images"), name);
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null on a miss. */
	public byte[] readCacheFile(String url) {
		File file = cacheFile(url);
		if (!file.isFile()) {
			return null;
		}
		// The buffer is sized from the file length. readFully either fills it or throws, and any
		// read error is reported as a miss.
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	public void writeCacheFile(String url, byte[] data) {
		File file = cacheFile(url);
		// Creates cacheDir/images on the first write. A failed write is only printed, and the
		// caller is not told.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deleteOldCacheFiles() {
		File[] files = new File(getCacheDir(), "images").listFiles();
		// Files last modified more than seven days (604800000 ms) ago are deleted; a file written
		// eight days ago is older than this cut-off. listFiles returns null while the directory
		// does not exist, and the loop condition checks for that.
		long oldest = System.currentTimeMillis() - CACHE_MAX_AGE_MS;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].lastModified() < oldest) {
				files[i].delete();
			}
		}
	}
}
