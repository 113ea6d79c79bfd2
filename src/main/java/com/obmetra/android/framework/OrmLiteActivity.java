/*
 * Base activity that gives subclasses the local database DAOs, a hook for sync broadcasts, and a
 * set of server calls for viewing profiles, uploading, deleting and verifying photos, and
 * downloading images. Each request method builds a request object, serialises it with the shared
 * Gson, and posts it through an ApiClient with one of the inner handler classes; the handler then
 * maps the outcome onto an overridable hook method, most of which do nothing by default. Picking a
 * photo runs openImageChooser, then onActivityResult, then the preview dialog, then
 * onPhotoConfirmed in a subclass, which can call uploadPhoto, whose handler ends in
 * onUploadPhotoSuccess or onUploadPhotoReject. The DAOs are set in onCreate, so the query helpers
 * at the end need onCreate to have run first. The upload progress dialog and the error dialog
 * state are shared fields that several of these paths read and write.
 */
package com.obmetra.android.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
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
import com.obmetra.android.service.SyncService;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.PhotoAPIRequest;
import com.obmetra.service.PhotoAPIResponse;
import com.obmetra.service.Response;
import com.obmetra.service.VerifyPhotoRequest;
import com.obmetra.service.VerifyPhotoResponse;
import com.obmetra.service.ViewProfileResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Implements DialogInterface.OnClickListener so that dialogs built by the DialogFactory, which
 * gets the activity as its listener, report clicks to onClick below.
 */
public class OrmLiteActivity extends OrmLiteBaseActivity<DatabaseHelper> implements DialogInterface.OnClickListener {

    static final String TAG = OrmLiteActivity.class.getSimpleName();

    /**
     * The four DAOs stay null until onCreate takes them from the database helper; any query method
     * called earlier fails on the null reference.
     */
    protected RuntimeExceptionDao<ConversationListEntry, Integer> conversationListDao        = null;
    protected RuntimeExceptionDao<MemberInfoEntry, Integer>       memberInfoDao              = null;
    protected RuntimeExceptionDao<PersonalMessageEntry, Long>     personalMessageDao         = null;
    protected RuntimeExceptionDao<FriendInvitationEntry, Long>    friendInvitationDao;

    protected DialogFactory    dialogBuilder;

    protected GlobalState      globalState;

    /**
     * Holds the server error dialog while it is open; onClick sets it back to null when that
     * dialog is clicked.
     */
    AlertDialog                errorDialog;

    /**
     * Set by uploadPhoto and dismissed by PhotoRequestHandler on both result and failure; only the
     * most recent progress dialog is kept here.
     */
    ProgressDialog             uploadProgressDialog;

    protected AlertDialog      photoDialog;

    /**
     * Static, so every request from every subclass is serialised with the same date format.
     */
    public static final com.google.gson.Gson        gson = initGson();
    /**
     * MIME types accepted by ImageHandler; a download whose content type is not PNG or JPEG is
     * refused by the BinaryHttpResponseHandler base class.
     */
    public final String[] imageContentTypes;

    ApiClient            jsonClient = ApiClient.getBaseInstance();
    ApiClient    binaryClient = ApiClient.getPlainInstance();

    /**
     * Overridable hooks for new sync data; syncReceiver only calls them with lists that hold at
     * least one entry.
     */
    protected void onPersonalMessagesReceived(List<PersonalMessageEntry> pmList) {}
    protected void onFriendInvitationsReceived(List<FriendInvitationEntry> finviList) {}

    /**
     * Counts calls to showErrorDialog since onCreate; onCreate sets it back to 0.
     */
    int errorDialogCount ;

    /**
     * Receives the sync service broadcast while the activity is resumed and passes new messages
     * and invitations on to the two hooks above.
     */
    private BroadcastReceiver   syncReceiver    = new SyncService.Receiver() {
        @Override
        public void onNewEntries(List<PersonalMessageEntry> pmdList, List<FriendInvitationEntry> finviList) {
            final int newPmdListSize = (pmdList != null)  ? pmdList.size()  : -1;
            String.format( "newPmdListSize =[%d]", newPmdListSize) ;
            // A null or empty list skips its hook, so a broadcast that brings only invitations
            // never calls onPersonalMessagesReceived.
            if (pmdList != null && pmdList.size() > 0) {
                OrmLiteActivity.this.onPersonalMessagesReceived(pmdList);
            }
            if (finviList != null && finviList.size() > 0) {
                OrmLiteActivity.this.onFriendInvitationsReceived(finviList);
            }
        }
    };

