/*
 * Full-screen pager over member images passed in the intent, downloading each image's bytes when
 * its page becomes current. pendingLoads maps a URL to the image awaiting download, so the reply
 * can be matched back and no second request is made while one is in flight. Deleted pages are
 * removed and their URLs collected, and finish returns that list to the caller. When not
 * read-only, a menu offers delete and description editing.
 */
package com.obmetra.android.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.service.PhotoAPIResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FullScreenViewActivity extends OrmLiteFragmentActivity {

    private FullscreenImagePagerAdapter adapter;
    private ViewPager pager;
    ArrayList<MemberImage> items;
    /**
     * Maps a URL to an image whose download was requested but not yet delivered. It is created
     * near the end of onCreate, before the first loadPhotoAt.
     */
    Map<String, MemberImage> pendingLoads;
    /**
     * Defaults to true when the intent has no readonly extra; it gates both menu creation and menu
     * handling.
     */
    boolean readOnly;

    @Override
    public void onPhotoDeleteSuccess(long photoId, String photoUrl, PhotoAPIResponse data) {
        super.onPhotoDeleteSuccess(photoId, photoUrl, data);
        int newPosition = adapter.removeByUrl(pager, photoUrl);
        deletedUrls.add(photoUrl);
        if (adapter.getCount() == 0) {
            finish();
        } else {
            pager.setCurrentItem(newPosition);
            loadPhotoAt(newPosition);
        }
    }

    @Override
    public void onUrlPhotoSuccess(String url, byte[] data) {
        super.onUrlPhotoSuccess(url, data);
        if (pendingLoads.get(url) != null) {
            MemberImage memberImage = pendingLoads.get(url);
            memberImage.setData(data);
            adapter.notifyDataSetChanged();

            View view = pager.findViewWithTag(url);
            if (view != null) {
                TouchImageView imgView = (TouchImageView) view.findViewById(R.id.imgDisplay);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                byte[] bytePhoto = memberImage.getData();

                Bitmap bitmap = BitmapUtils.loadScaledBitmapFromBytes(asActivity(), bytePhoto);

                imgView.setImageBitmap(bitmap);
                imgView.invalidate();
            }
            // Clearing the entry ends the in-flight state; since the data is now set, loadPhotoAt
            // will not request this URL again.
            pendingLoads.remove(url);
        }
    }

    /**
     * URLs of photos deleted while this activity is open, returned as the DeletedList extra.
     */
    ArrayList<String> deletedUrls = new ArrayList<String>();


    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DeletedList", deletedUrls);
        if(this.getParent() == null) {
            setResult(RESULT_OK,returnIntent);
        }else {
            getParent().setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    /**
     * Both buttons get empty listeners here. The positive one is replaced on show, so a too-long
     * description does not dismiss the dialog.
     */
    public AlertDialog createEditDescDialog(final MemberImage memberImage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_photo_desc_dialog, null);

        builder.setTitle(R.string.edit_image_desc)
                .setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DescriptionDialogShowListener(this, view, memberImage, dialog));
        return dialog;
    }

    /**
     * The page is removed only when onPhotoDeleteSuccess reports success.
     */
    public void deletePhoto(String photoUrl, long pictureId) {
        deleteMorePhoto(photoUrl, pictureId );
    }

    /**
     * Out-of-range positions are ignored. A download starts only if the image has no data and no
     * request is pending, so paging back and forth does not repeat requests.
     */
    void loadPhotoAt(int position) {
        if (position < items.size()) {
            MemberImage item = items.get(position);

            if (item.getData() == null &&
                    (pendingLoads.get(item.getUrl()) == null)) {
                loadImage(item.getUrl());
                pendingLoads.put(item.getUrl(), item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        Intent intent = getIntent();
        // The list arrives serialized under PARAM_IMAGE_INFO_ITEMS, and position picks the first
        // page, defaulting to 0.
        items = (ArrayList<MemberImage>) intent
                .getSerializableExtra("PARAM_IMAGE_INFO_ITEMS");

        pager = (ViewPager) findViewById(R.id.pager);

        getApplicationContext();

        // Selected image id
        int position = intent.getIntExtra("position", 0);
        readOnly = intent.getBooleanExtra("readonly", true);
        adapter = new FullscreenImagePagerAdapter(this, items);
        pager.setAdapter(adapter);

        // displaying selected image first
        pager.setCurrentItem(position);

        // setCurrentItem ran before this listener was attached, so no callback fires for the first
        // page; loadPhotoAt at the end of onCreate covers it once pendingLoads exists.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                loadPhotoAt(position);

            }
        });

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.hide();

        pendingLoads = new HashMap<String, MemberImage>();
        loadPhotoAt(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!readOnly) {
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.full_screen_view_image_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(readOnly)
            return super.onOptionsItemSelected(item);

        // currentPhotoInfo stays null when the pager index is not below the adapter count.
        MemberImage currentPhotoInfo = null;
        if (pager.getCurrentItem() < adapter.getCount())
            currentPhotoInfo = adapter.getItem(pager.getCurrentItem());

        switch (item.getItemId()) {
            case R.id.action_delete:
                if (currentPhotoInfo != null) {
                    final MemberImage target = currentPhotoInfo;
                    dialogFactory.createDeleteDialog(getString(R.string.confirm_delete_photo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deletePhoto(target.getUrl(), target.getId());
                        }
                    }).show();
                }
                return true;
            // Saving in this dialog goes through DescriptionSaveClickListener and back to
            // updateDescription.
            case R.id.action_edit_desc:
                AlertDialog aDialog = createEditDescDialog(currentPhotoInfo);
                aDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The change is sent through the inherited update call. If the page for this URL is attached,
     * the new text is shown at once and made visible even if it was hidden.
     */
    public void updateDescription(String url, long id, String desc) {
        updateMorePhotoDescription(url, id, desc);
        View view = pager.findViewWithTag(url);
        if (view != null) {
            TextView txt = (TextView) view.findViewById(R.id.txtDescription);
            txt.setText(desc);
            txt.setVisibility(View.VISIBLE);
            txt.invalidate();
        }
    }
}
