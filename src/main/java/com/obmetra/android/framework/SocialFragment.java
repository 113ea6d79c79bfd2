/*
 * A base fragment for social screens that turns user actions into JSON requests for the member,
 * friend-invite, forum, blog-post and notification services, posts them through ApiClient, and
 * routes each reply into an overridable on...Success or on...Failure hook through a small handler
 * class. It also downloads photos through a file cache kept by GlobalState, lets the user pick,
 * preview and upload a photo, and counts unread rows through ORMLite DAOs. onCreate prepares the
 * API clients and the dialog factory. onActivityCreated then sets globalState and the DAOs, which
 * the hooks, cache calls and count queries depend on. onDestroy releases the database helper.
 */
package com.obmetra.android.framework;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.GlobalState;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.TypedResponseHandler;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.ConversationListEntry;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.AbuseInfo;
import com.obmetra.service.BlogPostAPIRequest;
import com.obmetra.service.BlogPostAPIResponse;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberAPIRequest;
import com.obmetra.service.MemberAPIResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberSearchCriteriaRequest;
import com.obmetra.service.MemberListResponse;
import com.obmetra.service.NotifyInfo;
import com.obmetra.service.NotifyRequest;
import com.obmetra.service.NotifyResponse;
import com.obmetra.service.PhotoAPIRequest;
import com.obmetra.service.PhotoAPIResponse;
import com.obmetra.service.Response;
import com.obmetra.service.SystemResponse;
import com.obmetra.service.ViewProfileResponse;
import com.obmetra.service.forum.ForumAPIRequest;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.pm.SendFIRequest;
import com.obmetra.service.pm.SendFIResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import roboguice.fragment.RoboFragment;

public class SocialFragment extends RoboFragment implements DialogInterface.OnClickListener {
	/**
	 * Read by the Log.isLoggable checks in the list success hooks below.
	 */
	static final String TAG = SocialFragment.class.getSimpleName();
	/**
	 * Shared by every instance and built once in the static block, so each request body formats
	 * dates the same way: year, month and day digits, a literal T, then the time with milliseconds
	 * and a numeric zone offset.
	 */
	public static final Gson gson; 

	/**
	 * Restored from and saved to the "_TITLE" key of the instance state, and copied to the
	 * platform action bar in onResume when it is not null.
	 */
	private String title;

	/**
	 * Stays null until onActivityCreated casts the Application to GlobalState. Hooks that use it,
	 * such as onFriendInviteSuccess, onSystemSuccess and the photo cache calls, must not run
	 * before that.
	 */
	protected GlobalState globalState;
	
	/**
	 * Created lazily by getDatabaseHelper and released in onDestroy. A null value means this
	 * fragment holds no helper reference.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * The four DAOs are filled in onActivityCreated from one helper. The count and lookup methods
	 * at the end of the class dereference them, so they must be called after that point.
	 */
	protected RuntimeExceptionDao<ConversationListEntry, Integer> conversationListDao = null;
	protected RuntimeExceptionDao<FriendInvitationEntry, Long> friendInvitationDao = null;
	protected RuntimeExceptionDao<MemberInfoEntry, Integer> memberInfoDao = null;
	protected RuntimeExceptionDao<PersonalMessageEntry, Long> pmEntryDao = null;
	/**
	 * Set in onDestroyView. SystemInfoHandler checks it and drops system callbacks that arrive
	 * after the view is gone.
	 */
	protected boolean destroyed = false;
	protected boolean paused = false;

	/**
	 * Shown by uploadPhoto and dismissed by PhotoUploadHandler, on both a parsed result and a
	 * transport failure.
	 */
	ProgressDialog progressDialog;

	AlertDialog errorDialog;
	int errorDialogCount;
	
	/**
	 * Built in onCreate with this fragment as the click listener, so the buttons of the dialogs it
	 * creates call onClick below.
	 */
	protected DialogFactory dialogHelper;
	/**
	 * Holds the last dialog returned by createUploadDialog in onActivityResult.
	 */
	protected AlertDialog uploadDialog;
	static {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
        gson = builder.create();
    }

	/**
	 * Both clients are fetched again in onCreate, after ApiClient.init(getActivity()). The plain
	 * instance is used only for image downloads.
	 */
	ApiClient apiClient = ApiClient.getBaseInstance();
	ApiClient imageClient = ApiClient.getPlainInstance();
	/**
	 * Passed by PhotoLoadedHandler to BinaryHttpResponseHandler as the content types it accepts.
	 * It is assigned in the constructor, before any handler can be built.
	 */
	public final String[] allowedImageTypes;

	public SocialFragment() {
		super();
		AppInitializer.getInstance();
		allowedImageTypes = new String[] {"image/png", "image/jpeg" };
	}

	/**
	 * Replies reach onMemberSuccess or onMemberFailure through MemberRequestHandler, the same as
	 * for setMemberBlocked.
	 */
	public void reportAbuse(int targetId, AbuseInfo abuseInfo) {
		MemberAPIRequest ma = new MemberAPIRequest();
		ma.setMemberId(targetId);
		ma.setAbuseInfo(abuseInfo);
		ma.setAction(MemberAPIRequest.Action.REPORT_ABUSE);
		sendMemberRequest(ma);
	}

	/**
	 * true sends BLOCK and false sends UNBLOCK for the same member id.
	 */
	public void setMemberBlocked(int targetId, boolean blocked) {
		MemberAPIRequest ma = new MemberAPIRequest();
		ma.setMemberId(targetId);
		ma.setAction(blocked ? MemberAPIRequest.Action.BLOCK : MemberAPIRequest.Action.UNBLOCK);
		sendMemberRequest(ma);
	}

