/*
 * Screen for uploading two verification photos, showing each photo's status and submitting them
 * once both are present. Data comes from the member held by globalState. onResume registers for
 * EventBus events and asks for a refresh on first show. A MemberUpdatedEvent reloads the images
 * from the member's first verify album, and refreshViews sets the slots and buttons and starts
 * thumbnail downloads, with each thumbnail placed as it arrives. Uploads append to images
 * directly, while delete and verify results only request a member refresh, so those changes appear
 * after the next MemberUpdatedEvent.
 */
package com.obmetra.android.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.WebActivity;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.framework.OrmLiteActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.member.MemberUpdatedEvent;
import com.obmetra.service.ImageInfo;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIResponse;
import com.obmetra.service.PhotoAlbumInfo;
import com.obmetra.service.VerifyPhotoResponse;
import com.google.gson.GsonBuilder;
import de.greenrobot.event.EventBus;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerifyPhotoActivity extends OrmLiteActivity {

    static final String TAG = VerifyPhotoActivity.class.getSimpleName();

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
        builder.create();
    }

    private View selectButton;
    private View submitButton;
    private View deleteButton; // single delete
    private View[] deleteButtons;
    private TextView moreInfoView;

    private TextView[] statusViews;
    private TextView verifyStatusView;

    MemberInfo member;

    /**
     * Null until loadVerifyPhotos first runs; on-screen slot n shows images.get(n).
     */
    List<ImageInfo> images;
    /**
     * Two slots, matching deleteButtons and statusViews as sized in onCreate.
     */
    ImageView[] thumbnailViews;

    @Override
    public void onUploadPhotoReject(Bitmap rejectedImage, PhotoAPIResponse response) {
        // Errors are joined one per line: ["Too small", "Blurry"] gives "Too small\nBlurry"; null
        // errors show an empty message.
        String msg = "";
        List<String> errors = response.getErrors();
        if (errors != null) {
            int n = 0;
            for (String e: errors) {
                if (n>0) e = "\n" + e;
                msg += e;
                n++;
            }
        }
        showComplaint(msg);
    }

    @Override
    public void onUploadPhotoSuccess(Bitmap bmp, PhotoAPIResponse response) {
        super.onUploadPhotoSuccess(bmp, response);
        // Only a response carrying a non-blank photo URL adds an image; its ImageInfo is appended
        // and the slots are redrawn.
        if (response != null && StringUtils.isNotBlank(response.getPhotoUrl())) {
            String.format("update photo after upload success");
            images.add(response.getImageInfo());
            refreshViews();
        }
    }

    @Override
    public void onVerifyPhotoSuccess(VerifyPhotoResponse response) {
        super.onVerifyPhotoSuccess(response);
        // A failed verification shows its errors, but the member is refreshed either way so the
        // shown status follows the server.
        if (!response.isSuccess()) {
            showAlertDialog(joinLines(response.getErrors()));
        }
        globalState.refreshMember();
    }

    String getStatusText(String statusLookupId) {
        int resid;
        if (StringUtils.equals(statusLookupId, "V")) { // verified
            resid = R.string.photo_verify_status_verified;
        } else if (StringUtils.equals(statusLookupId, "S")) { // pending submit
            resid = R.string.photo_verify_status_pending_submit;
        } else if (StringUtils.equals(statusLookupId, "P")) { // pending
            resid = R.string.photo_verify_status_pending;
        } else if (StringUtils.equals(statusLookupId, "R")) { // reject
            resid = R.string.photo_verify_status_rejected;
        } else {
            resid = R.string.photo_verify_status_pending_submit;
        }
        return getResources().getString(resid);
    }
    /**
     * deletes the given photo
     */
    public void removePhoto(final String localPath, final long photoId) {
        deleteVerifyPhoto(localPath, photoId);
    }

    protected void loadVerifyPhotos() {
        // Starting from an empty list keeps refreshViews working when the member has no verify
        // albums.
        images = new ArrayList<ImageInfo>();
        member = globalState.getMember();
        if (member.getVerifyPhotos() != null) {
            Iterator itera = member.getVerifyPhotos().iterator();
            while (itera.hasNext()) {
                PhotoAlbumInfo pai = (PhotoAlbumInfo)itera.next();
                // Only the first album is read; the loop stops after it.
                images = pai.getImages();
                break;
            }
        }
        refreshViews();
    }

    public void refreshViews() {
        // Every image's thumbnail is requested, even past the two slots; results are matched by
        // URL in onUrlPhotoDownloaded.
        for (ImageInfo i: images) {
            downloadImage(i.getTbUrl());
        }
        // Fixed at two to match the arrays built in onCreate. A filled slot shows its photo's
        // status and a delete button. An empty slot shows the waiting text, hides delete and
        // resets the thumbnail to the empty drawable.
        for (int n=0; n<2; n++) {
            if (n<images.size()) {
                statusViews[n].setText(getStatusText(images.get(n).getVerifyStatus()));
                showViews(deleteButtons[n]);

            } else {
                statusViews[n].setText(getString(R.string.photo_verify_waiting_upload));
                hideViews(deleteButtons[n]);

                thumbnailViews[n].setImageDrawable(getResources().getDrawable(R.drawable.empty));
                thumbnailViews[n].postInvalidate();
            }
        }
        // Buttons are set by count first: with two or more photos, select is hidden and submit
        // shown.
        if (images.size()>=2){
            hideViews(selectButton);
            showViews(submitButton);
        } else {
            hideViews(submitButton);
            showViews(selectButton);
        }
        // The member's overall status then overrides. R and V hide both buttons and show delete on
        // filled slots, and P hides both buttons and the deletes. Any other status with two photos
        // leaves submit visible. Example: two photos with status P show each slot's status and the
        // P text in verifyStatusView, with no buttons.
        if (images.size()<2) {
            hideViews(verifyStatusView);
            hideViews(submitButton);
            showViews(selectButton);
        } else if (StringUtils.equals(member.getVerifyPhotoStatus(), "R")) { // photos are rejected
            showViews(verifyStatusView);
            verifyStatusView.setText(getStatusText(member.getVerifyPhotoStatus()));

            for (int n=0; n< thumbnailViews.length; n++) {
                if (n<images.size()) {
                    showViews(deleteButtons[n]);
                }
            }
            hideViews(selectButton, submitButton);
        } else if (StringUtils.equals(member.getVerifyPhotoStatus(), "P")) { // photos are pending
            showViews(verifyStatusView);
            verifyStatusView.setText(getStatusText(member.getVerifyPhotoStatus()));

            for (int n=0; n< thumbnailViews.length; n++) {
                if (n<images.size()) {
                    hideViews(deleteButtons[n]);
                }
            }
            hideViews(selectButton, submitButton);
        } else if (StringUtils.equals(member.getVerifyPhotoStatus(), "V")) { // verified
            showViews(verifyStatusView);
            verifyStatusView.setText(getStatusText(member.getVerifyPhotoStatus()));

            hideViews(selectButton, submitButton);
            for (int n=0; n< thumbnailViews.length; n++) {
                if (n<images.size()) {
                    showViews(deleteButtons[n]);
                }
            }
        }



    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        globalState.trackPageView("/"+VerifyPhotoActivity.class.getSimpleName());
        setContentView(R.layout.verify_photo);


        selectButton = findViewById(R.id.btnSelect);
        submitButton = findViewById(R.id.btnSubmit);
        deleteButton = findViewById(R.id.btnDelete);
        moreInfoView = (TextView)findViewById(R.id.txtMoreAboutUploadPhoto);
        ImageView draftPhotoView = (ImageView) findViewById(R.id.imgProfilePhotoTb);
        // Both arrays hold two entries; refreshViews and onDelete index them by slot.
        thumbnailViews = new ImageView[2];
        thumbnailViews[0] = (ImageView) findViewById(R.id.imgVerifyPhotoTb1);
        thumbnailViews[1] = (ImageView) findViewById(R.id.imgVerifyPhotoTb2);

        this.deleteButtons = new Button[2];
        deleteButtons[0] = (Button) findViewById(R.id.btnDelete1);
        deleteButtons[1] = (Button) findViewById(R.id.btnDelete2);

        statusViews = new TextView[2];
        statusViews[0] = (TextView)findViewById(R.id.txtStatus1);
        statusViews[1] = (TextView)findViewById(R.id.txtStatus2);
        verifyStatusView = (TextView)findViewById(R.id.txtVerifyStatus);
        FrameLayout statusContainer = (FrameLayout)findViewById(R.id.lytVerifyPhotosStatus);

        AppInitializer.getInstance();

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageChooser();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhotoVerification();
            }
        });
        for (int n=0; n<deleteButtons.length; n++) {
            deleteButtons[n].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDelete(view);
                }
            });
        }
        moreInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the about-upload page, at server_base_url plus a fixed path, in
                // WebActivity.
                startActivity(WebActivity.createIntent(VerifyPhotoActivity.this, getString(R.string.server_base_url)+"m/staticpage/aboutuploadphoto", getString(R.string.upload_photo)));
            }
        });

        setHtmlText((TextView)findViewById(R.id.txtVerifyPhotoStep), R.string.how_to_verify_photo_step_content);
        // Hidden until refreshViews finds at least two photos with status R, P or V.
        hideViews(verifyStatusView);

    }

    public void onDelete(View view) {
        // The slot is found by matching the clicked view's id to each delete button, and an empty
        // slot does nothing. The image URL is passed as the local path.
        for (int n=0; n< deleteButtons.length; n++) {
            if (view.getId() == deleteButtons[n].getId()) {
                if (n<images.size()) {
                    removePhoto(images.get(n).getUrl(), images.get(n).getId());
                }
                break;
            }
        }
    }

    /**
     * EventBus calls this only between onResume and onPause, while registered; a null event is
     * ignored.
     */
    public void onEvent(MemberUpdatedEvent msg) {
        if (msg != null) {
            loadVerifyPhotos();
        }
    }


    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Only the first resume asks for a refresh; later ones rely on events, and events posted
        // while paused are not delivered here.
        if (member == null) globalState.refreshMember();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPhotoConfirmed(Bitmap bitmap, Matrix matrix) {
        // A null bitmap starts no upload.
        if (bitmap == null) return;
        uploadVerifyPhoto(bitmap, matrix);
    }

    @Override
    public void onDeletePhotoSuccess(long photoId, String localPath, PhotoAPIResponse response){
        // The deleted image is not removed from images here; the list is rebuilt when a
        // MemberUpdatedEvent follows the refresh.
        super.onDeletePhotoSuccess(photoId, localPath, response);
        globalState.refreshMember();
    }

    @Override
    public void onUrlPhotoDownloaded(String url, byte[] bytes) {
        super.onUrlPhotoDownloaded(url, bytes);
        // images is null until loadVerifyPhotos first runs, so downloads finishing earlier are
        // dropped. Each slot whose thumbnail URL matches gets its own decoded bitmap; images past
        // the two slots have none.
        if (images!=null){
            for (int n=0; n < images.size() && n < thumbnailViews.length; n++) {
                if (StringUtils.equals(images.get(n).getTbUrl(), url)) {
                    Bitmap bmp = BitmapUtils.decodeBytes(bytes);
                    thumbnailViews[n].setImageBitmap(bmp);
                    thumbnailViews[n].postInvalidate();
                }
            }

        }
    }


}
