/*
 * Base activity that subclasses extend to talk to the JSON web service, read the local ORM
 * database and run the photo upload flow. Each send method serializes a request with the shared
 * Gson, posts or gets it through ApiClient, and passes a typed handler whose callbacks land in
 * overridable on…Success/on…Failure hooks; several handlers skip their hook once isDestroyed is
 * set. onCreate must run first: it sets globalState, the DAOs and dialogFactory that the hooks and
 * counters use. Photo upload runs openFileChooser, then onActivityResult, createUploadPhotoDialog,
 * onUploadPhotoConfirmed (a subclass hook) and uploadPhoto, with uploadProgress dismissed by
 * PhotoHandler.
 */
package com.obmetra.android.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.GlobalState;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.ImageLoader;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.IABEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.service.SyncService;
import com.obmetra.service.IABAPIRequest;
import com.obmetra.service.IABAPIResponse;
import com.obmetra.service.LocationAPIRequest;
import com.obmetra.service.LocationInfo;
import com.obmetra.service.MemberAPIRequest;
import com.obmetra.service.MemberAPIResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIRequest;
import com.obmetra.service.PhotoAPIResponse;
import com.obmetra.service.Response;
import com.obmetra.service.SigninRequest;
import com.obmetra.service.SigninResponse;
import com.obmetra.service.SystemResponse;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.forum.ForumAPIRequest;
import com.obmetra.service.forum.ForumAPIResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import roboguice.activity.RoboAppCompatActivity;

/**
 * Implements DialogInterface.OnClickListener; this activity is handed to DialogFactory in
 * onCreate, and onClick clears errorDialog when that dialog is clicked.
 */
public class OrmLiteFragmentActivity extends RoboAppCompatActivity implements DialogInterface.OnClickListener
{
	/**
	 * Parses the reply as ViewProfileResponse and keeps the MemberInfo the request was made for,
	 * so every callback can tell which member it concerns.
	 */
	public final class ViewProfileHandler extends TypedResponseHandler
	{
		private MemberInfo memberInfo;
		/**
		 * Starts false by Java default; when true, a successful reply's token counts are saved
		 * here before onViewProfileSuccess runs.
		 */
		private boolean refreshTokens;

		public ViewProfileHandler(Class<? extends Response> c, MemberInfo memberInfo)
		{
			super(c);
			this.memberInfo = memberInfo;
		}

		@Override
		public void onResult(Response response)
		{
			// Casting before the null check is legal in Java; a null response gives r == null and
			// goes to onViewProfileError with it.
			ViewProfileResponse r = (ViewProfileResponse) response;
			// Both a null body and an unsuccessful reply count as an error; only isSuccess() true
			// reaches the success hook.
			if (response == null || !response.isSuccess())
			{
				onViewProfileError(memberInfo, r);
			}
			else
			{
				if (refreshTokens)
				{
					globalState.saveTokenCounts(r.getFreeToken(), r.getReferalToken());
				}
				onViewProfileSuccess(memberInfo, r);
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable error,
				String responseBody)
		{
			// Transport failures after onDestroy are dropped, so onViewProfileFailure never shows
			// its dialog or toast on a destroyed activity.
			if (!OrmLiteFragmentActivity.this.isDestroyed)
			{
				OrmLiteFragmentActivity.this.onViewProfileFailure(memberInfo, statusCode, headers, error, responseBody);
			}
		}
	}

	/**
	 * Forwards member API results straight to the outer hooks; it does not consult isDestroyed, so
	 * these hooks can run after onDestroy.
	 */
	public final class MemberApiHandler extends TypedResponseHandler
	{
		public MemberApiHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			OrmLiteFragmentActivity.this.onMemberSuccess((MemberAPIResponse) response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
		{
			OrmLiteFragmentActivity.this.onMemberFailure(statusCode, headers, error, responseBody);
		}
	}