    /**
     * Fetches the AppInitializer instance before any lifecycle method runs and fills the allowed
     * image types used by every ImageHandler.
     */
    public OrmLiteActivity() {
        AppInitializer.getInstance();
        imageContentTypes = new String[] {"image/png",       "image/jpeg" };
    }
    /////////////////////////////////////////////////////////////////////////////////////

    public final class ViewProfileHandler extends TypedResponseHandler {

        private MemberInfo member;
        private boolean grantTokens;

        /**
         * Keeps the member the profile was asked for, so that every callback can tell the subclass
         * which profile the answer belongs to.
         */
        public ViewProfileHandler(Class<? extends Response> responseClass, MemberInfo member) {
            super(responseClass);
            this.member = member;
        }

        @Override
        public void onResult(Response response) {
            ViewProfileResponse viewProfileResponse = (ViewProfileResponse)response;
            // Casting a null response gives null without an exception, so a missing response or
            // one that reports failure both reach onViewProfileError.
            if (response == null || !response.isSuccess() ) {
                onViewProfileError(member, viewProfileResponse);
            } else {
                // Token counts are saved to the global state only when grantTokens is set.
                if (grantTokens) {
                    globalState.saveTokenCounts(viewProfileResponse.getFreeToken(), viewProfileResponse.getReferalToken());
                }
                onViewProfileSuccess(member, viewProfileResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
            OrmLiteActivity.this.onViewProfileFailure(member, statusCode, headers, error, content);
        }
    }

    /**
     * Download handler for raw image bytes: a member with the thumbnail flag, a member without it,
     * or a bare URL decides which download hook gets the data.
     */
    public class ImageHandler extends BinaryHttpResponseHandler {

        boolean thumbnail;
        MemberInfo member;
        String url;

        /**
         * The content-type list is handed to the base class, which accepts only responses whose
         * type is in it.
         */
        public ImageHandler(String[] contentTypes) {
            super(contentTypes);
        }

        public ImageHandler(MemberInfo member, boolean thumbnail) {
            this(imageContentTypes);
            this.member     = member;
            this.thumbnail  = thumbnail;
        }

        public ImageHandler(String url) {
            this(imageContentTypes);
            this.url = url;
        }

        @Override
        public void onSuccess(byte[] imageData) {
            String.format("ImageResponseHandler.onSuccess()");

            // A set member takes priority over the URL; the URL constructor leaves member null, so
            // those downloads go to onUrlPhotoDownloaded.
            if (member != null) {
                if (thumbnail) {
                    onThumbnailDownloaded(member, imageData);
                } else {
                    onPhotoDownloaded(member, imageData);
                }
            } else {
                onUrlPhotoDownloaded(url, imageData);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
            String.format("ImageResponseHandler.onFailure()");
        }
    }

    /**
     * Result handler for photo requests; the constructor used fixes the action, and the action
     * decides which hook the result goes to.
     */
    public final class PhotoRequestHandler extends TypedResponseHandler {

        Bitmap bitmap;
        PhotoAPIRequest.Action action;
        Long photoId;
        String description;

        /**
         * The ADD constructor keeps the bitmap so the upload hooks can show or store the picture
         * that was sent.
         */
        public PhotoRequestHandler(Class<? extends Response> responseClass, Bitmap bitmap) {
            super(responseClass);
            this.bitmap     = bitmap;
            this.photoId    = null;
            this.action     = PhotoAPIRequest.Action.ADD;
        }

        /**
         * The DELETE constructor keeps the photo id and description and leaves the bitmap null.
         */
        public PhotoRequestHandler(Class<? extends Response> responseClass, Long photoId, String description) {
            super(responseClass);
            this.bitmap = null;
            this.photoId = photoId;
            this.description = description;
            this.action = PhotoAPIRequest.Action.DELETE;
        }

        @Override
        public void onResult(Response response) {
            // The progress dialog is dismissed before dispatch, so hooks run with it already gone;
            // a null or already closed dialog is skipped.
            final ProgressDialog pd = uploadProgressDialog;
            if(pd!=null && pd.isShowing()){
                pd.dismiss();
            }
            // For ADD the response's success flag picks between the success and reject hooks.
            switch(action) {
            case ADD:
                if (response.isSuccess()) {
                    onUploadPhotoSuccess(bitmap, (PhotoAPIResponse)response);
                } else {
                    onUploadPhotoReject(bitmap, (PhotoAPIResponse)response);
                }
                break;
            // A DELETE answer goes to onDeletePhotoSuccess whatever its success flag says; the
            // hook gets the response to check it.
            case DELETE:
                onDeletePhotoSuccess(photoId, description, (PhotoAPIResponse)response);
                break;
            case UPDATE_DESC:
                onUpdateDescSuccess(photoId, description, (PhotoAPIResponse)response);
                break;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
            final ProgressDialog pd = uploadProgressDialog;
            if(pd!=null && pd.isShowing()){
                pd.dismiss();
            }
            // Only ADD and UPDATE_DESC have failure hooks; a failed DELETE just closes the
            // progress dialog.
            switch(action) {
            case ADD:
                onAddPhotoFailure(statusCode, headers, error, content);
                break;
            case UPDATE_DESC:
                onUpdateDescFailure(statusCode, headers, error, content);
                break;
            }
        }

    }

    /**
     * Passes verification answers, cast to VerifyPhotoResponse, to onVerifyPhotoSuccess and
     * transport failures to onVerifyPhotoFailure.
     */
    public final class VerifyPhotoHandler extends TypedResponseHandler {

        public VerifyPhotoHandler(Class<? extends Response> responseClass) {
            super(responseClass);
        }

        @Override
        public void onResult(Response response) {
            onVerifyPhotoSuccess((VerifyPhotoResponse)response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
            OrmLiteActivity.this.onVerifyPhotoFailure(statusCode, headers, error, content);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the OrmLite base class sets up the database helper in its onCreate, and
        // getHelper below relies on it.
        super.onCreate(savedInstanceState);

        dialogBuilder   = new DialogFactory(this, this);
        globalState     = (GlobalState)getApplication();

        // All four DAOs come from the one helper, so they share its database connection.
        DatabaseHelper helper = getHelper();
        this.memberInfoDao = helper.getMemberInfoDao();
        this.personalMessageDao = helper.getPmEntryDao();
        this.conversationListDao = helper.getConversationListDao();
        this.friendInvitationDao = helper.getFIEntryDao();

        // Resetting the count here lets each new activity instance show the server error dialog
        // once more.
        errorDialogCount       = 0;

    }

    /**
     * Parses the string resource as HTML so that its markup shows as styled text in the view.
     */
    protected void setHtmlText(TextView textView, int resId) {
        Spanned spanned = Html.fromHtml(getString(resId));
        textView.setText(spanned);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume keeps the sync hooks from firing while
        // the activity is paused.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for local broadcasts with the action SyncServiceBroadcast.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter( "SyncServiceBroadcast"));
    }

    /**
     * Null entries are skipped, so callers can pass views that a layout may not contain.
     */
    protected void showViews(View ... views) {
        for (int i=0; i<views.length; i++) {
            if(views[i]!=null) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The connection error dialog can appear only while errorDialogCount is 0, which is the first
     * call after onCreate, and only if none is already open. Every call raises the count.
     */
    void showErrorDialog() {
        // First time
        if (errorDialogCount==0) {
            if(errorDialog==null){
                errorDialog = dialogBuilder.createServerErrorDialog().show();
            }
        }
        errorDialogCount++;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the error dialog is handled; clicks from any other dialog that reports here are
        // ignored.
        if (dialog.equals(errorDialog)) {
            dialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden views also give up their space in the layout.
     */
    protected void hideViews(View ... views) {
        for (int i=0; i<views.length; i++) {
            if(views[i]!=null) {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    protected void showComplaint(String complaint) {
        String logMessage = "**** Complain: " + complaint;
        showAlertDialog(complaint);
    }

    protected void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setMessage(message);
        // The confirm button has no listener; an AlertDialog button dismisses the dialog by
        // default, so it just closes it.
        builder.setNeutralButton(R.string.confirm, null);
        String logMessage = "Showing alert dialog: " + message;
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Gives inner classes and helpers this instance typed as an Activity.
     */
    public Activity asActivity() {
        return this;
    }

    /**
     * Uploads to the photo verification endpoint instead of a caller-supplied one.
     */
    public void uploadVerifyPhoto(Bitmap bitmap, Matrix matrix) {
        uploadPhoto(bitmap, matrix, "json/uploadVerifyPhotoService");
    }

    /**
     * Scales, rotates and JPEG-compresses the bitmap, sends it Base64-encoded inside a JSON ADD
     * request, and shows a progress dialog that the handler closes; a null bitmap sends nothing.
     */
    public void uploadPhoto(Bitmap bitmap, Matrix matrix, String urlPart) {
        Bitmap scaled = bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int minSize = 800;
            int size = Math.min( w, h);
            int maxSize = Math.max( w, h);

            // Only the shorter side is checked: for 1600 x 1200 the factor is 800/1200, giving
            // about 1066 x 800, while 1000 x 700 is left unchanged.
            if (size > minSize) {
                float factor = (float)minSize/size;
                int sh = (int)(h*factor);
                int sw = (int)(w*factor);
                String.format("Factor  = "+factor+" Size = "+sh+" x "+sw);
                scaled = Bitmap.createScaledBitmap( bitmap, sw, sh, true);
            } else {
                String.format("No resize needed");
            }

            int newW = scaled.getWidth();
            int newH = scaled.getHeight();

            //change the orientation if the image is rotated
            Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, newW, newH, matrix, true);

            newW = rotated.getWidth();
            newH = rotated.getHeight();
            String.format("new dimension = %d,%d", newW,newH);

            // The 1 MiB buffer is only a starting size; ByteArrayOutputStream grows past it if the
            // JPEG is larger.
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024*1024);
            // Quality 80 of 100 trades some detail for a smaller upload.
            rotated.compress(Bitmap.CompressFormat.JPEG, 80, out);

            ApiClient client = ApiClient.getBaseInstance();
            // Base64 lets the binary JPEG travel as a string field in the JSON body.
            PhotoAPIRequest request = new PhotoAPIRequest(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
            request.setAction(PhotoAPIRequest.Action.ADD);
            String requestString = gson.toJson(request);

            // The dialog is stored before the post so that PhotoRequestHandler can find it and
            // dismiss it when the answer comes.
            uploadProgressDialog = ProgressDialog.show(asActivity(),
                    "", getString(R.string.uploading), true);

            // the handler reports back the original, unscaled bitmap
            PhotoRequestHandler photoRequestHandler =
                    new PhotoRequestHandler(PhotoAPIResponse.class, bitmap);
            client.postJson(asActivity(),  urlPart, requestString, photoRequestHandler);
        }
    }

    /**
     * Builds the upload preview dialog: the first bitmap is shown, the last bitmap and matrix are
     * passed to onPhotoConfirmed if the user confirms, and valid controls the error text and the
     * Upload button.
     */
    public AlertDialog createUploadPhotoDialog(Bitmap thumbnail, boolean valid, final Bitmap bitmap, final Matrix matrix) {

        AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());

        View view = getLayoutInflater().inflate(R.layout.upload_photo_dialog, null);
        ImageView img = (ImageView) view.findViewById(R.id.imgUploadPhotoPreview);
        TextView error = (TextView) view.findViewById(R.id.txt_error);
        // An invalid picture shows the error text; a valid one hides it.
        if (valid) {
            error.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.VISIBLE);
        }
        final int MAX_FACE_COUNT = 20;
        int faceCount = BitmapUtils.detectFaces( thumbnail, MAX_FACE_COUNT).length;
        String.format("createUploadPhotoDialog: faces = "+faceCount);
        img.setImageBitmap(thumbnail);
        img.postInvalidate();

        // Upload passes the picture and matrix to onPhotoConfirmed; Cancel calls it with two
        // nulls, so overrides must handle the null case.
        builder.setTitle(R.string.menu_profile_upload_photo).setView(view).setPositiveButton(R.string.upload,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPhotoConfirmed(bitmap, matrix);
            }
        }).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPhotoConfirmed(null, null);
            }
        });
        AlertDialog dialog = builder.create();

        // Dialog buttons exist only after the dialog is shown, so the Upload button is enabled or
        // disabled here and not while building.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton( AlertDialog.BUTTON_POSITIVE).setEnabled(valid);
            }
        });
        return dialog;
    }

