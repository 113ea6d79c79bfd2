/*
 * Lets the member view, replace or delete the profile photo. onStart loads the cached
 * MemberInfoEntry, shows the cached thumbnail, offers delete only when such a thumbnail exists,
 * and sets the status text to incomplete, completed or pending approval. The select button checks
 * READ_EXTERNAL_STORAGE on API 23 and later before opening the file chooser. A confirmed photo is
 * sent through uploadProfilePhoto along with its face count. After a successful upload, loadImage
 * fetches the thumbnail URL, and onUrlPhotoSuccess copies the result into memberInfo, globalState
 * and the cached entry. deletePhoto posts a DELETE request as JSON and, on success, clears the
 * cached thumbnail in the database.
 */
package com.obmetra.android.profile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.a.R;
import com.obmetra.android.WebActivity;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIRequest;
import com.obmetra.service.PhotoAPIResponse;

import java.util.List;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

public class UploadPhotoActivity extends OrmLiteFragmentActivity {

    /**
     * A shared Gson built once in the static block below and used for both request and response
     * JSON in deletePhoto.
     */
    public static final com.google.gson.Gson jsonMapper;

    static {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        // The pattern applies to every Date field this mapper writes or parses.
        builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
        jsonMapper = builder.create();
    }

    static final String TAG = UploadPhotoActivity.class.getSimpleName();

    final static String logTag = TAG;


    private View selectButton;
    private View cancelButton;
    private View deleteButton;
    private TextView aboutText;