	/**
	 * UTF-8 is always supported on the platform, so the catch only exists to satisfy the checked
	 * exception. The text from gson.toJson is posted as UTF-8 bytes with a JSON content type. The same
	 * pattern is used by each send method below.
	 */
	public void sendMemberRequest(MemberAPIRequest request) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(request).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// MemberRequestHandler passes every parsed reply to onMemberSuccess without checking
		// isSuccess, so an override also sees server-side error codes there.
		MemberRequestHandler handler = new MemberRequestHandler(MemberAPIResponse.class);
		apiClient.postAsync(getActivity(), "json/MemberAPIService", byteArrayEntity,
				"application/json;charset=UTF-8", handler);
	}

	/**
	 * FriendInviteHandler keeps the request, so both hooks receive what was sent together with the
	 * outcome.
	 */
	public void sendFriendInvitation(SendFIRequest request) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(request).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		apiClient.postAsync(getActivity(), "json/pm/FIServiceV2/Invite", byteArrayEntity,
				"application/json;charset=UTF-8", new FriendInviteHandler(SendFIResponse.class, request));
	}

	/**
	 * Every forum helper below ends here. A parsed non-success reply is shown as a Snackbar on
	 * getView(), so the fragment still needs its view when the reply arrives.
	 */
	public void sendForumRequest(ForumAPIRequest request) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(request).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ForumHandler handler = new ForumHandler(ForumAPIResponse.class);
		apiClient.postAsync(getActivity(), "json/ForumAPIService", byteArrayEntity,
				"application/json;charset=UTF-8", handler);
	}

	/**
	 * Used by the blog-post helpers. Success goes to onBlogPostSuccess, and a non-success return
	 * code becomes a toast.
	 */
	public void sendBlogPostRequest(BlogPostAPIRequest request) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(request).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BlogPostHandler handler = new BlogPostHandler(BlogPostAPIResponse.class);
		apiClient.postAsync(getActivity(), "json/BlogPostAPIService", byteArrayEntity,
				"application/json;charset=UTF-8", handler);
	}

	/**
	 * Only the action, request id and page number are set. No category, thread or post id is sent
	 * for a category listing.
	 */
	public void listForumCategories(int requestId, int pageNum) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setRequestId(requestId);
		apiRequest.setAction(ForumAPIRequest.Action.LIST_CATEGORY);
		apiRequest.setPageNum(pageNum);
		sendForumRequest(apiRequest);
	}

	/**
	 * The page number and category id are passed through unchanged.
	 */
	public void listForumThreads(int requestId, int pageNum, int categoryId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setRequestId(requestId);
		apiRequest.setAction(ForumAPIRequest.Action.LIST_THREAD);
		apiRequest.setForumCategoryId(categoryId);
		apiRequest.setPageNum(pageNum);
		sendForumRequest(apiRequest);
	}

	public void listForumPosts(int requestId, int pageNum, int categoryId, long threadId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setAction(ForumAPIRequest.Action.LIST_POST);
		apiRequest.setRequestId(requestId);
		apiRequest.setForumCategoryId(categoryId);
		apiRequest.setForumThreadId(threadId);
		apiRequest.setPageNum(pageNum);
		sendForumRequest(apiRequest);
	}
	
	/**
	 * Both like methods send the same LIKE action. Whether a thread or a post is liked depends on
	 * which id field is filled in, the thread id here or the post id in likeForumPost.
	 */
	public void likeForumThread(int requestId, long threadId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setAction(ForumAPIRequest.Action.LIKE);
		apiRequest.setRequestId(requestId);
		apiRequest.setForumThreadId(threadId);
		sendForumRequest(apiRequest);
	}

	/**
	 * Lists who liked one post, selected by post id and paged by pageNum.
	 */
	public void listForumPostLikes(int requestId, int pageNum, long postId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setAction(ForumAPIRequest.Action.LIST_LIKES);
		apiRequest.setRequestId(requestId);
		apiRequest.setPageNum(pageNum);
		apiRequest.setForumPostId(postId);
		sendForumRequest(apiRequest);
	}

	public void likeForumPost(int requestId, long postId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setAction(ForumAPIRequest.Action.LIKE);
		apiRequest.setRequestId(requestId);
		apiRequest.setForumPostId(postId);
		sendForumRequest(apiRequest);
	}
	
	/**
	 * Uses the _WITH_FILTER actions with Filter.MEMBER and puts memberId into the userId field,
	 * while listForumThreads selects by category instead.
	 */
	public void listMemberForumThreads(int requestId, int pageNum, int memberId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setRequestId(requestId);
		apiRequest.setAction(ForumAPIRequest.Action.LIST_THREAD_WITH_FILTER);
		apiRequest.setFilter(ForumAPIRequest.Filter.MEMBER);
		apiRequest.setUserId(memberId);
		apiRequest.setPageNum(pageNum);
		sendForumRequest(apiRequest);
	}

	public void listMemberForumPosts(int requestId, int pageNum, int memberId) {
		ForumAPIRequest apiRequest = new ForumAPIRequest();
		apiRequest.setAction(ForumAPIRequest.Action.LIST_POST_WITH_FILTER);
		apiRequest.setRequestId(requestId);
		apiRequest.setFilter(ForumAPIRequest.Filter.MEMBER);
		apiRequest.setUserId(memberId);
		apiRequest.setPageNum(pageNum);
		sendForumRequest(apiRequest);
	}

	/**
	 * None of the blog-post helpers set a request id, so all of their replies land in the same
	 * onBlogPostSuccess and are told apart only by their content.
	 */
	public void listBlogPostReplies(int pageNum, long postId) {
		BlogPostAPIRequest blogPostAPIRequest = new BlogPostAPIRequest();
		blogPostAPIRequest.setAction(BlogPostAPIRequest.Action.LIST_REPLIES);
		blogPostAPIRequest.setPostId(postId);
		blogPostAPIRequest.setPageNum(pageNum);
		sendBlogPostRequest(blogPostAPIRequest);
	}

	public void listBlogPostLikes(int pageNum, long postId) {
		BlogPostAPIRequest blogPostAPIRequest = new BlogPostAPIRequest();
		blogPostAPIRequest.setAction(BlogPostAPIRequest.Action.LIST_LIKES);
		blogPostAPIRequest.setPostId(postId);
		blogPostAPIRequest.setPageNum(pageNum);
		sendBlogPostRequest(blogPostAPIRequest);
	}

	public void likeBlogPost(long postId) {
		BlogPostAPIRequest blogPostAPIRequest = new BlogPostAPIRequest();
		blogPostAPIRequest.setAction(BlogPostAPIRequest.Action.LIKE);
		blogPostAPIRequest.setPostId(postId);
		sendBlogPostRequest(blogPostAPIRequest);
	}
	
	/**
	 * The content is sent exactly as given, with no trimming or blank check.
	 */
	public void replyBlogPost(long postId, String content) {
		BlogPostAPIRequest blogPostAPIRequest = new BlogPostAPIRequest();
		blogPostAPIRequest.setAction(BlogPostAPIRequest.Action.REPLY);
		blogPostAPIRequest.setPostId(postId);
		blogPostAPIRequest.setContent(content);
		sendBlogPostRequest(blogPostAPIRequest);
	}

	/**
	 * INVISIBLE keeps each view's layout space, while hideViews uses GONE and frees it. A null
	 * element in the array throws.
	 */
	protected void makeViewsInvisible(View... views) {
		for (int i=0; i<views.length; i++) {
			views[i].setVisibility(View.INVISIBLE);
		}
	}

	protected void hideViews(View... views) {
		for (int i=0; i<views.length; i++) {
			views[i].setVisibility(View.GONE);
		}
	}

	protected void showViews(View... views) {
		for (int i=0; i<views.length; i++) {
			views[i].setVisibility(View.VISIBLE);
		}
	}

	protected void setGroupBackground(ViewGroup vg, Drawable bitmapDrawable) {
		for (int i=0; i<vg.getChildCount(); i++) {
			vg.setBackground(bitmapDrawable);
		}
	}

	/**
	 * Delegates to getView(), which is null outside the span between onCreateView and
	 * onDestroyView, so calling it then throws.
	 */
	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected Activity getHostActivity() {
		return getActivity();
	}

	/**
	 * A GET with no body. The reply goes through SystemInfoHandler, which drops it once destroyed
	 * is set.
	 */
	public void loadSystemInfo() {
		SystemInfoHandler systemInfoHandler = new SystemInfoHandler(SystemResponse.class);
		apiClient.getAsync("json/SystemService", systemInfoHandler);
	}

	/**
	 * This is the one handler that checks destroyed. It does not check isSuccess before calling
	 * onSystemSuccess.
	 */
	public final class SystemInfoHandler extends TypedResponseHandler {
		public SystemInfoHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			if (!destroyed) {
				onSystemSuccess((SystemResponse) response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			if (!destroyed) {
				onSystemFailure(statusCode, headers, throwable, responseBody);
			}
		}
	}

	/**
	 * The cast truncates, so 128.9 becomes 128 and gets white text.
	 */
	public void setTextColorForBackground(TextView textView, float luminance) {
		setTextColorForBackground(textView, (int) luminance);
	}

	public void setTextColorForBackground(TextView textView, int luminance) {	
		// Values above 128 get black text and values of 128 or less get white, so 200 gives black
		// and 100 gives white. getActivity() must be non-null here.
		if(luminance > 128) {
			textView.setTextColor(getActivity().getResources().getColor(R.color.black));
		} else {
			textView.setTextColor(getActivity().getResources().getColor(R.color.white));
		}
	}

	/**
	 * Each view gets its own AlphaAnimation, from transparent to opaque over 1000 ms with no
	 * repeat. setAnimation followed by startNow starts it without calling startAnimation.
	 */
	public void fadeInViews(View... views) {
		for (int i=0;i<views.length; i++) {
			Animation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(1000);
			animation.setRepeatCount(0);
			views[i].setAnimation(animation);
			animation.startNow();
		}		
	}

	/**
	 * The neutral button has a null listener, so pressing it only closes the dialog. The builder
	 * uses getActivity(), so the fragment must be attached.
	 */
	protected void showAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNeutralButton(R.string.confirm, null);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Showing alert dialog: ");
		stringBuilder.append(message);
		alertDialogBuilder.create().show();
	}

	protected void showAlertById(int messageResId) {
		showAlert(getString(messageResId));
	}

	/**
	 * OpenHelperManager counts its users, so each getHelper here is matched by the single
	 * releaseHelper in onDestroy. After that release the field is null, and the next call obtains
	 * a fresh helper.
	 */
	protected DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * The criteria are posted as the JSON body to basePath plus "/" plus the page, so basePath "a"
	 * with page 3 posts to "a/3". The reply goes through MemberListHandler.
	 */
	public void searchMembers(String basePath, int page, MemberSearchCriteriaRequest memberSearchCriteriaRequest) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(memberSearchCriteriaRequest).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MemberListHandler handler = new MemberListHandler(MemberListResponse.class);
		apiClient.postAsync(getActivity(), basePath + "/" + page, byteArrayEntity,
				"application/json;charset=UTF-8", handler);
	}

	/**
	 * Uses the same path scheme as searchMembers but as a GET with no body.
	 */
	public void loadMemberList(String basePath, int page) {
		MemberListHandler memberListHandler = new MemberListHandler(MemberListResponse.class);
		apiClient.getAsync (basePath + "/" + page, memberListHandler);
	}

	/**
	 * Only a reply with isSuccess reaches onMemberListSuccess. A non-success reply calls no hook
	 * and shows no message.
	 */
	public final class MemberListHandler extends TypedResponseHandler {

		public MemberListHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			if (response.isSuccess()) {
				onMemberListSuccess((MemberListResponse) response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onMemberListFailure(statusCode, headers, throwable, responseBody);
		}
	}

	public final class FriendInviteHandler extends TypedResponseHandler {
		private SendFIRequest request;

		public FriendInviteHandler(Class<? extends Response> responseClass, SendFIRequest fIRequest)
		{
			super(responseClass);
			this.request = fIRequest;
		}

		@Override
		public void onResult(Response response) {
			onFriendInviteSuccess(request, (SendFIResponse) response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onFriendInviteFailure(request, statusCode, headers, throwable, responseBody);
		}

	}

	/**
	 * Calls into globalState, so onActivityCreated must have run first.
	 */
	public void onFriendInviteSuccess(SendFIRequest request, SendFIResponse response) {
		String.format("onSigninRequestSuccess");
		globalState.onTimerTick();
	}

	public void onFriendInviteFailure(SendFIRequest request, int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onSigninRequestFailure");
		// A status code of 0 means no HTTP status was received. That case goes to the server error
		// dialog, which appears at most once until the count is reset. Any other code shows a long
		// toast.
		if (statusCode == 0) {
			showServerErrorDialog();
		} else {
			Toast.makeText(getHostActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * App config is saved into globalState only when the reply carries it, and a null config
	 * leaves the saved one untouched.
	 */
	public void onSystemSuccess(SystemResponse response) {
		String.format("onSystemInfoSuccess");
		if (response.getPromotionInfo() != null) {
			String.format("promotionInfoIsNotNull");
		}
		if (response.getAppConfigInfo() != null) {
			globalState.saveAppConfigInfo(response.getAppConfigInfo());
		}
	}

	public void onSystemFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onSystemInfoFailure");
	}

	/**
	 * Uses the same policy as onFriendInviteFailure: a dialog for status 0 and a toast otherwise.
	 */
	public void onNotifyFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onBlogPostAPIFailure");
		if (statusCode == 0) {
			showServerErrorDialog();
		} else {
			Toast.makeText(getHostActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void onNotifySuccess(NotifyResponse response) {
		String.format("onBlogPostAPISuccess");
		if (response.getNotifyInfos() != null) {
			int i = 0;
			for (NotifyInfo m : response.getNotifyInfos()) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					String.format("m[%d]=[%s]", i++, m);
				}
			}
		}
	}

	/**
	 * Unlike the other failure hooks this one only shows toasts. In the unreachable branch the
	 * status code appended to the text is 0, giving "Server Unreachable0".
	 */
	public void onForumFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onBlogPostAPIFailure");
		if (statusCode == 0) {
			Toast.makeText(getActivity(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
		}
	}
	
	public void onForumSuccess(ForumAPIResponse response) {
		String.format("onBlogPostAPISuccess");
	}
	
	/**
	 * Reached only from PhotoUploadHandler.onFailure when the handler holds a bitmap.
	 */
	public void onPhotoUploadFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onSigninRequestFailure");
		if (statusCode == 0) {
			showServerErrorDialog();
		} else {
			Toast.makeText(getHostActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These four photo result hooks have no visible effect by default. Subclasses override the
	 * ones that match how their upload was started.
	 */
	public void onPhotoUploadSuccessWithBitmap(Bitmap bitmap, PhotoAPIResponse photoResponse) {
		String.format("onSigninRequestSuccess");
	}

	public void onPhotoUploadSuccessById(long photoId, String label, PhotoAPIResponse photoResponse) {
		String.format("onSigninRequestSuccess");
	}

	public void onPhotoUploadFailureWithBitmap(Bitmap bitmap, PhotoAPIResponse photoResponse) {
		String.format("onSigninRequestSuccess");
	}

	public void onPhotoUploadFailureById(long photoId, String label, PhotoAPIResponse photoResponse) {
		String.format("onSigninRequestSuccess");
	}

	/**
	 * Uses the same toast policy as onForumFailure.
	 */
	public void onBlogPostFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onBlogPostAPIFailure");
		if (statusCode == 0) {
			Toast.makeText(getActivity(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
		}
		
	}

	public void onBlogPostSuccess(BlogPostAPIResponse response) {
		String.format("onBlogPostAPISuccess");
		if (response.getPosts() != null) {
			int i = 0;
			for (BlogPostInfo m : response.getPosts()) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					String.format("m[%d]=[%s]", i++, m);
				}
			}
		}
	}

	/**
	 * By default the member hooks have no visible effect, so a screen that needs feedback from
	 * block, unblock or report requests must override them.
	 */
	public void onMemberFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onMemberAPIFailure");
	}

	public void onMemberSuccess(MemberAPIResponse response) {
		String.format("onMemberAPISuccess");
	}

	/**
	 * Uses the dialog-or-toast policy for status 0 versus other codes.
	 */
	public void onMemberListFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onMemberListFailure");
		if (statusCode == 0) {
			showServerErrorDialog();
		} else {
			Toast.makeText(getHostActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void onMemberListSuccess(MemberListResponse response) {
		String.format("onMemberListSuccess");
		if (response.getMemberInfoList() != null) {
			int i = 0;
			for (MemberInfo m : response.getMemberInfoList()) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					String.format("m[%d]=[%s]", i++, m);
				}
			}
		}
	}

	/**
	 * Shows the server error dialog, not a progress indicator. It appears only while errorDialogCount
	 * is still zero, and the count rises on every call, so after the first call no further dialog
	 * appears until onCreate or onActivityCreated resets the count to zero. Closing the dialog
	 * through onClick does not reset the count.
	 */
	void showServerErrorDialog() {
		// Without an attached, unfinished activity there is no window to show a dialog in, so
		// nothing appears. The count below still rises in that case.
		if (errorDialogCount == 0 && getActivity() != null && !getActivity().isFinishing() && errorDialog == null) {
			errorDialog = dialogHelper.createServerErrorDialog().show();
		}
		errorDialogCount++;
	}

	/**
	 * Does nothing unless StringUtils.isNotBlank(url) holds. A cache hit calls onSuccess synchronously on the
	 * calling thread, while a miss is delivered later by the async loader.
	 */
	public void loadPhotoByUrl(String url) {
		// The cache key is the same url that onPhotoLoaded writes under, so after one download the
		// next call for that url is served from the cache.
		if (StringUtils.isNotBlank(url)) {
			PhotoLoadedHandler photoHandler = new PhotoLoadedHandler(url);
			byte[] fileData = globalState.readCacheFile(url);
			if (fileData != null) {
				photoHandler.onSuccess(fileData);
			} else {
				imageClient.getAsync(url, photoHandler);
			}			
		}
	}

	public void loadProfilePhoto(MemberInfo memberInfo) {
		// The cache is looked up by the full photo URL. On a miss the thumbnail URL is downloaded
		// instead, and both handlers report through onProfilePhotoLoaded, which writes under the
		// full photo URL.
		if (StringUtils.isNotBlank(memberInfo.getPhotoUrl())) {
			byte[] fileData = globalState.readCacheFile(memberInfo.getPhotoUrl());
			PhotoLoadedHandler photoHandler = new PhotoLoadedHandler(memberInfo, false);
			if (fileData != null) {
				photoHandler.onSuccess(fileData);
			} else {
				imageClient.getAsync(memberInfo.getPhotoTbUrl(), photoHandler);
			}
			// async fetch the larger version anyway
			imageClient.getAsync(memberInfo.getPhotoUrl(), new PhotoLoadedHandler(memberInfo, false));
		}
	}

	public void loadThumbnail(MemberInfo memberInfo) {
		PhotoLoadedHandler photoHandler;
		// The thumbnail is read from and written to the cache under the same thumbnail URL key,
		// the latter through onThumbnailLoaded.
		if (StringUtils.isNotBlank(memberInfo.getPhotoTbUrl())) {
			byte[] fileData = globalState.readCacheFile(memberInfo.getPhotoTbUrl());
			photoHandler = new PhotoLoadedHandler(memberInfo, true);
			if (fileData != null) {
				photoHandler.onSuccess(fileData);
			} else {
				imageClient.getAsync(memberInfo.getPhotoTbUrl(), photoHandler);
			}
		}
	}

	/**
	 * Writes the bytes to the cache under the member's full photo URL. An override that still
	 * wants caching has to call this method.
	 */
	public void onProfilePhotoLoaded(MemberInfo memberInfo, byte[] fileData) {
		String.format("onPhotoSuccess(), MemberInfo.id=[%d], filddData.length", memberInfo.getId(),
				fileData == null ? -1 : fileData.length);
		globalState.writeCacheFile(memberInfo.getPhotoUrl(), fileData);
	}

	/**
	 * Default handler for url-based loads. It caches the bytes under the url that was requested.
	 */
	public void onPhotoLoaded(String url, byte[] fileData) {
		String.format("onPhotoSuccess(), url=[%s], filddData.length=[%d]", url,
				fileData == null ? -1 : fileData.length);
		globalState.writeCacheFile(url, fileData);
	}

	public void onThumbnailLoaded(MemberInfo memberInfo, byte[] fileData) {
		String.format("onThumbnailSuccess(), MemberInfo.id=[%d], filddData.length", memberInfo.getId(),
				fileData == null ? -1 : fileData.length);
		globalState.writeCacheFile(memberInfo.getPhotoTbUrl(), fileData);
	}

	/**
	 * Both view-profile result hooks have no visible effect by default and receive the MemberInfo
	 * the request was made for.
	 */
	public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse response) {
		String.format("onViewProfileRequestSuccess");
	}

	public void onViewProfileError(MemberInfo memberInfo, ViewProfileResponse response) {
		String.format("onViewProfileRequestError");
	}

	/**
	 * Uses the dialog-or-toast policy for status 0 versus other codes.
	 */
	public void onViewProfileFailure(MemberInfo memberInfo, int statusCode, Header[] headers, Throwable throwable, String responseBody) {
		String.format("onViewProfileRequestFailure");
		if (statusCode == 0) {
			showServerErrorDialog();
		} else {
			Toast.makeText(getHostActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
		}
	}

	public void uploadPhoto(Bitmap bitmap, Matrix rotationMatrix, String urlPath) {
		if (bitmap != null) {
			// A null bitmap does nothing: no progress dialog and no request.
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int shortSide = Math.min(w, h);
			int longSide = Math.max(w, h);

			Bitmap rotatedBitmap;
			// Scale down so that the shorter side is at most 800 pixels
			if (shortSide > 800) {
				// For a 1600x1200 bitmap the short side is 1200 and the factor is 800/1200, about
				// 0.667. That gives nw = 1066 and nh = 800, both truncated by the int casts.
				float factor = ((float)800) / shortSide;
				int nh = (int)(h * factor);
				int nw = (int)(w * factor);

				String.format("Factor  = " + factor + " Size = " + nh + " x " + nw);
				rotatedBitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
			} else {
				String.format("No resize needed");
				rotatedBitmap = bitmap;
			}
			// Rotation is applied after scaling. A 90-degree matrix turns the 1066x800 bitmap into
			// 800x1066, while an identity matrix keeps the size.
			rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), rotationMatrix, true);

			String.format("new dimension = %d,%d", rotatedBitmap.getWidth(), rotatedBitmap.getHeight());

			// The bitmap is encoded as JPEG at quality 80 into a buffer pre-sized to 1 MiB that
			// grows if needed. It is then Base64-encoded with DEFAULT flags, which insert line
			// breaks.
			ByteArrayOutputStream os = new ByteArrayOutputStream(1048576);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);

			ApiClient apiClient = ApiClient.getBaseInstance();
			PhotoAPIRequest request = new PhotoAPIRequest(Base64.encodeToString(os.toByteArray(), Base64.DEFAULT));
			request.setAction(PhotoAPIRequest.Action.ADD);

			String json = gson.toJson(request);

			// An indeterminate dialog with an empty title is shown before the post.
			// PhotoUploadHandler closes it on every outcome.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.uploading), true);
			// The handler receives the caller's original bitmap, not the scaled or rotated copy,
			// so the result hooks get back what was passed in.
			PhotoUploadHandler handler = new PhotoUploadHandler(PhotoAPIResponse.class, bitmap);
			apiClient.postJson(getActivity(), urlPath, json, handler);			
		}
	}

	/**
	 * Same as uploadPhoto but with a fixed service path.
	 */
	public void uploadMorePhoto(Bitmap bitmap, Matrix rotationMatrix) {
		uploadPhoto(bitmap, rotationMatrix, "json/uploadMorePhotoService");
	}

	/**
	 * A non-success reply shows the string resource that TypedResponseHandler.getErrorStringRes
	 * picks for its return code.
	 */
	public final class BlogPostHandler extends TypedResponseHandler {
		public BlogPostHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			if (response.isSuccess()) {
				onBlogPostSuccess((BlogPostAPIResponse) response);
			} else {
				Toast.makeText(getHostActivity(), TypedResponseHandler.getErrorStringRes(response.getRtnCode()),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onBlogPostFailure(statusCode, headers, throwable, responseBody);
		}
	}

	/**
	 * A non-success reply shows a Snackbar on getView() instead of a toast.
	 */
	public final class ForumHandler extends TypedResponseHandler {
		public ForumHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			if (response.isSuccess()) {
				onForumSuccess((ForumAPIResponse) response);
			} else {
				Snackbar.make(getView(), TypedResponseHandler.getErrorStringRes(response.getRtnCode()), Snackbar.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onForumFailure(statusCode, headers, throwable, responseBody);
		}
	}

	public final class NotifyHandler extends TypedResponseHandler {
		public NotifyHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			if (response.isSuccess()) {
				onNotifySuccess((NotifyResponse) response);
			} else {
				Toast.makeText(getHostActivity(), TypedResponseHandler.getErrorStringRes(response.getRtnCode()),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onNotifyFailure(statusCode, headers, throwable, responseBody);
		}

	}

	/**
	 * There is no isSuccess branch; each parsed reply goes to onMemberSuccess.
	 */
	public final class MemberRequestHandler extends TypedResponseHandler {
		public MemberRequestHandler(Class<? extends Response> responseClass) {
			super(responseClass);
		}

		@Override
		public void onResult(Response response) {
			onMemberSuccess((MemberAPIResponse) response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onMemberFailure(statusCode, headers, throwable, responseBody);
		}
	}

	/**
	 * Carries the MemberInfo given when the request was made and hands it back to each of the
	 * three view-profile hooks.
	 */
	public final class ViewProfileHandler extends TypedResponseHandler {

		private MemberInfo member;
		private boolean grantTokens;

		public ViewProfileHandler(Class<? extends Response> responseClass, MemberInfo target) {
			super(responseClass);
			this.member = target;
		}

		@Override
		public void onResult(Response response) {
			ViewProfileResponse vpr = (ViewProfileResponse) response;
			// A null reply and a non-success reply both go to onViewProfileError with the same
			// member.
			if (response != null  &&  response.isSuccess()) {
				if (grantTokens) {
					globalState.saveTokenCounts(vpr.getFreeToken(), vpr.getReferalToken());
				}											
				onViewProfileSuccess(member, vpr);
			} else {
				onViewProfileError(member, vpr);
			}					
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			onViewProfileFailure(member, statusCode, headers, throwable, responseBody);
		}
	}

	/**
	 * Chooses the bitmap-based hooks when bitmap is set and the id-based hooks when photoId is
	 * set. The constructor sets photoId to null, so uploads started by uploadPhoto take the bitmap
	 * branches.
	 */
	public final class PhotoUploadHandler extends TypedResponseHandler {
		String label;
		Bitmap bitmap;
		Long photoId;

		public PhotoUploadHandler(Class<? extends Response> responseClass, Bitmap bitmap) {
			super(responseClass);
			this.bitmap = bitmap;
			photoId = null;
		}

		@Override
		public void onResult(Response response) {
			// The progress dialog is closed before any hook runs, on success and on server-side
			// error alike.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response.isSuccess()) {
				if (bitmap != null) {
					onPhotoUploadSuccessWithBitmap(bitmap, (PhotoAPIResponse) response);
				} else if (photoId != null) {
					onPhotoUploadSuccessById(photoId, label, (PhotoAPIResponse) response);
				}
			} else {
				if (bitmap != null) {
					onPhotoUploadFailureWithBitmap(bitmap, (PhotoAPIResponse) response);
				} else if (photoId != null) {
					onPhotoUploadFailureById(photoId, label, (PhotoAPIResponse) response);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (bitmap != null) {
				onPhotoUploadFailure(statusCode, headers, throwable, responseBody);
			} else if (photoId != null) {
				
			}
		}
	}

	// Passes downloaded image data on to the matching photo callback
	public class PhotoLoadedHandler extends BinaryHttpResponseHandler {
		/**
		 * A non-null member selects member mode, in which thumbnail chooses between the thumbnail
		 * and profile hooks. Otherwise the handler works in url mode.
		 */
		MemberInfo member;
		boolean thumbnail;
		String url;

		/**
		 * The other two constructors chain here with allowedImageTypes.
		 */
		public PhotoLoadedHandler(String[] allowedTypes) {
			super(allowedTypes);
		}

		public PhotoLoadedHandler(MemberInfo member, boolean thumbnail) {
			this(allowedImageTypes);
			this.member = member;
			this.thumbnail = thumbnail;
		}

		public PhotoLoadedHandler(String url) {
			this(allowedImageTypes);
			this.url = url;
		}

		@Override
		public void onSuccess(byte[] fileData) {
			String.format("ImageResponseHandler.onSuccess()");
			// The cache hits in the load methods also arrive here directly, so cached and
			// downloaded bytes take the same route.
			if (member != null) {
				if (thumbnail) {
					onThumbnailLoaded(member, fileData);
				} else {
					onProfilePhotoLoaded(member, fileData);
				}
			} else {
				onPhotoLoaded(url, fileData);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody) {
			// A failed download calls no hook and leaves the cache untouched.
			String.format("ImageResponseHandler.onFailure()");
		}
	}

	/**
	 * Must run before any DAO query or globalState use. It also resets errorDialogCount, so the
	 * server error dialog can appear once more.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		globalState = (GlobalState) getActivity().getApplication();
		
		memberInfoDao = getDatabaseHelper().getMemberInfoDao();
		pmEntryDao = getDatabaseHelper().getPmEntryDao();
		conversationListDao = getDatabaseHelper().getConversationListDao();
		friendInvitationDao = getDatabaseHelper().getFIEntryDao();
		errorDialogCount = 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns null when the host is not an AppCompatActivity or has no support action bar.
	 * onResume uses the platform action bar instead.
	 */
	public androidx.appcompat.app.ActionBar getActionBarCompat() {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity instanceof AppCompatActivity) {
			return ((AppCompatActivity) fragmentActivity).getSupportActionBar();
		}
		return null;
	}

	/**
	 * The fragment is the listener handed to DialogFactory. Only the error dialog is dismissed
	 * here, and its reference is cleared so showServerErrorDialog may create another.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When errorDialog is null, equals returns false, so clicks from other dialogs built by
		// DialogFactory pass through without being dismissed here.
		if (dialog.equals(errorDialog)) {
			dialog.dismiss();
			errorDialog = null;
		}
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The helper is released only if getDatabaseHelper obtained one, which keeps
		// OpenHelperManager's usage count balanced.
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public void onDestroyView() {
		// From this point SystemInfoHandler discards its callbacks.
		super.onDestroyView();
		destroyed = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ApiClient.init runs with the activity before both client instances are fetched again.
		ApiClient.init(getActivity());
		apiClient = ApiClient.getBaseInstance();
		imageClient = ApiClient.getPlainInstance();
		
		AppInitializer.getInstance();
		if (savedInstanceState != null) {
			// If the saved state has no "_TITLE" key, the current title is kept as the default.
			title = savedInstanceState.getString("_TITLE", title);
		}
		errorDialogCount = 0;
		// Passing this as the listener routes the error dialog's button to onClick above.
		dialogHelper = new DialogFactory(getActivity(), this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("_TITLE", title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is the platform action bar, so with an AppCompat support bar it may be null. A null
		// title leaves whatever the bar already shows.
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			if (getTitle() != null) {
				actionBar.setTitle(getTitle());
			}
		}
	}
	
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other request code is ignored.
		if (requestCode == 1) {
			Uri selectedImage;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				// Get the Uri of the selected file
				selectedImage = intent.getData();
			} else {
				selectedImage = null;
			}
			if (selectedImage != null) {				
				try {
					// Opening the stream checks that the Uri can be opened. FileNotFoundException
					// shows its message and stops before any decoding.
					getActivity().getContentResolver().openInputStream(selectedImage);
				} catch (FileNotFoundException e) {
					Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				Bitmap compressedBitmap = null;
				try {
					// An IOException leaves the bitmap null, and that is handled just below.
					compressedBitmap = BitmapUtils.loadBitmapScaledToSize(getActivity(), selectedImage, 800);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A picture that cannot be read or decoded gives no bitmap: that is told, and no dialog opens.
				if (compressedBitmap == null) {
					Toast.makeText(getActivity(), R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
					return;
				}

				String path = BitmapUtils.getRealPathFromUri(getActivity(), selectedImage);
				String.format("Path = %s", path);

				// Without a file path the matrix stays the identity, so the image is uploaded
				// unrotated.
				int rotation = 0;
				Matrix rotationMatrix = new Matrix();
				if (path != null) {
					int exifRotation = BitmapUtils.getExifRotation(path, rotation);
					rotationMatrix.postRotate(exifRotation);	
				}

				Bitmap previewBitmap = null;

				try {
					previewBitmap = BitmapUtils.loadBitmapScaledToSize(getActivity(), selectedImage, 800);
				} catch (IOException e) {
					e.printStackTrace();
				}

				String sizeInfo = "onActivityResult: width = " + compressedBitmap.getWidth() + ", Height = " + compressedBitmap.getHeight();
				// Both sides must be at least 480. An 800x450 bitmap fails, so the error text is
				// shown and the upload button is disabled.
				boolean validSize = compressedBitmap.getWidth() >= 480 && compressedBitmap.getHeight() >= 480;
				uploadDialog = createUploadDialog(previewBitmap, validSize, compressedBitmap, rotationMatrix);
				
				uploadDialog.show();
			}
		}
	}

	/**
	 * The positive button passes the bitmap and matrix to onUploadConfirmed, and the negative
	 * button passes two nulls, so an override must treat nulls as a cancel.
	 */
	public AlertDialog createUploadDialog(Bitmap previewBitmap, boolean validSize, Bitmap finalCompressedBitmap, Matrix finalRotationMatrix) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.upload_photo_dialog, null);

		ImageView imgUploadPhotoPreview = (ImageView) dialogView.findViewById(R.id.imgUploadPhotoPreview);

		TextView txtError = (TextView) dialogView.findViewById(R.id.txt_error);

		// The error line is visible only when the size check failed.
		if (validSize) {
			txtError.setVisibility(View.GONE);
		} else {
			txtError.setVisibility(View.VISIBLE);
		}

		imgUploadPhotoPreview.setImageBitmap(previewBitmap);
		imgUploadPhotoPreview.postInvalidate();

		alertDialogBuilder.setTitle(R.string.menu_profile_upload_photo)
				.setView(dialogView)
				.setPositiveButton(R.string.upload, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
						onUploadConfirmed(finalCompressedBitmap, finalRotationMatrix);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						onUploadConfirmed(null, null);
					}
				});
		// The positive button is enabled in an OnShowListener because AlertDialog.getButton
		// returns null until the dialog has been shown.
		final AlertDialog dialog = alertDialogBuilder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(validSize);
			}
		});
		return dialog;

	}

	/**
	 * The default does nothing. Subclasses override it, typically by passing a non-null bitmap on
	 * to uploadPhoto or uploadMorePhoto.
	 */
	public void onUploadConfirmed(Bitmap finalCompressedBitmap, Matrix finalRotationMatrix) {
	}

	/**
	 * Starts the listing from id 0.
	 */
	public void loadNotifications() {
		listNotifications(0);
	}

	public void listNotifications(int startId) {
		NotifyRequest request = new NotifyRequest();
		request.setAction(NotifyRequest.Action.LIST);
		request.setListFromId(startId);
		sendNotifyRequest(request);
	}

	/**
	 * A SYNC request sets no start id.
	 */
	public void syncNotifications() {
		NotifyRequest request = new NotifyRequest();
		request.setAction(NotifyRequest.Action.SYNC);
		sendNotifyRequest(request);
	}

	/**
	 * Replies go through NotifyHandler to onNotifySuccess, or produce a toast for a non-success
	 * return code.
	 */
	public void sendNotifyRequest(NotifyRequest request) {
		ByteArrayEntity byteArrayEntity = null;
		try {
			byteArrayEntity = new ByteArrayEntity(gson.toJson(request).toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		NotifyHandler handler = new NotifyHandler(NotifyResponse.class);
		apiClient.postAsync(getActivity(), "json/NotifyService", byteArrayEntity,
				"application/json;charset=UTF-8", handler);
	}

	/**
	 * The target is not part of the path. It is only handed back to the hooks by
	 * ViewProfileHandler.
	 */
	public void loadProfile(MemberInfo targetMemberInfo) {
		ViewProfileHandler vpHandler = new ViewProfileHandler(ViewProfileResponse.class, targetMemberInfo);
		apiClient.getAsync("json/viewProfileService", vpHandler);
	}

	/**
	 * The id goes into both the path and a fresh MemberInfo, so 42 requests
	 * "json/viewProfileService/42" with a member that has only its id set.
	 */
	public void loadProfileById(int userId) {
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.setId(userId);
		ViewProfileHandler vpHandler = new ViewProfileHandler(ViewProfileResponse.class, memberInfo);
		apiClient.getAsync("json/viewProfileService/" + userId, vpHandler);
	}

	/**
	 * Counts invitation rows whose readTime is null. A SQLException is printed and the method
	 * returns 0.
	 */
	public long getNewFriendInvitationCount() {
		long countOf = 0;
		String msg = String.format("getNewFICount()");
		try {
			countOf = friendInvitationDao.queryBuilder().where().isNull("readTime").countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf;
	}

	/**
	 * Counts all message rows with a null readTime. A SQLException gives 0.
	 */
	public long getNewPersonalMessageCount() {
		long countOf = 0;
		String msg = String.format("getNewPMCount()");
		try {
			countOf = pmEntryDao.queryBuilder().where().isNull("readTime").countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf;
	}

	/**
	 * Orders rows by id descending and filters on member_id, then takes the first row. The
	 * iterator is closed in finally. The result is null when no row matches or the query fails.
	 */
	public PersonalMessageEntry getLatestPersonalMessage(int friendId) {
		PersonalMessageEntry entry = null;
		try {
			CloseableIterator<PersonalMessageEntry> iterator = pmEntryDao.queryBuilder().orderBy("id", false)
					.where().eq("member_id", friendId).iterator();
			try {
				if (iterator.hasNext()) {
					entry =  iterator.next();
					String msg = String.format("%s", entry.getContent());
				}
			} finally {
				iterator.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Filters unread rows on sender_id, not the member_id column used by getLatestPersonalMessage.
	 * A SQLException gives 0.
	 */
	public long getNewPersonalMessageCountFrom(int friendId) {
		long countOf = 0;
		String msg = String.format("getNewPMCount()");
		try {
			countOf = pmEntryDao.queryBuilder().where().isNull("readTime")
					.and().eq("sender_id", friendId).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf;
	}
}