    /**
     * Sends a DELETE for the given photo id to the given endpoint; the handler keeps the id and
     * description so onDeletePhotoSuccess knows which photo was meant.
     */
    public void deletePhoto(String urlPart, long photoId, String description) {
        ApiClient client = ApiClient.getBaseInstance();
        PhotoAPIRequest.Action action = PhotoAPIRequest.Action.DELETE;
        PhotoAPIRequest request = new PhotoAPIRequest(action);
        request.setAction(action);
        request.setPhotoId(photoId);
        String requestString = gson.toJson(request);
        PhotoRequestHandler photoRequestHandler =
                new PhotoRequestHandler(PhotoAPIResponse.class, Long.valueOf(photoId), description);
        client.postJson(asActivity(), urlPart, requestString, photoRequestHandler);
    }

    /**
     * Same endpoint as uploadVerifyPhoto, with the arguments reordered for deletePhoto.
     */
    public void deleteVerifyPhoto(String description, long photoId) {
        deletePhoto("json/uploadVerifyPhotoService", photoId, description);
    }

    /**
     * Default download hooks do nothing; subclasses override them to use the image bytes.
     */
    public void onPhotoDownloaded(MemberInfo info, byte[] imageData) {
        String.format("onPhotoSuccess(), MemberInfo.id=[%d], filddData.length", info.getId(), imageData==null? -1: imageData.length);
    }