	/**
	 * Both callbacks are dropped once the activity is destroyed.
	 */
	public final class IabHandler extends TypedResponseHandler
	{
		public IabHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			if (!OrmLiteFragmentActivity.this.isDestroyed)
			{
				OrmLiteFragmentActivity.this.onIABSuccess((IABAPIResponse) response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
		{
			if (!OrmLiteFragmentActivity.this.isDestroyed)
			{
				OrmLiteFragmentActivity.this.onIABFailure(statusCode, headers, error, responseBody);
			}
		}
	}

	/**
	 * The reply is parsed as the base Response type and its content is not used by either
	 * callback.
	 */
	public final class GcmHandler extends TypedResponseHandler
	{
		public GcmHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			String.format("GCM Update Success");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
		{
			String.format("GCM Update Failed");
		}
	}

	/**
	 * Forwards forum results without an isDestroyed check; onForumFailure shows a toast.
	 */
	public final class ForumHandler extends TypedResponseHandler
	{
		public ForumHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			OrmLiteFragmentActivity.this.onForumSuccess((ForumAPIResponse) response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody)
		{
			OrmLiteFragmentActivity.this.onForumFailure(statusCode, headers, error, responseBody);
		}
	}

	static final String TAG = OrmLiteFragmentActivity.class.getSimpleName();

	/**
	 * Builds the shared serializer when the class loads, before any request is sent; dates are
	 * written as year-month-day digits, a literal T, time with milliseconds and a zone offset.
	 */
	static
	{
		GsonBuilder jsonbuilder = new GsonBuilder();
		jsonbuilder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		serializer = jsonbuilder.create();
	}

	/**
	 * For loading member photos, thumbnails and images by url
	 */
	public class ImageResponseHandler extends BinaryHttpResponseHandler
	{
		/**
		 * Set only by the member constructor; when null, onSuccess treats the load as a url load.
		 */
		MemberInfo memberInfo;
		/**
		 * Chooses between onThumbnailSuccess (true) and onMemberPhotoSuccess (false) for member
		 * loads.
		 */
		boolean thumbnail;
		/**
		 * Set only by the url constructor and passed back to onUrlPhotoSuccess.
		 */
		String url;

		public ImageResponseHandler(MemberInfo memberInfo, boolean thumbnail)
		{
			// Delegates with the outer activity's imageMimeTypes, so only PNG and JPEG replies are
			// accepted.
			this(imageMimeTypes);
			this.memberInfo = memberInfo;
			this.thumbnail = thumbnail;
		}

		public ImageResponseHandler(String url)
		{
			this(imageMimeTypes);
			this.url = url;
		}

		/**
		 * Creates a handler that accepts the given mime types
		 *
		 * @param mimeTypeStrings
		 *            accepted mime types
		 */
		public ImageResponseHandler(String[] mimeTypeStrings)
		{
			super(mimeTypeStrings);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody)
		{
			// Failed image loads reach no hook, so callers get no callback when an image cannot be
			// loaded.
			if (!isDestroyed)
			{
				String.format("ImageResponseHandler.onFailure()");
			}
		}

		@Override
		public void onSuccess(byte[] imageData)
		{
			String.format("ImageResponseHandler.onSuccess()");
			// Dispatch rule: a member present means a member load (thumbnail or full photo),
			// otherwise the url given at construction is reported.
			if (memberInfo != null)
			{
				if (thumbnail)
				{
					onThumbnailSuccess(memberInfo, imageData);
				}
				else
				{
					onMemberPhotoSuccess(memberInfo, imageData);
				}
			}
			else
			{
				onUrlPhotoSuccess(url, imageData);
			}
		}
	}

	/**
	 * Passes the reply as SigninResponse; both callbacks are dropped once the activity is
	 * destroyed.
	 */
	public final class SigninHandler extends TypedResponseHandler
	{
		public SigninHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			if (!isDestroyed)
			{
				OrmLiteFragmentActivity.this.onSigninSuccess((SigninResponse) response);
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable error,
				String responseBody)
		{
			if (!isDestroyed)
			{
				OrmLiteFragmentActivity.this.onSigninFailure(statusCode, headers, error, responseBody);
			}
		}
	}

	/**
	 * Content types given to BinaryHttpResponseHandler; the library treats replies of any other
	 * type as a failure.
	 */
	public final String[] imageMimeTypes = new String[] { "image/png", "image/jpeg" };

	protected DialogFactory dialogFactory;

	/**
	 * Counts calls to showServerErrorDialog; a dialog is shown only while the count is still 0.
	 */
	int dialogCount;

	protected GlobalState globalState;

	ProgressDialog uploadProgress;

	/**
	 * Holds the server error dialog while it is open; onClick sets it back to null.
	 */
	AlertDialog errorDialog;

	protected ImageLoader imageLoader;

	/**
	 * Set false in onCreate and true at the end of onDestroy; handlers read it to drop late
	 * callbacks.
	 */
	protected boolean isDestroyed;

	/**
	 * Mirrors the lifecycle: true after onPause, false after onResume.
	 */
	protected boolean isPaused;

	/**
	 * The upload preview dialog opened from onActivityResult.
	 */
	protected AlertDialog photoDialog;

	/**
	 * Shared by every request method here, and public so other code can serialize with the same
	 * date format.
	 */
	public static final Gson serializer;

	/**
	 * Obtained lazily by getDbHelper and given back to OpenHelperManager in onDestroy.
	 */
	private DatabaseHelper dbHelper = null;

	/**
	 * The DAO fields stay null until onCreate fills them, so the count queries below need onCreate
	 * to have run.
	 */
	protected RuntimeExceptionDao<FriendInvitationEntry, Long> friendInvitationDao = null;

	protected RuntimeExceptionDao<MemberInfoEntry, Integer> memberInfoDao = null;

	protected RuntimeExceptionDao<PersonalMessageEntry, Long> personalMessageDao = null;

	protected RuntimeExceptionDao<IABEntry, Long> iabEntryDao = null;

	/**
	 * Passes the reply as SystemResponse; both callbacks are dropped once the activity is
	 * destroyed.
	 */
	public final class SystemInfoHandler extends TypedResponseHandler
	{
		public SystemInfoHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			if (!isDestroyed)
			{
				OrmLiteFragmentActivity.this.onSystemInfoSuccess((SystemResponse) response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody)
		{
			if (!isDestroyed)
			{
				OrmLiteFragmentActivity.this.onSystemInfoFailure(statusCode, headers, error, responseBody);
			}
		}
	}

	/**
	 * On success it records the last location time through globalState, which must already be set
	 * by onCreate; failures change no state.
	 */
	public final class LocationUpdateHandler extends TypedResponseHandler
	{
		public LocationUpdateHandler(Class<? extends Response> c)
		{
			super(c);
		}

		@Override
		public void onResult(Response response)
		{
			globalState.saveLastLocTime();
			String.format("Location Update Success");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
		{
			String.format("Location Update Failed");
		}
	}

	public OrmLiteFragmentActivity()
	{
		// Obtains the AppInitializer instance at construction, before any lifecycle method runs.
		AppInitializer.getInstance();

	}

	/**
	 * Empty hook, called by syncReceiver only with a non-empty list; subclasses override it to
	 * react to new messages.
	 */
	protected void onNewPersonalMessages(List<PersonalMessageEntry> pmEntryList)
	{

	}

	/**
	 * Empty hook, called by syncReceiver only with a non-empty list of new invitations.
	 */
	protected void onNewFriendInvitations(List<FriendInvitationEntry> friendInvitationEntryList)
	{
	}

	public void onPhotoDeleteSuccess(long photoId, String desc, PhotoAPIResponse photoAPIResponse)
	{
		String.format("onSigninRequestSuccess");
	}

	public void onForumFailure(int statusCode, Header[] headers, Throwable error, String responseBody)
	{
		String.format("onBlogPostAPIFailure");
		// Status 0 means no HTTP reply arrived (the async client's code for network errors); the
		// toast then reads "Server Unreachable0".
		if (statusCode == 0)
		{
			Toast.makeText(asActivity(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(asActivity(), "Server error", Toast.LENGTH_LONG).show();
		}
	}

	public void onForumSuccess(ForumAPIResponse response)
	{
		String.format("onBlogPostAPISuccess");
	}

	public void onIABFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onMemberListFailure");
	}

	public void onIABSuccess(IABAPIResponse response)
	{
		String.format("onMemberListSuccess");
	}

	public void onMemberFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onMemberAPIFailure");
	}

	public void onMemberSuccess(MemberAPIResponse response)
	{
		String.format("onMemberAPISuccess");
	}

	public void onMemberPhotoSuccess(MemberInfo memberInfo, byte[] imageData)
	{
		String.format("onPhotoSuccess(), MemberInfo.id=[%d], filddData.length", memberInfo.getId(),
				imageData == null ? -1 : imageData.length);
	}

	public void onUrlPhotoSuccess(String url, byte[] imageData)
	{
		String.format("onPhotoSuccess(), url=[%s], filddData.length=[%d]", url, imageData == null ? -1 : imageData.length);
	}

	public void onThumbnailSuccess(MemberInfo memberInfo, byte[] tbData)
	{
		String.format("onThumbnailSuccess(), MemberInfo.id=[%d], filddData.length", memberInfo.getId(),
				tbData == null ? -1 : tbData.length);
	}

	/**
	 * Status 0 (no reply) shows the shared server error dialog, which is limited by dialogCount;
	 * any HTTP error status shows a toast instead.
	 */
	public void onSigninFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onSigninRequestFailure");
		if (statusCode == 0)
		{
			showServerErrorDialog();
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void onSigninSuccess(SigninResponse response)
	{
		String.format("onSigninRequestSuccess");
	}

	public void onSystemInfoFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onSystemInfoFailure");
	}

	/**
	 * Stores app configuration through globalState when the reply carries it; promotion info is
	 * checked but not stored.
	 */
	public void onSystemInfoSuccess(SystemResponse response)
	{
		String.format("onSystemInfoSuccess");

		if (response.getPromotionInfo() != null)
		{
			String.format("promotionInfoIsNotNull");
		}

		if (response.getAppConfigInfo() != null)
		{
			globalState.saveAppConfigInfo(response.getAppConfigInfo());
		}
	}

	/**
	 * Same split as sign-in failure: no reply gives the error dialog, an HTTP error gives a toast.
	 */
	public void onPhotoUpdateFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onSigninRequestFailure");
		if (statusCode == 0)
		{
			showServerErrorDialog();
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void onPhotoUpdateSuccess(long photoId, String desc, PhotoAPIResponse response)
	{
		String.format("onSigninRequestSuccess");
	}

	/**
	 * Reached through PhotoHandler for failed ADD requests, after uploadProgress has been
	 * dismissed.
	 */
	public void onPhotoUploadFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
	{
		String.format("onSigninRequestFailure");
		if (statusCode == 0)
		{
			showServerErrorDialog();
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called when upload photo has been rejected by server
	 *
	 * @param bitmap
	 * @param photoAPIResponse
	 */
	public void onPhotoUploadRejected(Bitmap bitmap, PhotoAPIResponse photoAPIResponse)
	{
		String.format("onUploadPhotoReject");
	}

	/**
	 * Called when upload photo successful
	 *
	 * @param bitmap
	 * @param photoAPIResponse
	 */
	public void onPhotoUploadSuccess(Bitmap bitmap, PhotoAPIResponse photoAPIResponse)
	{
		String.format("onUploadPhotoSuccess");
	}

	/**
	 * Empty hook called by the upload dialog's confirm button; subclasses typically call
	 * uploadProfilePhoto or uploadPhoto from it.
	 */
	public void onUploadPhotoConfirmed(Bitmap image, Matrix matrix, FaceDetector.Face[] faces)
	{
	}

	/**
	 * Reached only while the activity is alive (ViewProfileHandler checks); status 0 gives the
	 * dialog, other codes a toast.
	 */
	public void onViewProfileFailure(MemberInfo memberInfo, int statusCode, Header[] headers, java.lang.Throwable error,
			String responseBody)
	{
		String.format("onViewProfileRequestFailure");
		if (statusCode == 0)
		{
			showServerErrorDialog();
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void onViewProfileError(MemberInfo memberInfo, ViewProfileResponse response)
	{
		String.format("onViewProfileRequestError");

	}

	/**
	 * Saves the reply's token counts; an override that skips super also skips this save.
	 */
	public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse response)
	{
		String.format("onViewProfileRequestSuccess");
		globalState.saveTokenCounts(response.getFreeToken(), response.getReferalToken());
	}

	/**
	 * Builds an ADD forum request and hands it to sendForumRequest, whose ForumHandler reports to
	 * onForumSuccess/onForumFailure.
	 */
	public void createForumThread(int requestId, int category, String subject, String content)
	{
		ForumAPIRequest request = new ForumAPIRequest();
		request.setAction(ForumAPIRequest.Action.ADD);
		request.setRequestId(requestId);
		request.setForumCategoryId(category);
		request.setSubject(subject);
		request.setContent(content);
		sendForumRequest(request);
	}

	/**
	 * Builds a REPLY request carrying both the thread id and its category, then posts it like
	 * createForumThread.
	 */
	public void replyToForumThread(int requestId, long forumThreadId, int forumCategoryId, String content)
	{
		ForumAPIRequest request = new ForumAPIRequest();
		request.setAction(ForumAPIRequest.Action.REPLY);
		request.setRequestId(requestId);
		request.setForumThreadId(forumThreadId);
		request.setForumCategoryId(forumCategoryId);
		request.setContent(content);
		sendForumRequest(request);
	}

	/**
	 * The registration id is appended to the path as is; the reply content is not used.
	 */
	public void registerGcm(String regId)
	{
		GcmHandler handler = new GcmHandler(Response.class);
		apiClient.getAsync("json/GCMService/" + regId, handler);
	}

	/**
	 * Serializes to UTF-8 JSON and posts it; UTF-8 is always supported in Java, so the catch does
	 * not run in practice and the entity is set.
	 */
	public void sendIabRequest(IABAPIRequest request)
	{
		ByteArrayEntity entity = null;
		try
		{
			String json = serializer.toJson(request).toString();
			byte[] jsonBytes = json.getBytes("UTF-8");
			entity = new ByteArrayEntity(jsonBytes);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// make it json post
		IabHandler handler = new IabHandler(IABAPIResponse.class);
		apiClient.postAsync(asActivity(), "json/IABAPIService", entity, "application/json;charset=UTF-8", handler);
	}

	/**
	 * Copies altitude, coordinates, accuracy and fix time into a LocationInfo; the fix time (epoch
	 * millis) becomes a Date written with the serializer's date pattern.
	 */
	public void sendLocationUpdate(Location location, String provider, String userAddress)
	{
		LocationAPIRequest request = new LocationAPIRequest();
		request.setAction(LocationAPIRequest.Action.UPDATE);
		LocationInfo info = new LocationInfo(location.getAltitude(), location.getLatitude(), location.getLongitude(), location.getAccuracy(),
				provider, userAddress, new Date(location.getTime()));
		request.setLocationInfo(info);
		ByteArrayEntity entity = null;
		try
		{
			String json = serializer.toJson(request).toString();
			byte[] jsonBytes = json.getBytes("UTF-8");
			entity = new ByteArrayEntity(jsonBytes);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// make it json post
		LocationUpdateHandler handler = new LocationUpdateHandler(Response.class);
		apiClient.postAsync(asActivity(), "json/LocationService", entity, "application/json;charset=UTF-8", handler);
	}

	/**
	 * The neutral confirm button has no listener, so pressing it just closes the dialog.
	 */
	protected void showAlert(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.confirm, null);

		String logMessage = "Showing alert dialog: " + message;

		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
		return;
	}

	/**
	 * Same UTF-8 JSON post as the other send methods, routed to MemberApiHandler.
	 */
	public void sendMemberRequest(MemberAPIRequest request)
	{
		ByteArrayEntity entity = null;
		try
		{
			String json = serializer.toJson(request).toString();
			byte[] jsonBytes = json.getBytes("UTF-8");
			entity = new ByteArrayEntity(jsonBytes);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// make it json post
		MemberApiHandler handler = new MemberApiHandler(MemberAPIResponse.class);
		apiClient.postAsync(asActivity(), "json/MemberAPIService", entity, "application/json;charset=UTF-8", handler);
	}

	/**
	 * One method covers both directions: block true sends BLOCK, false sends UNBLOCK.
	 */
	public void setMemberBlocked(int memberId, boolean block)
	{
		MemberAPIRequest request = new MemberAPIRequest();
		request.setMemberId(memberId);
		request.setAction(block ? MemberAPIRequest.Action.BLOCK : MemberAPIRequest.Action.UNBLOCK);
		sendMemberRequest(request);
	}

	public void sendSigninRequest(SigninRequest request)
	{
		// The handler parses the reply as SigninResponse, which onSigninSuccess receives.
		SigninHandler handler = new SigninHandler(SigninResponse.class);

		String json = serializer.toJson(request);
		ByteArrayEntity entity = null;
		try
		{
			// Encoded in UTF-8, which the content type below names, as in the other posts.
			entity = new ByteArrayEntity(json.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();

		}

		apiClient.postAsync(asActivity(), "json/signinservice", entity, "application/json;charset=UTF-8", handler);
	}

	/**
	 * Lets the user pick any openable image; the result returns to onActivityResult under request
	 * code 1.
	 */
	public void openFileChooser()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// request code 1: photo chosen for upload, handled in onActivityResult
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
	}

	/**
	 * Null entries are skipped; GONE also removes the view from layout, unlike INVISIBLE.
	 */
	protected void hideViews(View... views)
	{
		for (int n = 0; n < views.length; n++)
		{
			if (views[n] != null)
			{
				views[n].setVisibility(View.GONE);
			}
		}
	}

	protected void showAlertResource(int alertRes)
	{
		String alert = getString(alertRes);
		showAlert(alert);
	}

	/**
	 * Counterpart of hideViews with the same null skipping.
	 */
	protected void showViews(View... views)
	{
		for (int n = 0; n < views.length; n++)
		{
			if (views[n] != null)
			{
				views[n].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the reason in the same alert as showAlert.
	 */
	protected void showComplaint(String reason)
	{
		String logMessage = "**** Complain: " + reason;

		showAlert(reason);
	}

	void showServerErrorDialog()
	{
		// First call: dialogCount 0 and no dialog, so it is shown and the count becomes 1; later
		// calls only raise the count, and nothing here lowers it.
		if (dialogCount == 0 && errorDialog == null)
		{
			errorDialog = dialogFactory.createServerErrorDialog().show();
		}
		dialogCount++;
	}

	/**
	 * Note the argument order: newDesc goes third and desc fourth in updatePhotoDescription.
	 */
	public void updateMorePhotoDescription(String newDesc, long photoId, String desc)
	{
		updatePhotoDescription("json/uploadMorePhotoService", photoId, newDesc, desc);
	}

	/**
	 * A dialog box that displays an image and lets users rotate and confirm/cancel the upload operation
	 *
	 * @param image
	 *            to be uploaded
	 * @param sizeOk
	 *            flag that indicates whether upload photo size is ok (at least 480x480); if not, an error text is
	 *            shown
	 * @param thumbnail
	 * @param matrix
	 */
	public AlertDialog createUploadPhotoDialog(Bitmap image, boolean sizeOk, Bitmap thumbnail, Matrix matrix)
	{
		// Mutable holder, since the anonymous listeners below can only capture final locals but
		// must swap in rotated bitmaps.
		final UploadPhotoState state = new UploadPhotoState();
		state.image = image;
		state.thumbnail = thumbnail;
		state.matrix = matrix;

		AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.upload_photo_dialog, null);
		// customize the dialog, accordingly
		final ImageView preview = (ImageView) view.findViewById(R.id.imgUploadPhotoPreview);

		TextView txtError = (TextView) view.findViewById(R.id.txt_error);
		TextView txtOk = (TextView) view.findViewById(R.id.txt_confirm);
		TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
		ImageView imgRotateClockwise = (ImageView) view.findViewById(R.id.img_rotate_clockwise);
		ImageView imgRotateAntiClockwise = (ImageView) view.findViewById(R.id.img_rotate_anticlockwise);

		// Each rotate click builds a ±90° matrix and replaces both image and thumbnail with
		// rotated copies, e.g. an 800x600 image becomes 600x800; clicks on other views leave m
		// null and change nothing.
		View.OnClickListener l = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Matrix m = null;
				switch (v.getId())
				{
				case R.id.img_rotate_clockwise:
					m = new Matrix();
					m.postRotate(90);
					break;

				case R.id.img_rotate_anticlockwise:
					m = new Matrix();
					m.postRotate(-90);
					break;

				default:
					break;
				}

				if (m != null)
				{
					state.image = Bitmap.createBitmap(state.image, 0, 0, state.image.getWidth(),
							state.image.getHeight(), m, true);
					state.thumbnail = Bitmap.createBitmap(state.thumbnail, 0, 0, state.thumbnail.getWidth(),
							state.thumbnail.getHeight(), m, true);

					preview.setImageBitmap(state.image);
				}
			}
		};

		imgRotateClockwise.setOnClickListener(l);
		imgRotateAntiClockwise.setOnClickListener(l);

		if (sizeOk)
		{
			txtError.setVisibility(View.GONE);
		}
		else
		{
			txtError.setVisibility(View.VISIBLE);
		}

		// Faces are found once on the unrotated image passed in, and that same array goes to
		// onUploadPhotoConfirmed even after the user rotates.
		final FaceDetector.Face[] faces = BitmapUtils.detectFaces(image, 20);
		String.format("createUploadPhotoDialog: faces = " + faces.length);

		preview.setImageBitmap(image);
		preview.postInvalidate();

		builder.setTitle(R.string.menu_profile_upload_photo).setView(view);

		final AlertDialog dialog = builder.create();
		txtOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm hands over the possibly rotated thumbnail together with the matrix first
				// passed in, not the rotations the user added.
				onUploadPhotoConfirmed(state.thumbnail, state.matrix, faces);
				dialog.dismiss();
			}
		});
		txtCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

			}
		});

		return dialog;
	}

	/**
	 * The request carries desc, while the handler keeps newDesc and gives it to
	 * onPhotoUpdateSuccess; both go through the base ApiClient.
	 */
	public void updatePhotoDescription(String url, long photoId, String newDesc, String desc)
	{
		ApiClient client = ApiClient.getBaseInstance();
		PhotoAPIRequest req = new PhotoAPIRequest(PhotoAPIRequest.Action.UPDATE_DESC);
		req.setAction(PhotoAPIRequest.Action.UPDATE_DESC);
		req.setPhotoId(photoId);
		req.setDesc(desc);

		String serialized = serializer.toJson(req);

		PhotoHandler handler = new PhotoHandler(PhotoAPIResponse.class, photoId, newDesc, desc);

		client.postJson(asActivity(), url, serialized, handler);
	}

	/**
	 * The three-argument PhotoHandler marks the reply as DELETE, so success goes to
	 * onPhotoDeleteSuccess and failures reach no hook.
	 */
	public void deletePhoto(String url, long photoId, String desc)
	{
		ApiClient client = ApiClient.getBaseInstance();
		PhotoAPIRequest req = new PhotoAPIRequest(PhotoAPIRequest.Action.DELETE);
		req.setAction(PhotoAPIRequest.Action.DELETE);
		req.setPhotoId(photoId);

		String serialized = serializer.toJson(req);

		PhotoHandler handler = new PhotoHandler(PhotoAPIResponse.class, photoId, desc);

		client.postJson(asActivity(), url, serialized, handler);
	}

	/**
	 * Null bitmaps are ignored without a callback; otherwise the image is scaled so its short side
	 * is at most 800, the matrix is applied, and it is sent as Base64 JPEG.
	 */
	public void uploadPhoto(Bitmap bitmap, Matrix matrix, int photoId, String url)
	{
		if (bitmap == null)
		{
			return;
		}
		// check resolution of the image
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int small = Math.min(width, height);
		int big = Math.max(width, height);
		Bitmap transformed = null;
		// Example: 1600x1200 gives small = 1200 and factor about 0.667, so the scaled size is
		// 1066x800 after the int casts.
		if (small > 800)
		{
			// scale the image so that its smaller side is 800
			float factor = 800.0f / small;

			int sHeight = (int) (height * factor);
			int sWidth = (int) (width * factor);
			String.format("Factor  = " + factor + " Size = " + sHeight + " x " + sWidth);

			transformed = Bitmap.createScaledBitmap(bitmap, sWidth, sHeight, true);
		}
		else
		{
			transformed = bitmap;
			String.format("No resize needed");
		}

		transformed = Bitmap.createBitmap(transformed, 0, 0, transformed.getWidth(), transformed.getHeight(), matrix,
				true);

		String.format("new dimension = %d,%d", transformed.getWidth(), transformed.getHeight());

		// Starts with a 1 MiB buffer; the stream grows if the JPEG is larger.
		ByteArrayOutputStream bao = new ByteArrayOutputStream(1024 * 1024);

		// Quality 80 on a 0–100 scale.
		transformed.compress(Bitmap.CompressFormat.JPEG, 80, bao);

		ApiClient client = ApiClient.getBaseInstance();
		PhotoAPIRequest req = new PhotoAPIRequest(Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT));
		req.setAction(PhotoAPIRequest.Action.ADD);

		String serialized = serializer.toJson(req);
		// The progress dialog is opened just before the post and dismissed by PhotoHandler in both
		// onResult and onFailure.
		uploadProgress = ProgressDialog.show(asActivity(), "", getString(R.string.uploading), true);
		// The handler keeps the caller's original bitmap, not the scaled copy, and hands it to the
		// upload hooks.
		PhotoHandler handler = new PhotoHandler(PhotoAPIResponse.class, bitmap);

		client.postJson(asActivity(), url, serialized, handler);
	}

	public void deleteMorePhoto(String photoUrl, long photoId)
	{
		deletePhoto("json/uploadMorePhotoService", photoId, photoUrl);
	}

	public void uploadProfilePhoto(Bitmap bitmap, Matrix matrix, int photoId)
	{
		uploadPhoto(bitmap, matrix, photoId, "json/uploadPhotoService");
	}

	/**
	 * Each view gets its own AlphaAnimation from fully transparent to opaque over duration
	 * milliseconds, started at once.
	 */
	public void fadeInViews(int duration, View... views)
	{
		for (int n = 0; n < views.length; n++)
		{
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(duration);
			fadeIn.setRepeatCount(0);
			views[n].setAnimation(fadeIn);
			fadeIn.startNow();
		}
	}

	/**
	 * Same as the overload above with a fixed 1000 ms duration.
	 */
	public void fadeInViews(View... views)
	{
		for (int n = 0; n < views.length; n++)
		{
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(1000);
			fadeIn.setRepeatCount(0);
			views[n].setAnimation(fadeIn);
			fadeIn.startNow();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data)
	{
		// Request code 1 is the one set by openFileChooser; a cancelled pick or missing data
		// leaves uri null and nothing happens.
		if (requestCode == 1)
		{
			Uri uri = null;

			if (data != null && resultCode == Activity.RESULT_OK)
			{
				uri = data.getData();
			}

			if (uri != null)
			{
				// give it a try to open the file to determine
				// whether its readable or not
				InputStream inputStream;
				try
				{
					// Opening the stream checks the picked content is reachable;
					// FileNotFoundException shows its message and stops the flow.
					inputStream = getContentResolver().openInputStream(uri);
				}
				catch (FileNotFoundException e)
				{
					Toast.makeText(asActivity(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
					return;
				}
				// the stream was only opened for the check
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// the loaded bitmap will be no larger than 800 px
				Bitmap unRotated = null;
				try
				{
					unRotated = BitmapUtils.loadBitmapScaledToSize(asActivity(), uri, 800);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// A picture that cannot be read or decoded gives no bitmap: that is told, and no dialog opens.
				if (unRotated == null)
				{
					Toast.makeText(asActivity(), R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
					return;
				}

				// The file path is needed only for EXIF orientation; with no path the matrix stays
				// identity.
				String path = BitmapUtils.getRealPathFromUri(asActivity(), uri);

				String.format("Path = %s", path);

				Matrix matrix = new Matrix();

				if (path != null)
				{
					float rotation = BitmapUtils.getExifRotation(path, 0);
					matrix.postRotate(rotation);
				}

				// load again and apply the rotation
				Bitmap bitmap = null;
				try
				{
					// Loads the picture a second time and applies the EXIF rotation, so bitmap is
					// upright while unRotated keeps the stored orientation.
					bitmap = BitmapUtils.loadBitmapScaledToSize(asActivity(), uri, 800);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				boolean sizeOk = false;

				String.format(
						"onActivityResult: width = " + unRotated.getWidth() + ", Height = "
								+ unRotated.getHeight());

				// Both sides must reach 480: e.g. 800x450 fails on height and shows the error
				// text, though the dialog still opens.
				if (unRotated.getWidth() >= 480 && unRotated.getHeight() >= 480)
				{
					sizeOk = true;
				}

				// The rotated bitmap is the preview; unRotated goes in as the thumbnail, with the
				// EXIF matrix that confirm later passes on.
				photoDialog = createUploadPhotoDialog(bitmap, sizeOk, unRotated, matrix);
				photoDialog.show();

			}
		}
		else if (resultCode == 10002)
		{
			// result code 10002 is not passed on
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only clicks on the server error dialog are handled; others are ignored here.
		if (dialog.equals(errorDialog))
		{
			dialog.dismiss();
			errorDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reset first so handlers created by this instance run their hooks.
		isDestroyed = false;
		// The application object must be GlobalState; the cast fails otherwise.
		globalState = (com.obmetra.android.GlobalState) getApplication();
		imageLoader = new ImageLoader(asActivity());
		// The first getDbHelper call obtains the helper; later calls reuse it.
		memberInfoDao = getDbHelper().getMemberInfoDao();
		personalMessageDao = getDbHelper().getPmEntryDao();

		// The DAO is fetched but not kept in a field.
		getDbHelper().getConversationListDao();

		friendInvitationDao = getDbHelper().getFIEntryDao();

		iabEntryDao = getDbHelper().getIABEntryDao();

		// Passes this as the second argument, which ties the factory's dialogs to onClick.
		dialogFactory = new DialogFactory(asActivity(), this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// release the database helper
		if (dbHelper != null)
		{
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}

		// Set after super.onDestroy; late handler callbacks then skip their hooks.
		isDestroyed = true;

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isPaused = true;
		// Receiver is removed while paused, so sync broadcasts arriving then do not reach the
		// hooks; onResume registers it again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isPaused = false;
		// Listens only for the "SyncServiceBroadcast" action, and only between onResume and
		// onPause.
		LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("SyncServiceBroadcast"));

	}

	/**
	 * Same UTF-8 JSON post as the other send methods, routed to ForumHandler.
	 */
	public void sendForumRequest(ForumAPIRequest request)
	{
		ByteArrayEntity entity = null;
		try
		{
			String json = serializer.toJson(request).toString();
			byte[] jsonBytes = json.getBytes("UTF-8");
			entity = new ByteArrayEntity(jsonBytes);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// make it json post
		ForumHandler handler = new ForumHandler(ForumAPIResponse.class);
		apiClient.postAsync(asActivity(), "json/ForumAPIService", entity, "application/json;charset=UTF-8", handler);
	}

	/**
	 * Lazy getter; returns the same helper until onDestroy clears it.
	 */
	protected DatabaseHelper getDbHelper()
	{
		if (dbHelper == null)
		{
			dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return dbHelper;
	}

	/**
	 * Counts invitation rows whose readTime column is null; on SQLException it returns 0. Needs
	 * onCreate to have set the DAO.
	 */
	public long getNewFriendInvitationCount()
	{
		String.format("getNewFICount()");

		long count = 0;
		try
		{
			/* unread friend invitations */
			count = friendInvitationDao.queryBuilder().where().isNull("readTime").countOf();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same rule for personal messages: null readTime means unread, and an error yields 0.
	 */
	public long getNewPersonalMessageCount()
	{
		String.format("getNewPMCount()");
		long count = 0;
		try
		{
			/* unread personal messages */
			count = personalMessageDao.queryBuilder().where().isNull("readTime").countOf();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return count;
	}

	public void loadImage(String imageUrl)
	{
		// Uses the plain client; the result goes to onUrlPhotoSuccess with this url.
		imageClient.getAsync(imageUrl, new ImageResponseHandler(imageUrl));

	}

	public void loadMemberPhoto(MemberInfo memberInfo)
	{
		// Loads the thumbnail url, so the result goes to `onThumbnailSuccess`.
		imageClient.getAsync(memberInfo.getPhotoTbUrl(), new ImageResponseHandler(memberInfo, true));
	}

	/**
	 * Reply goes to onSystemInfoSuccess, which may store app configuration.
	 */
	public void requestSystemInfo()
	{
		SystemInfoHandler handler = new SystemInfoHandler(SystemResponse.class);

		apiClient.getAsync("json/SystemService", handler);
	}

	/**
	 * The id is both put in the url and kept in a fresh MemberInfo, so the callbacks receive it.
	 */
	public void requestViewProfile(int memberId)
	{
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.setId(memberId);

		ViewProfileHandler handler = new ViewProfileHandler(ViewProfileResponse.class, memberInfo);

		apiClient.getAsync("json/viewProfileService/" + memberId, handler);
	}

	/**
	 * Requests a profile without a member id in the url; the given member info is handed to the callbacks
	 *
	 * @param requestedMemberInfo
	 */
	public void requestViewProfile(MemberInfo requestedMemberInfo)
	{
		ViewProfileHandler handler = new ViewProfileHandler(ViewProfileResponse.class, requestedMemberInfo);

		apiClient.getAsync("json/viewProfileService", handler);
	}

	public void openMarket()
	{
		// The market scheme opens the store listing for this app's own package; if no app handles
		// it, a toast is shown.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns this; used wherever a Context or Activity is needed, including from inner handler
	 * classes.
	 */
	public Activity asActivity()
	{
		return this;
	}

	/**
	 * Receives new sync entries and forwards each list only when it is non-empty.
	 */
	private BroadcastReceiver syncReceiver = new SyncService.Receiver()
	{
		@Override
		public void onNewEntries(List<PersonalMessageEntry> newPMReceived,
				List<FriendInvitationEntry> newFriendInvReceived)
		{
			int pmSize = newPMReceived.size();

			String.format("newPmdListSize =[%d]", pmSize);

			if (newPMReceived != null && newPMReceived.size() > 0)
			{
				onNewPersonalMessages(newPMReceived);
			}
			if (newFriendInvReceived != null && newFriendInvReceived.size() > 0)
			{
				onNewFriendInvitations(newFriendInvReceived);
			}
		}
	};

	/**
	 * Field initializers run at construction, so both clients exist before onCreate; API calls use
	 * the base client.
	 */
	ApiClient apiClient = ApiClient.getBaseInstance();

	/**
	 * Image downloads use the plain client instead of the base one.
	 */
	ApiClient imageClient = ApiClient.getPlainInstance();

	/**
	 * Shared by the upload dialog's listeners; fields are replaced when the user rotates.
	 */
	private class UploadPhotoState
	{
		Matrix matrix;

		Bitmap image;

		Bitmap thumbnail;
	}

	/**
	 * One handler class for add, delete and description update; the constructor used sets action,
	 * which picks the hooks.
	 */
	public final class PhotoHandler extends TypedResponseHandler
	{
		Bitmap bitmap;

		String description;

		Long photoId;

		PhotoAPIRequest.Action action;

		/**
		 * ADD handler: keeps the bitmap for the upload hooks and has no photo id.
		 */
		public PhotoHandler(Class<? extends Response> responseType, Bitmap bitmap)
		{
			super(responseType);
			this.bitmap = bitmap;
			this.photoId = null;
			action = PhotoAPIRequest.Action.ADD;
		}

		/**
		 * DELETE handler: keeps the id and description for onPhotoDeleteSuccess.
		 */
		public PhotoHandler(Class<? extends Response> responseType, Long photoId, String desc)
		{
			super(responseType);
			bitmap = null;
			this.photoId = photoId;
			description = desc;
			action = PhotoAPIRequest.Action.DELETE;
		}

		/**
		 * UPDATE_DESC handler: keeps newDesc as the description reported on success; desc is not
		 * stored.
		 */
		public PhotoHandler(Class<? extends Response> responseType, Long photoId, String newDesc, String desc)
		{
			super(responseType);
			bitmap = null;
			this.photoId = photoId;
			description = newDesc;
			action = PhotoAPIRequest.Action.UPDATE_DESC;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, java.lang.Throwable error, String responseBody)
		{
			// The progress dialog only exists for uploads; the check keeps deletes and updates
			// from touching it.
			if (uploadProgress != null && uploadProgress.isShowing())
			{
				uploadProgress.dismiss();
			}
			// DELETE failures fall to default and reach no hook.
			switch (action)
			{
			case ADD:
				onPhotoUploadFailure(statusCode, headers, error, responseBody);
				break;

			case UPDATE_DESC:
				onPhotoUpdateFailure(statusCode, headers, error, responseBody);
				break;

			default:
				break;
			}
		}

		@Override
		public void onResult(Response response)
		{

			if (uploadProgress != null && uploadProgress.isShowing())
			{
				uploadProgress.dismiss();
			}

			switch (action)
			{
			// Only ADD looks at isSuccess(): an accepted upload goes to onPhotoUploadSuccess, a
			// refused one to onPhotoUploadRejected.
			case ADD:
				if (response.isSuccess())
				{
					onPhotoUploadSuccess(bitmap, (PhotoAPIResponse) response);
				}
				else
				{
					onPhotoUploadRejected(bitmap, (PhotoAPIResponse) response);
				}
				break;

			// DELETE and UPDATE_DESC go to their success hooks whatever isSuccess() returns, so
			// those hooks must check the response themselves.
			case DELETE:
				onPhotoDeleteSuccess(photoId, description, (PhotoAPIResponse) response);
				break;

			case UPDATE_DESC:
				onPhotoUpdateSuccess(photoId, description, (PhotoAPIResponse) response);
				break;

			default:
				break;
			}
		}
	}
}
