/*
 * Exercises the photo screens against the server: the album grid in own and member modes, the
 * full-screen pager with description editing and deletion, profile photo upload and deletion, and
 * verification photos. Pictures come from jpeg, a flat-colored square that pickedFile writes to a
 * cache file. answerPicker feeds that file back as the result of the chooser the screen launched,
 * and latestDialog idles the main looper so the confirmation dialog that follows is fully shown.
 * Server state is seeded through addAlbumPhoto and read back through ownProfile. Uploads finish
 * asynchronously, so each check waits with JobSupport.await. The last test checks the image
 * cache's size bound on its own.
 */
package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obmetra.a.R;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.member.AlbumActivity;
import com.obmetra.android.member.FullScreenViewActivity;
import com.obmetra.android.member.FullscreenImagePagerAdapter;
import com.obmetra.android.member.MemberImage;
import com.obmetra.android.member.PhotoAlbumFragment;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.profile.ProfileActivity;
import com.obmetra.android.profile.UploadPhotoActivity;
import com.obmetra.android.profile.VerifyPhotoActivity;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIRequest;
import com.obmetra.service.ViewProfileResponse;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** Jobs J14-J17: album, full-screen photos, profile photo, photo verification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    /**
     * The JobSupport server rule, wrapped around each test.
     */
    @Rule
    public final ExternalResource server = JobSupport.server();

    @Before
    public void setUp() throws IOException {
        // Granted before every test, so the screens may read the picked files from storage.
        shadowOf(JobSupport.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A square JPEG as the system's picker hands it over. */
    private static byte[] jpeg(int size) {
        // The size sets both width and height. In the tests below, 600 px pictures are accepted
        // and 300 px ones are refused.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // In this flat color blue (200) is well above red (80). The profile test relies on that
        // difference to recognise the picked picture at a pixel after JPEG compression at quality
        // 90.
        bitmap.eraseColor(Color.rgb(80, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Uri pickedFile(int size) throws IOException {
        // One file per size, so a 600 and a 300 pick do not overwrite each other. The file is
        // rewritten on each call.
        File file = new File(JobSupport.app().getCacheDir(), "picked" + size + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(size));
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker the screen opened with the given picture. */
    private static void answerPicker(Activity activity, int size) throws IOException {
        // Consumes the next activity started for result. The screen must have opened a chooser, or
        // the action check fails.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Replies with RESULT_OK and the file's Uri as the intent data, matched to the request the
        // screen made.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pickedFile(size)));
    }

    /** The dialog on screen, once shown (its show listener has run). */
    private static AlertDialog latestDialog() {
        // Runs pending main-looper work first, so the dialog's show listener has set up its
        // buttons and views before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MemberInfo ownProfile() {
        // Reads the signed-in member's own profile from the server, sending no request body.
        return JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(), "json/viewProfileService", null),
                ViewProfileResponse.class).getMemberInfo();
    }

    private static void addAlbumPhoto() {
        // The 600 px JPEG is sent as MIME Base64, which breaks the text into lines, inside an ADD
        // request.
        PhotoAPIRequest request = new PhotoAPIRequest(Base64.getMimeEncoder().encodeToString(jpeg(600)));
        request.setAction(PhotoAPIRequest.Action.ADD);
        // Adds the photo on the server without any screen, to seed an album before a screen opens.
        JobSupport.call(ApiClient.getBaseInstance(), "json/uploadMorePhotoService", JobSupport.GSON.toJson(request));
    }

    @Test
    public void ownAlbumAddsAPickedPhoto() throws IOException {
        JobSupport.signIn("amy", "amy12345");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(JobSupport.app(), PhotoAlbumFragment.AccessMode.SELF, null)).setup().get();
        AbsListView grid = activity.findViewById(R.id.container);
        // The album starts empty, with the empty text showing.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("No photos yet", ((TextView) activity.findViewById(R.id.txtEmpty)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_add_picture);
        // The menu action opens the chooser, which is answered here with a 600 px picture.
        answerPicker(activity, 600);
        AlertDialog dialog = latestDialog();
        // Confirming the dialog starts the upload.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server count is checked first. The grid is then checked for a row with its thumbnail
        // data and a hidden empty text.
        JobSupport.await("album photo on the server", () -> ownProfile().getAlbumPhotoCount() == 1);
        JobSupport.await("thumbnail in the grid", () -> grid.getAdapter().getCount() == 1
                && ((MemberImage) grid.getAdapter().getItem(0)).getTbData() != null
                && activity.findViewById(R.id.txtEmpty).getVisibility() != View.VISIBLE);
        // The success toast must be the last one shown.
        assertEquals(activity.getString(R.string.upload_photo_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumRulesMemberReadOnlyQuotaAndTooSmallPick() throws IOException {
        MemberInfo amy = JobSupport.signIn("amy", "amy12345");
        addAlbumPhoto();
        addAlbumPhoto();
        JobSupport.signIn("david", "david123");
        // The second account views the first account's profile, giving the MemberInfo the
        // member-mode album is built from.
        MemberInfo amySeen = JobSupport.GSON.fromJson(JobSupport.call(ApiClient.getBaseInstance(),
                "json/viewProfileService/" + amy.getId(), null), ViewProfileResponse.class).getMemberInfo();
        AlbumActivity memberAlbum = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(JobSupport.app(), PhotoAlbumFragment.AccessMode.MEMBER, amySeen)).setup().get();
        AbsListView grid = memberAlbum.findViewById(R.id.container);
        // Both thumbnails must have arrived, not just the two rows.
        JobSupport.await("a member's thumbnails", () -> grid.getAdapter().getCount() == 2
                && ((MemberImage) grid.getAdapter().getItem(0)).getTbData() != null
                && ((MemberImage) grid.getAdapter().getItem(1)).getTbData() != null);
        // In member mode the album offers no add action.
        assertNull(shadowOf(memberAlbum).getOptionsMenu().findItem(R.id.action_add_picture));
        // Clicking item 1 must open the full-screen pager at that index, with no delete action.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        FullScreenViewActivity memberPhotos = Robolectric.buildActivity(FullScreenViewActivity.class,
                shadowOf(memberAlbum).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, ((ViewPager) memberPhotos.findViewById(R.id.pager)).getCurrentItem());
        assertNull(shadowOf(memberPhotos).getOptionsMenu().findItem(R.id.action_delete));

        // Own album: a picture under 480x480 can't be uploaded.
        JobSupport.signIn("amy", "amy12345");
        AlbumActivity own = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(JobSupport.app(), PhotoAlbumFragment.AccessMode.SELF, null)).setup().get();
        shadowOf(own).clickMenuItem(R.id.action_add_picture);
        answerPicker(own, 300);
        // The dialog still opens for the 300 px picture, but with its confirm button disabled and
        // the error line visible.
        AlertDialog dialog = latestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_error).getVisibility());

        // A full album: no picker, the quota is told.
        for (int i = 2; i < 12; i++) {
            // Ten more uploads (i from 2 through 11) on top of the two added at the start make 12,
            // the count passed to upload_photo_max below.
            addAlbumPhoto();
        }
        JobSupport.signIn("amy", "amy12345");
        AlbumActivity full = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(JobSupport.app(), PhotoAlbumFragment.AccessMode.SELF, null)).setup().get();
        shadowOf(full).clickMenuItem(R.id.action_add_picture);
        // At the quota, the add action starts no chooser and only shows the toast.
        assertNull(shadowOf(full).getNextStartedActivityForResult());
        assertEquals(full.getString(R.string.upload_photo_max, 12), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenSwipesEditsAndDeletesBackToTheAlbum() throws IOException {
        JobSupport.signIn("amy", "amy12345");
        addAlbumPhoto();
        addAlbumPhoto();
        JobSupport.signIn("amy", "amy12345");
        ActivityController<AlbumActivity> albumController = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(JobSupport.app(), PhotoAlbumFragment.AccessMode.SELF, null)).setup();
        AlbumActivity albumActivity = albumController.get();
        AbsListView grid = albumActivity.findViewById(R.id.container);
        // Waits for item 1's thumbnail as well as the row count.
        JobSupport.await("thumbnails", () -> grid.getAdapter().getCount() == 2
                && ((MemberImage) grid.getAdapter().getItem(1)).getTbData() != null);

        // Tapping item 0 starts FullScreenViewActivity for result. The request is kept so the
        // result can be returned to it later.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(albumActivity).getNextStartedActivityForResult();
        assertEquals(FullScreenViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The album is paused and stopped, as it would be behind the full-screen screen, and is
        // brought back at the end of the test.
        albumController.pause().stop();

        FullScreenViewActivity screen = Robolectric.buildActivity(FullScreenViewActivity.class, opened.intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        FullscreenImagePagerAdapter pages = (FullscreenImagePagerAdapter) pager.getAdapter();
        // Each page's full image loads separately. Page 1 loads only after the pager moves to it.
        JobSupport.await("first full image", () -> pages.getItem(0).getData() != null);
        pager.setCurrentItem(1);
        JobSupport.await("second full image after a swipe", () -> pages.getItem(1).getData() != null);

        // Describe the second photo: over 100 characters is refused, the dialog stays.
        shadowOf(screen).clickMenuItem(R.id.action_edit_desc);
        AlertDialog describe = latestDialog();
        EditText description = describe.findViewById(R.id.txtDescription);
        // 101 characters, one more than the 100 allowed.
        description.setText("x".repeat(101));
        describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The error is set on the field and the dialog stays open, so the second attempt reuses
        // the same dialog.
        assertTrue(description.getError().toString().contains("too long"));
        assertTrue(describe.isShowing());
        description.setText("At the beach");
        describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(describe.isShowing());
        // The id is kept before deletion, to check afterwards that this exact image is gone from
        // the server.
        long describedId = pages.getItem(1).getId();
        // The description is read back from image 1 of the first album on the server.
        JobSupport.await("description on the server", () -> "At the beach".equals(
                ownProfile().getAlbums().get(0).getImages().get(1).getDescription()));

        // Delete it.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        // The delete is confirmed through the dialog's neutral button.
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        JobSupport.await("photo gone on the server", () -> ownProfile().getAlbumPhotoCount() == 1);
        // The pager's adapter drops to one page once the delete is done.
        JobSupport.await("photo gone from the pager", () -> pager.getAdapter().getCount() == 1);
        assertTrue(ownProfile().getAlbums().get(0).getImages().stream().noneMatch(i -> i.getId() == describedId));

        // Back finishes the full-screen screen, leaving a result intent and code that are read
        // through the shadow.
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        albumController.start();
        // The result is delivered between start and resume, which is the order Android uses for
        // onActivityResult. The grid count is checked only after resume.
        shadowOf(albumActivity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), result);
        albumController.resume();
        // The grid then holds the one remaining photo.
        assertEquals(1, grid.getAdapter().getCount());
    }

    private static byte[] cachedThumbnail(int memberId) {
        // getHelper is paired with releaseHelper within this method, so each lookup leaves the
        // helper count unchanged. null is returned when no member row is stored.
        DatabaseHelper db = OpenHelperManager.getHelper(JobSupport.app(), DatabaseHelper.class);
        MemberInfoEntry entry = db.getMemberInfoDao().queryForId(memberId);
        OpenHelperManager.releaseHelper();
        return entry == null ? null : entry.getPhotoTb();
    }

    /** Whether the view shows a server thumbnail (200 px wide) rather than the placeholder. */
    private static boolean showsThumbnail(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // The 200 px width is the only test for a loaded thumbnail, so a bitmap of any other width
        // counts as not shown.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 200;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profilePhotoIsReplacedAndDeleted() throws IOException {
        MemberInfo amy = JobSupport.signIn("amy", "amy12345");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the member's own thumbnail is in the local database before opening the
        // upload screen, whose first check expects a server thumbnail.
        JobSupport.await("own thumbnail kept", () -> cachedThumbnail(amy.getId()) != null);
        profile.findViewById(R.id.profilePhotoTb).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UploadPhotoActivity.class.getName(), next.getComponent().getClassName());

        UploadPhotoActivity screen = Robolectric.buildActivity(UploadPhotoActivity.class, next).setup().get();
        assertTrue(showsThumbnail(screen, R.id.imgProfilePhotoTb));
        // With a photo on record, the status reads completed.
        assertEquals(screen.getString(R.string.completed), text(screen, R.id.txtPhotoStatus));

        screen.findViewById(R.id.btnSelect).performClick();
        answerPicker(screen, 600);
        // This dialog is confirmed through its own txt_confirm view rather than a dialog button.
        latestDialog().findViewById(R.id.txt_confirm).performClick();
        // Compares with the photo URL known at sign-in, so a changed URL on the server means the
        // upload landed.
        JobSupport.await("new photo on the server", () -> !amy.getPhotoUrl().equals(ownProfile().getPhotoUrl()));
        String newThumb = ownProfile().getPhotoTbUrl();
        // The app's stored member info must then carry the server's new thumbnail URL.
        JobSupport.await("new photo kept", () -> newThumb.equals(JobSupport.app().getMemberInfo().getPhotoTbUrl()));
        int shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgProfilePhotoTb)).getDrawable())
                .getBitmap().getPixel(100, 100);
        // The picked picture has blue 200 over red 80, so a bluer pixel at (100, 100) shows the
        // new picture is on screen.
        assertTrue("the picked (blue) picture is shown", Color.blue(shown) > Color.red(shown));

        screen.findViewById(R.id.btnDelete).performClick();
        // Delete must clear the photo URL on the server.
        JobSupport.await("photo deleted on the server", () -> ownProfile().getPhotoUrl() == null);

        screen.findViewById(R.id.txtMoreAboutUploadPhoto).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // The WebViewArgs extra is stored under its class name, and its url must end in the
        // about-upload page.
        assertTrue(((WebViewFragment.WebViewArgs) about.getSerializableExtra(WebViewFragment.WebViewArgs.class.getName()))
                .url.endsWith("m/staticpage/aboutuploadphoto"));
    }

    @Test
    public void verificationPhotosAreUploadedDeletedAndSubmitted() throws IOException {
        JobSupport.signIn("amy", "amy12345");
        VerifyPhotoActivity screen = Robolectric.buildActivity(VerifyPhotoActivity.class).setup().get();
        String waiting = screen.getString(R.string.photo_verify_waiting_upload);
        String notSubmitted = screen.getString(R.string.photo_verify_status_pending_submit);
        // Both slots begin in the waiting-for-upload state.
        JobSupport.await("both slots empty", () -> waiting.equals(text(screen, R.id.txtStatus1))
                && waiting.equals(text(screen, R.id.txtStatus2)));

        // Each pass fills the next free slot: the first upload lands in slot 1 and the second in
        // slot 2.
        for (int slot = 1; slot <= 2; slot++) {
            screen.findViewById(R.id.btnSelect).performClick();
            answerPicker(screen, 600);
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int status = slot == 1 ? R.id.txtStatus1 : R.id.txtStatus2;
            // A slot's status turns to pending submit once its upload is done.
            JobSupport.await("photo " + slot + " uploaded", () -> notSubmitted.equals(text(screen, status)));
        }
        assertEquals(2, ownProfile().getVerifyPhotos().get(0).getImages().size());
        // With both slots filled, submit is shown and select is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSelect).getVisibility());

        // Deleting slot 2 returns it to waiting and leaves one image on the server.
        screen.findViewById(R.id.btnDelete2).performClick();
        JobSupport.await("second photo deleted", () -> waiting.equals(text(screen, R.id.txtStatus2)));
        assertEquals(1, ownProfile().getVerifyPhotos().get(0).getImages().size());

        // Select is usable again, and the next upload goes to the freed slot 2.
        screen.findViewById(R.id.btnSelect).performClick();
        answerPicker(screen, 600);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSupport.await("photo 2 uploaded again", () -> notSubmitted.equals(text(screen, R.id.txtStatus2)));
        JobSupport.await("thumbnails shown", () -> showsThumbnail(screen, R.id.imgVerifyPhotoTb1)
                && showsThumbnail(screen, R.id.imgVerifyPhotoTb2));

        // Submitting sets the server status to P. The screen then shows pending in the verify
        // status and slot 1, with submit hidden.
        screen.findViewById(R.id.btnSubmit).performClick();
        String pending = screen.getString(R.string.photo_verify_status_pending);
        JobSupport.await("submitted for review", () -> pending.equals(text(screen, R.id.txtVerifyStatus))
                && screen.findViewById(R.id.txtVerifyStatus).getVisibility() == View.VISIBLE);
        assertEquals("P", ownProfile().getVerifyPhotoStatus());
        assertEquals(pending, text(screen, R.id.txtStatus1));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void tooSmallPicksAreMarkedOnProfileAndVerificationPhotos() throws IOException {
        JobSupport.signIn("amy", "amy12345");
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class).setup().get();
        upload.findViewById(R.id.btnSelect).performClick();
        answerPicker(upload, 300);
        // A 300 px pick on the profile upload screen also shows the error line.
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.txt_error).getVisibility());

        VerifyPhotoActivity verify = Robolectric.buildActivity(VerifyPhotoActivity.class).setup().get();
        verify.findViewById(R.id.btnSelect).performClick();
        answerPicker(verify, 300);
        AlertDialog dialog = latestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_error).getVisibility());
    }

    @Test
    public void unreadableAndPercentNamedPicksOnProfileAndVerificationPhotos() throws IOException {
        JobSupport.signIn("amy", "amy12345");
        File notAPicture = new File(JobSupport.app().getCacheDir(), "unreadable.jpg");
        // Plain text under a .jpg name, which cannot be decoded as a picture.
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        // A valid 600 px JPEG whose file name contains a percent sign, carried into the picked
        // Uri.
        File percent = new File(JobSupport.app().getCacheDir(), "100%.jpg");
        Files.write(percent.toPath(), jpeg(600));
        for (Class<? extends Activity> type : List.of(UploadPhotoActivity.class, VerifyPhotoActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // Both picks go to the same screen, one after the other.
            for (File picked : List.of(notAPicture, percent)) {
                screen.findViewById(R.id.btnSelect).performClick();
                ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
                shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            }
            // After both picks, the latest toast must be the unreadable message and a dialog must
            // still be open.
            assertEquals(screen.getString(R.string.photo_unreadable), ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = latestDialog();
            assertTrue(dialog.isShowing());
            // Dismissed so this dialog is not left open when the next screen type is tested.
            dialog.dismiss();
        }
    }

    @Test
    public void theImageCachesKeepNoMoreKilobytesThanTheirBound() {
        AppInitializer cache = AppInitializer.getInstance();
        byte[] megabyte = new byte[1024 * 1024];
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888); // 1 MB
        // The loop runs maxKb/8/1024 + 1 times and stores 1 MB in both caches each time. With a
        // maxKb of 65536 that is 9 entries, or 9 MB against an 8 MB bound, so the oldest entry
        // must be evicted.
        for (int i = 0; i <= cache.maxKb / 8 / 1024; i++) {
            cache.putBytes("test://bound/" + i, megabyte);
            cache.putBitmap("test://bound/" + i, bitmap);
        }
        // The first key, written earliest, is the one expected to be gone from both caches.
        assertNull(cache.getBytes("test://bound/0"));
        assertNull(cache.getBitmap("test://bound/0"));
    }
}