    public void onUrlPhotoDownloaded(String url, byte[] imageData) {
        String.format("onPhotoSuccess(), url=[%s], filddData.length=[%d]", url, imageData==null? -1: imageData.length);
    }

    public void onThumbnailDownloaded(MemberInfo info, byte[] imageData) {
        String.format("onThumbnailSuccess(), MemberInfo.id=[%d], filddData.length", info.getId(), imageData==null? -1: imageData.length);
    }

    /**
     * A status code of 0, meaning no HTTP status came back, goes to the once-only connection error
     * dialog; any other code shows a long server error toast.
     */
    public void onAddPhotoFailure(int statusCode, Header[] headers, Throwable error, String content) {
        String.format("onSigninRequestFailure");
        if (statusCode == 0) {
            showErrorDialog();
        } else {
            Toast.makeText(getApplicationContext(), R.string.error_server,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Default success hooks do nothing; subclasses override them to update their views.
     */
    public void onDeletePhotoSuccess(long photoId,
            String description, PhotoAPIResponse response) {
        String.format("onSigninRequestSuccess");
    }

    public void onUpdateDescSuccess(long photoId,
            String description, PhotoAPIResponse response) {
        String.format("onSigninRequestSuccess");
    }

    public void onUpdateDescFailure(int statusCode, Header[] headers, Throwable error, String content) {
        String.format("onSigninRequestFailure");
        if (statusCode == 0) {
            showErrorDialog();
        } else {
            Toast.makeText(getApplicationContext(), R.string.error_server,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same status handling as onAddPhotoFailure: 0 goes to the error dialog, other codes to a
     * toast.
     */
    public void onViewProfileFailure(MemberInfo info, int statusCode, Header[] headers, Throwable error, String content) {
        String.format("onViewProfileRequestFailure");
        if (statusCode == 0) {
            showErrorDialog();
        } else {
            Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called for a null response or one that reports failure; does nothing unless overridden.
     */
    public void onViewProfileError(MemberInfo info, ViewProfileResponse response) {
        String.format("onViewProfileRequestError");
    }

    public void onViewProfileSuccess(MemberInfo info, ViewProfileResponse response) {
        String.format("onViewProfileRequestSuccess");
    }

    /**
     * Verification hooks do nothing by default; subclasses override them.
     */
    public void onVerifyPhotoFailure(int statusCode, Header[] headers, Throwable error, String content) {
        String.format("onVerifyPhotoFailure");
    }

    public void onVerifyPhotoSuccess(VerifyPhotoResponse verifyPhotoResponse) {
        String.format("onVerifyPhotoSuccess");
    }

    /**
     * Joins with newlines between entries only: ["a", "b", "c"] gives "a\nb\nc", a single entry
     * comes back as is, and null or an empty list gives "".
     */
    protected String joinLines(List<String> stringList) {
        String stringLine = "";
        if (stringList == null) {
            return "";
        }
        int i = 0;
        for (String s : stringList) {
            if (i++ > 0) {
                s = "\n" + s;
            }
            stringLine += s;
        }
        return stringLine;
    }

    /**
     * Request code 1 is the one onActivityResult checks for, so the two must change together.
     */
    public void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        asActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        // Other request codes fall through untouched, so subclasses can handle their own.
        if (requestCode == 1) {
            final int MINIMUM_THUMBNAIL_RESOLUTION = 480;
            Uri imageUri = null;
            // A cancelled chooser or one that returns no data leaves the URI null, and nothing
            // more happens.
            if (data != null && resultCode == RESULT_OK) {
                imageUri = data.getData();
            }
            if ( imageUri != null) {
                InputStream input = null;
                try {
                    // Opening the stream checks that the chosen content can be reached; if not,
                    // its error message is shown as a toast and the method stops.
                    input = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    Toast.makeText(asActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                Bitmap thumbnail = null;
                try {
                    // The helper is asked for a bitmap at size 800; an IOException leaves it null,
                    // which the check below catches.
                    thumbnail = BitmapUtils.loadBitmapScaledToSize(asActivity(), imageUri, 800);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A picture that cannot be read or decoded gives no bitmap: that is told, and no dialog opens.
                if (thumbnail == null) {
                    Toast.makeText(asActivity(), R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
                    return;
                }

                String path = BitmapUtils.getRealPathFromUri(asActivity(), imageUri);
                String.format("Path = %s", path);

                Matrix m = new Matrix();
                // Without a file path the matrix stays the identity, so the picture keeps the
                // orientation it was decoded in; 0 is passed as the starting orientation value.
                if (path != null) {
                    int orientation = 0;
                    m.postRotate(BitmapUtils.getExifRotation(path, orientation));
                }

                Bitmap bitmap = null;
                try {
                    // An IOException here leaves this bitmap null; the thumbnail above has already
                    // been checked.
                    bitmap = BitmapUtils.loadScaledBitmap(asActivity(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Either side under 480 marks the picture too small: 640 x 360 fails on its
                // height, while 480 x 480 passes.
                boolean tooSmall = thumbnail.getWidth() < MINIMUM_THUMBNAIL_RESOLUTION || thumbnail.getHeight() < MINIMUM_THUMBNAIL_RESOLUTION;
                // The preview shows the bitmap from loadScaledBitmap; confirming hands the
                // thumbnail and rotation matrix to onPhotoConfirmed.
                photoDialog = createUploadPhotoDialog(bitmap, !tooSmall, thumbnail, m);
                photoDialog.show();
            }
        }
    }

    /**
     * Empty hook for the preview dialog's buttons; subclasses override it, for example to call
     * uploadPhoto, and get nulls when the user cancels.
     */
    public void onPhotoConfirmed(final Bitmap bitmap,  final Matrix matrix) {
    }

    public void onUploadPhotoSuccess(Bitmap bitmap, PhotoAPIResponse photoAPIResponse) {
        String.format("onUploadPhotoSuccess");
    }

    public void onUploadPhotoReject(Bitmap bitmap,  PhotoAPIResponse photoAPIResponse) {
        String.format("onUploadPhotoReject");
    }

    /**
     * A SUBMIT action with no other fields, sent through sendVerifyPhotoRequest.
     */
    public void submitPhotoVerification() {
        VerifyPhotoRequest verifyPhotoRequest = new VerifyPhotoRequest();
        verifyPhotoRequest.setAction(VerifyPhotoRequest.Action.SUBMIT);
        sendVerifyPhotoRequest(verifyPhotoRequest);
    }

    /**
     * Posts the request as a UTF-8 JSON body to the photo verification service; the answer reaches
     * the verify hooks through VerifyPhotoHandler.
     */
    public void sendVerifyPhotoRequest(VerifyPhotoRequest request) {
        ByteArrayEntity entity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below does not
            // fire in practice.
            entity = new ByteArrayEntity(gson.toJson(request).toString().getBytes( "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        VerifyPhotoHandler verifyPhotoHandler = new VerifyPhotoHandler(VerifyPhotoResponse.class);
        jsonClient.postAsync( asActivity(), "json/VerifyPhotoService", entity, "application/json;charset=UTF-8", verifyPhotoHandler);
    }

    /**
     * Asks for a profile by id; the handler gets a MemberInfo holding only that id, which is all
     * the callbacks can read from it.
     */
    public void requestViewProfile( int memberId) {
        MemberInfo userInfo = new MemberInfo();
        userInfo.setId(memberId);
        ViewProfileHandler viewProfileHandler = new ViewProfileHandler(ViewProfileResponse.class, userInfo);

        jsonClient.getAsync("json/viewProfileService/"+memberId, viewProfileHandler);
    }

    /**
     * Uses the binary client; the result arrives in onUrlPhotoDownloaded with the same URL.
     */
    public void downloadImage(String url) {
        binaryClient.getAsync(url, new ImageHandler(url));
    }

    /**
     * Downloads the member's thumbnail URL; ImageHandler sends the bytes to onThumbnailDownloaded.
     */
    public void downloadThumbnail(MemberInfo info) {
        binaryClient.getAsync(info.getPhotoTbUrl(), new ImageHandler(info, true));
    }

    /**
     * Built once at class load and shared by all subclasses through gson.
     */
    private static com.google.gson.Gson initGson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        // Pattern for all Date fields: compact year, month and day, a literal T, then time with
        // milliseconds and a zone offset.
        builder.setDateFormat( "yyyyMMdd'T'HH:mm:ss.SSSZ");
        return builder.create();
    }
//////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////

    public PersonalMessageEntry getLatestPersonalMessage( int fromMemberId) {
        // Orders this member's messages by id, highest first, and takes only the first row, so the
        // result is the message with the largest id; null if there is none or the query throws.
        PersonalMessageEntry pm  = null;
        try {
            QueryBuilder<PersonalMessageEntry, Long> qb = personalMessageDao.queryBuilder();
            qb.orderBy( "id", false);
            Where<PersonalMessageEntry, Long> where = qb.where();
            where.eq("member_id", fromMemberId);
            CloseableIterator<PersonalMessageEntry> pmIter = qb.iterator();
            try {
                 if (pmIter.hasNext()) {
                    pm = pmIter.next();
                    String.format("%s", pm.getContent());
                 }
            } finally {
                // The iterator holds a database cursor, so it is closed in finally even when
                // reading the row fails.
                pmIter.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return pm;
    }

    /**
     * Counts messages whose readTime is null, that is, never marked read; a SQLException gives 0.
     */
    public long getNewPersonalMessageCount() {
        String.format("getNewPMCount()");
        QueryBuilder<PersonalMessageEntry, Long> qb = personalMessageDao.queryBuilder();
        Where<PersonalMessageEntry, Long> where = qb.where();
        long count = 0;
        try {
            count = where.isNull("readTime").countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long getNewPersonalMessageCountForMember( int memberId) {
        String.format("getNewPMCount()");
        QueryBuilder<PersonalMessageEntry, Long> qb = personalMessageDao.queryBuilder();
        Where<PersonalMessageEntry, Long> where = qb.where();
        long count = 0;
        try {
            // Both conditions must hold: the message is unread and it came from this member.
            count = where.isNull("readTime").and().eq( "member_id", memberId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same unread rule as for messages, applied to friend invitations; 0 on a SQLException.
     */
    public long getNewFriendInvitationCount() {
        String.format("getNewFICount()");
        QueryBuilder<FriendInvitationEntry, Long> qb = friendInvitationDao.queryBuilder();
        Where<FriendInvitationEntry, Long> where = qb.where();
        long count = 0;
        try {
            count = where.isNull("readTime").countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

}