    private void deletePhoto() {
        PhotoAPIRequest req = new PhotoAPIRequest(PhotoAPIRequest.Action.DELETE);
        String data = jsonMapper.toJson(req);
        // The dialog is indeterminate and is held in a final local so that both response handlers
        // can dismiss it.
        final ProgressDialog progress = ProgressDialog.show(this, "", "in progress", true);

        ApiClient client = ApiClient.getBaseInstance();
        client.postJson(this, "json/uploadPhotoService", data, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String result) {
                // A null body shows no toast, but the dialog is still dismissed.
                if (result != null) {
                    PhotoAPIResponse res = jsonMapper.fromJson(result, PhotoAPIResponse.class);
                    if (res != null && res.isSuccess()) {
                        Toast.makeText(getApplicationContext(), "Delete Success", Toast.LENGTH_SHORT).show();
                        // On success the cached entry is cleared and saved, but photoView keeps
                        // showing the old image.
                        memberInfoEntry.setPhotoTb(null);
                        memberInfoEntry.setPhotoTbUrl(null);
                        memberInfoDao.update(memberInfoEntry);

                    } else {
                        // A response that cannot be parsed shows "Delete Failed"; a parsed failure
                        // shows the server's reason.
                        String response = res == null ? "Delete Failed" : res.getReason();
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    }
                }
                progress.dismiss();
            }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				Toast.makeText(getApplicationContext(), "Delete Failed", Toast.LENGTH_SHORT).show();
				progress.dismiss();
				
			}
        });
    }


    @Override
    public void onUploadPhotoConfirmed(Bitmap bitmap, Matrix matrix, FaceDetector.Face[] faces) {
        if (bitmap != null) {
            // -1 marks a null faces array, as distinct from 0 faces found; two detected faces give
            // 2.
            int faceCount = faces == null ? -1 : faces.length;
            String temp = String.format("onChooseLocalPhotoResult: faceCount = %s", faceCount);
            uploadProfilePhoto(bitmap, matrix, faceCount);
        }
    }


	@Override
	public void onUrlPhotoSuccess(String url, byte[] imgData) {
		super.onUrlPhotoSuccess(url, imgData);
		// Works on the globalState copy, so the new URL and bytes are published back to it on the
		// next line.
		memberInfo = globalState.getMemberInfo();
		memberInfo.setPhotoTb(imgData);
		memberInfo.setPhotoTbUrl(url);
        globalState.setMemberInfo(memberInfo);
        String.format("update photo success");
        // The cached entry gets the same URL and bytes in memory only; memberInfoDao.update is not
        // called in this method.
        memberInfoEntry.setPhotoTbUrl(url);
        memberInfoEntry.setPhotoTb(imgData);
        byte[] img = memberInfo.getPhotoTb();
        if (img != null) {
            Bitmap bmp = BitmapUtils.decodeBytes(img);
            photoView.setImageBitmap(bmp);
            photoView.postInvalidate();
        }
	}
    @Override
    public void onThumbnailSuccess(MemberInfo requestedInfo,byte[] bytes) {
        // Reference comparison, so a reply for a MemberInfo that has since been replaced is
        // ignored.
        if (requestedInfo == memberInfo){
            if (bytes != null) {
                memberInfo.setPhotoTb(bytes);
                memberInfoEntry.setPhotoTbUrl(memberInfo.getPhotoTbUrl());
                memberInfoEntry.setPhotoTb(bytes);
                // The bytes and their URL are saved before display, so the next onStart can show
                // this thumbnail from the cache.
                memberInfoDao.update(memberInfoEntry);
                Bitmap img = BitmapFactory.decodeByteArray(memberInfo.getPhotoTb(), 0, memberInfo.getPhotoTb().length);
                photoView.setImageBitmap(img);
                photoView.postInvalidate();
                // Fades the view in after the new bitmap has been set.
                fadeInViews(photoView);
            }else{
                asActivity();
                Toast.makeText(this, "unable to get photo", Toast.LENGTH_LONG).show();
            }
        }
    
    }

	@Override
	public void onPhotoUploadRejected(Bitmap bitmap, PhotoAPIResponse res) {
        List<String> errors = res.getErrors();
        String msg = "";
        // A null error list gives an empty message; otherwise the messages are joined one per
        // line, for example ["a", "b"] gives "a\nb".
        if (errors != null) {
            int i = 0;
            for (String err : res.getErrors()) {
                if (i > 0) {
                    err = "\n" + err;
                }
                msg += err;
                i++;
            }
        }
        showComplaint(msg);
	}
	/**
	 * Loads the thumbnail URL only when res is non-null and its full photo URL passes StringUtils.isNotBlank.
	 */
	@Override
    public void onPhotoUploadSuccess(Bitmap bitmap, PhotoAPIResponse res) {
        // The superclass runs first, and the thumbnail is only fetched when a response is present.
        super.onPhotoUploadSuccess(bitmap,res);
        if (res != null) {
        	if (StringUtils.isNotBlank(res.getPhotoUrl())){
	        	String.format("update photo after upload success");
	        	loadImage(res.getPhotoTbUrl());
        	}
        }    
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState.trackPageView("/" + UploadPhotoActivity.class.getSimpleName());
        setContentView(R.layout.upload_photo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectButton = findViewById(R.id.btnSelect);
        cancelButton = findViewById(R.id.btnCancel);
        deleteButton = findViewById(R.id.btnDelete);
        aboutText = (TextView) findViewById(R.id.txtMoreAboutUploadPhoto);
        photoView = (ImageView) findViewById(R.id.imgProfilePhotoTb);
        AppInitializer.getInstance();
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On API 23 and later the permission is checked at run time. When it is not
                // granted, this click only requests it and does not open the chooser. Older
                // versions open the chooser directly.
                if(android.os.Build.VERSION.SDK_INT >= 23){
                int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 10005);
                   
                }
                else{
                    openFileChooser();
                }
                }else{
                    openFileChooser();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        aboutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The help page URL is server_base_url followed by
                // "m/staticpage/aboutuploadphoto".
                startActivity(WebActivity.createIntent(getApplicationContext(), getString(R.string.server_base_url) +   "m/staticpage/aboutuploadphoto",
                        getString(R.string.upload_photo)));

            }
        });
    }


    MemberInfo memberInfo;

    MemberInfoEntry memberInfoEntry;
    ImageView photoView;
    
    @Override
    protected void onStart(){
    	super.onStart();

        Integer id = globalState.getMemberId();
        // A new entry keyed by the member id is inserted only if none exists, then refresh loads
        // the stored thumbnail and URL into it.
        memberInfoEntry = new MemberInfoEntry(id, null, 0);
        memberInfoDao.createIfNotExists(memberInfoEntry);
        memberInfoDao.refresh(memberInfoEntry);

        if(memberInfoEntry != null && memberInfoEntry.getPhotoTb() != null){ 
            Bitmap img = BitmapFactory.decodeByteArray(memberInfoEntry.getPhotoTb(), 0, memberInfoEntry.getPhotoTb().length);
            photoView.setImageBitmap(img);
            photoView.postInvalidate();
            // The delete listener is attached only when a cached thumbnail exists; otherwise the
            // button is hidden.
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deletePhoto();
                    asActivity();
                    Toast.makeText(UploadPhotoActivity.this, "delete photo", Toast.LENGTH_LONG).show();
                    
                }
            });

        }
        else
            deleteButton.setVisibility(View.GONE);
        memberInfo = globalState.getMemberInfo();
        // Stays incomplete unless memberInfo is non-null and StringUtils.isEmpty fails for its thumbnail URL.
        int statusRes = R.string.incomplete;
        // Approved gives completed. Any other state gives pending approval and also hides the
        // delete button, even when a cached thumbnail made it visible above.
        if (memberInfo != null && !StringUtils.isEmpty(memberInfo.getPhotoTbUrl())){
            if(memberInfo.isPhotoApproved()){
                
                statusRes = R.string.completed;
            }else{
                statusRes = R.string.pending_approval;
                deleteButton.setVisibility(View.GONE);
            }
        }
        TextView statustxt = (TextView)findViewById(R.id.txtPhotoStatus);
        // setText receives a string resource id here, not the text itself.
        statustxt.setText(statusRes);
    }
    

}
