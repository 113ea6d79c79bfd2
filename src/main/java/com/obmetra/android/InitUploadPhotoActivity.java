/*
 * Second onboarding step: shows the member's photo status and sets a profile photo, either picked
 * by the user or fetched from the account they signed in with. onCreate wires the buttons and
 * starts a Google+ fetch when the sign-in type is 1, or a Facebook fetch for any other value.
 * onStart makes sure a local MemberInfoEntry row exists for the user. Fetched image bytes reach
 * responseHandler, which shows a rounded preview and calls uploadProfilePhoto. The overridden
 * upload and thumbnail callbacks then update the cached user, the local entry and the image.
 * Confirm and skip both open the main tabbed screen.
 */
package com.obmetra.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.model.people.Person;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIResponse;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class InitUploadPhotoActivity extends OrmLiteFragmentActivity{
	static final String LOG_TAG = InitUploadPhotoActivity.class.getSimpleName();
	private View selectNewButton;
	private View selectButton;
	private View cancelButton;
	private View deleteButton;
	private View confirmButton;
	private TextView moreInfoText;
	private View skipButton;

	ImageView photoImage;

	static {
		com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
		builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		builder.create();
	}

	@Override
	public void onUploadPhotoConfirmed(Bitmap cropped, Matrix matrix, FaceDetector.Face[] faces) {
		// A null crop uploads nothing. Missing face data is passed as a count of -1, otherwise as
		// the number of faces found.
		if (cropped != null) {
			uploadProfilePhoto(cropped, matrix, faces == null ? -1 : faces.length);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(globalState.getSignInType() == 1) {
			googlePlusHelper.connect();
		}

		Integer memberId = globalState.getUserId();
		// createIfNotExists inserts this row only when no row exists for the member. refresh then
		// loads the stored values over the null and 0 given here.
		memberInfoEntry = new MemberInfoEntry(memberId, null, 0);

		memberInfoDao.createIfNotExists(memberInfoEntry);
		memberInfoDao.refresh(memberInfoEntry);

		// The delete button is hidden in every status case below.
		deleteButton.setVisibility(View.GONE);

		String photoStatus = "";
		memberInfo = globalState.getAppUser();
		// An empty thumbnail URL counts as incomplete. Otherwise the photo is completed if
		// approved, and pending approval if not.
		if(memberInfo != null && !StringUtils.isEmpty(memberInfo.getPhotoTbUrl())) {
			if(memberInfo.isPhotoApproved()) { // the photo was approved
				photoStatus = getString(R.string.completed);
			} else { // pending approval
				photoStatus = getString(R.string.pending_approval);
				deleteButton.setVisibility(View.GONE);
			}
		} else { // incomplete
			photoStatus = getString(R.string.incomplete);
		}
		((TextView) findViewById(R.id.txtPhotoStatus)).setText(photoStatus);
		globalState.syncProfileWithoutCallback();
	}

	@Override
	public void onPhotoUploadRejected(Bitmap cropped, PhotoAPIResponse response) {
		// The errors are joined one per line; a null list gives an empty message.
		List<String> errors = response.getErrors();
		String message = "";
		if (errors != null) {
			int count = 0;
			for (String error : response.getErrors()) {
				if (count > 0) {
					error = "\n" + error;
				}
				message += error;
				count++;
			}
		}
		showComplaint(message);
	}

	@Override
	public void onPhotoUploadSuccess(Bitmap cropped, PhotoAPIResponse response) {
		super.onPhotoUploadSuccess(cropped, response);
		// The check uses the full photo URL, but the thumbnail URL is the one loaded.
		if (response != null && StringUtils.isNotBlank(response.getPhotoUrl())) {
			// update the form
			String url = response.getPhotoTbUrl();
			String.format("update photo after upload success");
			loadImage(url);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(googlePlusHelper != null) {
			googlePlusHelper.disconnect();
		}
	}

	GooglePlusHelper googlePlusHelper;
	Person person;

	FacebookProfileFetcher facebookProfileFetcher;

	MemberInfo memberInfo;
	MemberInfoEntry memberInfoEntry;

	/**
	 * Runs from the Google+ sign-in callback and keeps the URL in imageUrl, which responseHandler
	 * later compares against.
	 */
	void fetchGooglePlusPhoto() {
		person = googlePlusHelper.getPerson();
		imageUrl = person.getImage().getUrl();

		String.format("hasImage = %s", person.hasImage());
		if(person.hasImage() && StringUtils.isNotBlank(imageUrl)) {
			// Everything from the first '?' on is dropped, so "a?b" becomes "a".
			imageUrl = imageUrl.split("\\?")[0];
			apiClient.getAsync(imageUrl, responseHandler);
		}
	}

	void handleGraphUserPicture(JSONObject graphUser) {
		if (graphUser == null) {
			return;
		}
		String.format("onGraphUserPictureRetrieved: %s", graphUser.toString());
		try {
			// A silhouette picture skips the fetch. A missing picture or data key throws
			// JSONException, which is caught, and nothing is fetched.
			boolean isSilhouette = graphUser.getJSONObject("picture").getJSONObject("data").getBoolean("is_silhouette");
			if(!isSilhouette) {
				imageUrl = graphUser.getJSONObject("picture").getJSONObject("data").getString("url");
				String dataUrlMessage = "data.url = : " + imageUrl;

				if(StringUtils.isNotBlank(imageUrl)) {
					// The request goes to the fetcher's picture URL; the data.url value read above
					// only decides whether to fetch and is kept for the known-photo check.
					String url = facebookProfileFetcher.getPictureUrl();
					String urlMessage = "onGraphUserPictureRetrieved: url = " + url;
					apiClient.getAsync(url, responseHandler);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The plain client is used for the absolute provider URLs, unlike the base client used for
	 * relative service paths.
	 */
	ApiClient apiClient = ApiClient.getPlainInstance();
	String imageUrl;

	/**
	 * One handler serves both the Google+ and the Facebook fetch.
	 */
	BinaryHttpResponseHandler responseHandler = new BinaryHttpResponseHandler() {
		@Override
		public void onSuccess(byte[] data) {
			if(data != null) {
				String.format("get google plus image success. length = %d", data.length);
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);

				// isKnownPhoto is given imageUrl, which both fetch paths set before their request.
				// A matching image is not shown or uploaded.
				if(! GooglePlusHelper.isKnownPhoto(imageUrl, data)) {
					Bitmap roundedPhotoTb = BitmapUtils.toRoundedCorners(bm);
					photoImage.setImageBitmap(roundedPhotoTb);
					photoImage.postInvalidate();
					fadeInViews(photoImage);

					FaceDetector.Face[] faces = BitmapUtils.detectFaces(bm, 20);
					String facesMessage = "createUploadPhotoDialog: faces = " + faces.length;
					// A null face array becomes -1, the same convention as onUploadPhotoConfirmed.
					int faceCount = faces == null ? -1 : faces.length;

					// The full decoded bitmap is uploaded with no transform matrix.
					uploadProfilePhoto(bm, null, faceCount);
				} else {
					String.format("Default photo, don't use it.");
				}
			} else {
				String.format("get google plus image onsuccess, data is null");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] binaryData, Throwable error) {
			String.format("failed to get image, statusCode = %d", statusCode);
		}
	};

	/**
	 * Updates the cached user and the entry in memory only; the entry is persisted in
	 * onThumbnailSuccess. Select is then swapped for select-new and confirm.
	 */
	@Override
	public void onUrlPhotoSuccess(String url, byte[] data) {
		super.onUrlPhotoSuccess(url, data);
		memberInfo = globalState.getAppUser();
		memberInfo.setPhotoTb(data);
		memberInfo.setPhotoTbUrl(url);
		String.format("update photo success");

		memberInfoEntry.setPhotoTbUrl(url);
		memberInfoEntry.setPhotoTb(data);

		byte[] photoTb = memberInfo.getPhotoTb();
		if(photoTb != null) {
			Bitmap photoBm = BitmapUtils.decodeBytes(photoTb);
			photoImage.setImageBitmap(photoBm);
			photoImage.postInvalidate();
		}

		showViews(selectNewButton, confirmButton);
		hideViews(selectButton);
	}

	@Override
	public void onThumbnailSuccess(MemberInfo memberInfo, byte[] data) {
		// Identity check: any thumbnail for a MemberInfo object other than the one held now is
		// ignored, for example after onUrlPhotoSuccess has replaced it with a fresh getAppUser
		// result.
		if(memberInfo != this.memberInfo) {
			return;
		}
		if(data != null) {
			this.memberInfo.setPhotoTb(data);

			memberInfoEntry.setPhotoTbUrl(this.memberInfo.getPhotoTbUrl());
			memberInfoEntry.setPhotoTb(data);

			// The local row is written only here, once thumbnail bytes have arrived.
			memberInfoDao.update(memberInfoEntry);

			Bitmap roundedPhotoTb = BitmapUtils.toRoundedCorners(
					BitmapFactory.decodeByteArray(this.memberInfo.getPhotoTb(), 0, this.memberInfo.getPhotoTb().length));
			photoImage.setImageBitmap(roundedPhotoTb);
			photoImage.postInvalidate();
			fadeInViews(photoImage);
		} else {
			asActivity();
			Toast.makeText(this, "unable to get photo", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalState.trackScreenView("/" + InitUploadPhotoActivity.class.getSimpleName());

		this.setContentView(R.layout.init_upload_photo);
		selectNewButton = findViewById(R.id.btnSelectNew);
		selectButton = findViewById(R.id.btnSelect);
		cancelButton = findViewById(R.id.btnCancel);
		deleteButton = findViewById(R.id.btnDelete);
		skipButton = findViewById(R.id.btnSkipNow);
		confirmButton = findViewById(R.id.btnConfirmAndDone);
		// Select-new and confirm stay hidden until onUrlPhotoSuccess shows them.
		hideViews(selectNewButton);
		hideViews(confirmButton);

		moreInfoText = this.findViewById(R.id.txtMoreAboutUploadPhoto);

		photoImage = findViewById(R.id.imgProfilePhotoTb);
		AppInitializer.getInstance();

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm and skip lead to the same screen; cancel below just finishes without
				// opening anything.
				Intent intent = new Intent(InitUploadPhotoActivity.this, TabbedMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFileChooser();
			}
		});

		selectNewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFileChooser();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InitUploadPhotoActivity.this, TabbedMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		moreInfoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page URL is the server_base_url resource followed by a fixed path.
				startActivity(WebActivity.createIntent(getApplicationContext(),
						getString(R.string.server_base_url) + "m/staticpage/aboutuploadphoto",
						getString(R.string.upload_photo)));
			}
		});

		// The Google+ client is only built here. onStart connects it, and fetchGooglePlusPhoto
		// runs once sign-in completes. The Facebook fetch starts at once.
		if(globalState.getSignInType() == 1) {
			googlePlusHelper = new GooglePlusHelper(this);
			googlePlusHelper.setSignInCallback(new GooglePlusHelper.SignInCallback() {
				@Override
				public void onSignedIn() {
					fetchGooglePlusPhoto();
				}
			});
			googlePlusHelper.buildClient();
		} else {
			facebookProfileFetcher = new FacebookProfileFetcher();
			facebookProfileFetcher.fetchProfile(new ResultListener<JSONObject>() {
				@Override
				public void onResult(JSONObject jsonObject) {
					handleGraphUserPicture(jsonObject);
				}
			});
		}
	}
}
