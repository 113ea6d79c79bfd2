/*
 * Shows a single photo full screen, taken either from raw image bytes or from an image record with
 * a URL passed in the launch Intent. onCreate only reads the extras, preferring the byte array and
 * falling back to the MemberImage item when the bytes are absent. onResume binds the ImageView,
 * then either decodes the bytes at once or asks the base class to load the URL. The loaded result
 * arrives through onUrlPhotoSuccess and goes through the same showPhoto path.
 */
package com.obmetra.android.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.service.ImageInfo;
import org.apache.commons.lang3.StringUtils;

public class PhotoViewerActivity extends OrmLiteFragmentActivity {
    static final String TAG = PhotoViewerActivity.class.getSimpleName();
    Bitmap bitmap;
    ImageView imageView;
    Bitmap decodedBitmap;
    byte[] imageBytes;
    MemberImage imageInfoItem;

    @Override
    public void onUrlPhotoSuccess(String url,byte[] urlPhoto) {
        super.onUrlPhotoSuccess(url, urlPhoto);
        showPhoto(urlPhoto);
        Toast.makeText(this,"onPhotoSuccess",Toast.LENGTH_LONG).show();
    }

    /**
     * Needs imageView to be bound, which onResume does first; the decoded bitmap is kept in a
     * field so onDestroy can recycle it.
     */
    public void showPhoto(byte[] bytes) {
        asActivity();
        decodedBitmap = BitmapUtils.loadScaledBitmapFromBytes(this, bytes);
        imageView.setImageBitmap(decodedBitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_viewer_activity);

        Intent intent = getIntent();
        imageBytes = (byte[])intent.getSerializableExtra("IMAGE_BYTE_ARRAY");
        if(imageBytes == null) {
            String.format("onCreate() imageByte == null ");
            imageInfoItem = (MemberImage)intent.getSerializableExtra("IMAGE_INFO_ITEM");
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Recycles the bitmaps this activity holds to free their pixel memory; each is
        // null-checked because the path that sets it may never have run.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageView = (ImageView)findViewById(R.id.image);
        if(imageBytes != null) {
            String.format("imageByte != null");
            showPhoto(imageBytes);
        } else {
            ImageInfo imageInfo = imageInfoItem;
            if(imageInfo != null && StringUtils.isNotEmpty(imageInfo.getUrl())) {
                loadImage(imageInfoItem.getUrl());
                String.format("getPhoto() , url = %s", imageInfoItem.getUrl());
            }
        }
    }
}
