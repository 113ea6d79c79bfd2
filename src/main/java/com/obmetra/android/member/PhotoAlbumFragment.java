/*
 * Shows a member's album photos as a thumbnail grid, with a full-screen viewer, uploads and
 * deletions when the album is the signed-in user's own. Arguments arrive as an AlbumArgs in the
 * fragment arguments and are read in onCreate. onResume chooses the member and item limit, then
 * builds a fresh list and adapter and asks for each thumbnail. Thumbnails return through
 * onPhotoLoaded, matched via itemsByThumbUrl. Uploads add items at the top, and results from the
 * full-screen viewer remove items, while uploadCount and deletedCount keep the album quota check
 * current between profile refreshes.
 */
package com.obmetra.android.member;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.service.ImageInfo;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIResponse;
import com.obmetra.service.PhotoAlbumInfo;
import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAlbumFragment extends SocialFragment {
    /**
     * SELF is the signed-in user's own editable album; MEMBER is another member's album, shown
     * read-only.
     */
    public static enum AccessMode {
        SELF,
        MEMBER
    }

    public static class AlbumArgs implements Serializable {


        private static final long serialVersionUID = 1L;
        public AccessMode mode;
        public MemberInfo memberInfo;
        public ViewMode viewMode;

        /**
         * Reads the args stored under this class's full name; raises AssertionError rather than
         * returning null, so a fragment created without them fails in onCreate.
         */
        public static AlbumArgs fromBundle(Bundle savedInstanceState) {

            AlbumArgs args = (AlbumArgs) savedInstanceState.getSerializable(AlbumArgs.class
                    .getName());
            if (args != null)
                return args;
            else
                throw new AssertionError();
        }
    }

    /**
     * EMBEDDED shows at most three images and no title inside another screen; FRAGMENT shows the
     * whole album as its own titled page.
     */
    public static enum ViewMode {
        EMBEDDED,
        FRAGMENT
    }

    /**
     * Backing list of the current adapter; it is rebuilt on every onResume that gets past the
     * paused check.
     */
    private ArrayList<MemberImage> imageItems;
    static final String TAG = PhotoAlbumFragment.class.getSimpleName();
    /**
     * Maximum number of grid items, or -1 for no limit.
     */
    int itemLimit;
    MemberInfo member;
    ArrayAdapter<MemberImage> adapter;
    /**
     * Uploads and deletions made during this fragment's life, added to and subtracted from the
     * member's album count in the quota check.
     */
    int uploadCount;
    int deletedCount;
    AbsListView gridView;
    TextView emptyView;
    AlbumArgs args;

    Bitmap primaryBitmap;
    Bitmap secondaryBitmap;
    /**
     * Items whose thumbnails are still loading, keyed by thumbnail URL; an entry is dropped once
     * its bytes arrive.
     */
    Map<String, MemberImage> itemsByThumbUrl;

    /**
     * Hands the viewer the whole list plus the tapped index; MEMBER mode opens it read-only, and
     * request code 2 is what onActivityResult matches to apply deletions.
     */
    public void openFullScreenView(AdapterView<?> adaptor, View v, int position, long id) {
        Intent intent = new Intent(getActivity(),
                FullScreenViewActivity.class);
        intent.putExtra("PARAM_IMAGE_INFO_ITEMS", imageItems);
        intent.putExtra("position", position);
        intent.putExtra("readonly", args.mode == AccessMode.MEMBER);
        startActivityForResult(intent, 2);
    }

    /**
     * Shows the grid when the adapter has items and the empty-text view otherwise, so it must run
     * after every insert or removal.
     */
    public void updateEmptyState() {
        if (adapter.getCount() != 0) {
            makeViewsInvisible(emptyView);
            showViews(gridView);
        } else {
            makeViewsInvisible(gridView);
            showViews(emptyView);
        }
    }

    @Override
    public String getTitle() {
        // An embedded album returns no title, leaving the title to the host screen.
        if (args.viewMode == ViewMode.FRAGMENT)
            return super.getTitle();
        else
            return null;
    }


    @Override
    public void onUploadConfirmed(Bitmap primaryPhoto, Matrix primaryTransform) {


        // A null photo means nothing was chosen, so no upload starts.
        if (primaryPhoto != null)
            uploadMorePhoto(primaryPhoto, primaryTransform);

    }

    @Override
    public void onPhotoLoaded(String url, byte[] data) {
        super.onPhotoLoaded(url, data);
        // A URL not found here is either not one of this grid's thumbnails or was already applied,
        // so a repeated load of the same URL changes nothing.
        if (itemsByThumbUrl.get(url) != null) {
            itemsByThumbUrl.get(url).setTbData(data);
            adapter.notifyDataSetChanged();
            itemsByThumbUrl.remove(url);
        }
        updateEmptyState();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls that arrive after destruction or before onResume has built the adapter go straight
        // to the superclass.
        if (destroyed || adapter==null)
            super.onActivityResult(requestCode, resultCode, data);
        else
        {
            String.format("onActivityResult,resultCod = %d", requestCode);
            // Deletions apply only to the user's own album; a viewer opened read-only for another
            // member has nothing to remove.
            if (requestCode == 2 && args.mode==AccessMode.SELF) {

                // The viewer's result must carry the DeletedList extra of full-size image URLs.
                ArrayList<String> deleteList = (ArrayList<String>) data
                        .getSerializableExtra("DeletedList");
                String.format("adaptor.count = [%d], imageInfoItems.size = [%d]", adapter.getCount(), imageItems.size());

                // For each deleted URL, the first grid item with that URL, compared without case,
                // is removed and counted, so the quota check in onOptionsItemSelected frees a
                // slot. For example, 2 deletions raise deletedCount from 0 to 2.
                for (int i = 0; i < deleteList.size(); i++) {
                    String.format("Checking for deleteList.get(%d)", i, deleteList.get(i));
                    for (int j = 0; j < adapter.getCount(); j++) {

                        if (StringUtils.equalsIgnoreCase(adapter.getItem(j).getUrl(), deleteList.get(i))) {
                            String.format("adaptor item at %d", j);
                            adapter.remove(adapter.getItem(j));
                            deletedCount++;
                            break;
                        }
                    }

                    // also drop the deleted image from the session member's albums
                    MemberInfo mi = globalState.getMyProfile();
                    // Removes the first matching image in each album of the cached profile, so a
                    // later onResume does not rebuild the grid with deleted photos.
                    if (mi.getAlbums() != null) {
                        for (PhotoAlbumInfo pi : mi.getAlbums()) {
                            for (int k = 0; k < pi.getImages().size(); k++) {
                                if (StringUtils.equalsIgnoreCase(pi.getImages().get(k).getUrl(), deleteList.get(i))) {
                                    pi.getImages().remove(k);
                                    break;
                                }
                            }
                        }
                    }
                }

                String.format("adaptor.count = [%d], imageInfoItems.size = [%d]"  , adapter.getCount(), imageItems.size());
                adapter.notifyDataSetChanged();

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

            updateEmptyState();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created here, not in onResume, so it exists before any thumbnail callback.
        itemsByThumbUrl = new  HashMap<String, MemberImage>();
        args = AlbumArgs.fromBundle(getArguments());
        setHasOptionsMenu(true);
        uploadCount = 0;
        deletedCount = 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the owner gets the add-picture action.
        if (args.mode == AccessMode.SELF) {
            inflater.inflate(R.menu.full_screen_view_album_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.album, container, false);
        setTitle(getString(R.string.album));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any bitmap still held is recycled here to release its pixel memory once the fragment is
        // finished.
        if (primaryBitmap != null)
            primaryBitmap.recycle();
        if (secondaryBitmap != null)
            secondaryBitmap.recycle();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add_picture: {
                // The current count is the profile count plus uploads minus deletions. For
                // example, 8 + 1 - 2 = 7 is below a quota of 10, so picking goes ahead; at exactly
                // 10 the quota toast shows instead.
                if (member.getAlbumPhotoCount() + uploadCount - deletedCount < member.getAlbumQuota()) {
                    // From Android M, storage read permission is requested at run time; the picker
                    // opens only if it is already granted, otherwise this tap only asks for it
                    // under request code 10005.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10005);

                        } else {
                            pickImage();
                        }
                    } else {
                        pickImage();
                    }

                } else {
                    int albumQuota = member.getAlbumQuota();
                    String message = getString(R.string.upload_photo_max, albumQuota);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An onResume that the base class marks as returning from a pause keeps the existing grid
        // instead of rebuilding it.
        if (paused)
            return;
        // Another member's album comes from the arguments and is capped at 3 items when embedded;
        // the user's own album comes from the global profile and is never capped.
        if (args.mode == AccessMode.MEMBER) {
            member = args.memberInfo;
            if (args.viewMode == ViewMode.EMBEDDED)
                itemLimit = 3;
            else
                itemLimit = -1;
        } else {
            member = globalState.getMyProfile();
            itemLimit = -1;
        }

        // Load data
        gridView = (AbsListView) findViewById(R.id.container);
        emptyView = (TextView) findViewById(R.id.txtEmpty);
        imageItems = new ArrayList<MemberImage>();
        // A new list and adapter are made on each rebuild, so items never pile up twice across
        // resumes.
        adapter = new MemberImageAdapter(getActivity(),
                R.layout.image_item_grid, imageItems);

        updateEmptyState();
        if (args.viewMode == ViewMode.EMBEDDED)
            gridView.setBackgroundColor(getResources().getColor(R.color.white));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adaptor, View v,
                                    int position, long id) {
                openFullScreenView(adaptor, v, position, id);
            }
        });

        gridView.setAdapter(adapter);

        if (member != null && member.getAlbums() != null) {
            for (PhotoAlbumInfo pi : member.getAlbums()) {
                for (ImageInfo imageInfo : pi.getImages()) {
                    // The break leaves only the current album, but once the limit is reached each
                    // later album also breaks at its first image, so at most itemLimit items are
                    // added.
                    if (itemLimit!=-1 && imageItems.size() >= itemLimit)
                        break;
                    MemberImage memberImage = new MemberImage(imageInfo);
                    imageItems.add(memberImage);
                    // Each item is registered before its thumbnail is requested, so onPhotoLoaded
                    // can find it when the bytes arrive.
                    itemsByThumbUrl.put(memberImage.getTbUrl(), memberImage);
                    loadPhotoByUrl(memberImage.getTbUrl());
                }
            }

        }
    }

    @Override
    public void onPhotoUploadFailureWithBitmap(Bitmap primaryPhoto,
                                                  PhotoAPIResponse json) {
        super.onPhotoUploadFailureWithBitmap(primaryPhoto, json);
        // Shows every error the server returned, one per line, in a single toast.
        String errors = StringUtils.join(json.getErrors(), "\n");

        Toast.makeText(getActivity(), errors, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPhotoUploadSuccessWithBitmap(Bitmap primaryPhoto, PhotoAPIResponse json) {
        // A result that arrives after the fragment is destroyed is ignored.
        if (destroyed)
            return;
        // Counting the upload here keeps the quota check correct before the profile is refreshed.
        uploadCount++;
        String.format("onSigninRequestSuccess");

        String successMsg = getString(R.string.upload_photo_success);
        Toast.makeText(getActivity(), successMsg, Toast.LENGTH_LONG).show();

        MemberImage memberImage = new MemberImage();
        memberImage.setTbUrl(json.getPhotoTbUrl());
        memberImage.setUrl(json.getPhotoUrl());
        memberImage.setId(json.getId());
        // The new item gets the same thumbnail path as loaded items: register by thumbnail URL,
        // request the bytes, and show it first at position 0.
        itemsByThumbUrl.put(memberImage.getTbUrl(), memberImage);

        loadPhotoByUrl(memberImage.getTbUrl());
        adapter.insert(memberImage, 0);
        updateEmptyState();
    }
}
