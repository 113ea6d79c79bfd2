/*
 * Lets the member set privacy: whether contact details, profile and album are public or private,
 * the allow-no-photo flag and, only when the global gender value is 2, the allow-free flag.
 * onCreate builds three public/private radio rows, checks them and ticks the boxes from the stored
 * member info. saveForm reads the same controls back into an EditProfileRequest and posts it as
 * JSON, and showErrors lists any server errors in the reply.
 */
package com.obmetra.android.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.helpers.ResponseCallback;
import com.obmetra.android.helpers.ServerResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.EditProfileRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

public class EditPrivacyActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback {

  protected static final String TAG = EditFormActivity.class.getSimpleName ();

  RadioGroup contactGroup;
  RadioGroup profileGroup;
  RadioGroup albumGroup;
  CheckBox   allowNoPhotoCheckBox;
  CheckBox   notAllowFreeCheckBox;
  private TextView saveButton;

  @Override
  protected boolean saveForm () {

    ApiClient client = ApiClient.getBaseInstance ();
    // Nothing is validated; every value is set directly on the request.
    EditProfileRequest editProfileRequest = new EditProfileRequest ();

    // read UI and update Request object
    if (globalState.getGender () == 2) {
      editProfileRequest.setAllowFreeFI (!notAllowFreeCheckBox.isChecked ()); // UI(not-allow-free) --> Request(allow-free)
    }
    editProfileRequest.setAllowNoPhotoFI (allowNoPhotoCheckBox.isChecked ());
    // option 2 is private, option 1 is public
    editProfileRequest.setProfileNeedPermission (profileGroup.getCheckedRadioButtonId () == 2);
    editProfileRequest.setAlbumNeedPermission (albumGroup.getCheckedRadioButtonId () == 2);
    editProfileRequest.setShowContactToPublic (contactGroup.getCheckedRadioButtonId () == 1);

    // prepare
    ByteArrayEntity entity = null;
    try {
      // JSON text is encoded as UTF-8 to match the charset in the content type below.
      byte[] data = OrmLiteFragmentActivity.serializer.toJson (editProfileRequest).toString ().getBytes ("UTF-8");
      entity = new ByteArrayEntity (data);
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace ();
    }

    // launch
    progressDialog = new ProgressDialog (this);
    progressDialog.setMessage (getString (R.string.saving));
    progressDialog.show ();
    // Posts to the privacy endpoint and has the reply parsed as EditProfileResponse, the type
    // showErrors handles.
    client.postAsync (this, "json/EditPrivacyService", entity, "application/json;charset=UTF-8",
                    new ServerResponseHandler (this, this, EditProfileResponse.class));
    return true;
  }

  @Override
  protected void showErrors (TextView txtQuickError, Response reponse) {
    super.showErrors (txtQuickError, reponse);

    if (reponse instanceof EditProfileResponse) {
      EditProfileResponse editProfileResponse = (EditProfileResponse)reponse;

      // populate error message
      String error = "";
      // Errors are joined with a newline between entries; a null list shows "unknown error".
      if (editProfileResponse.getErrors () != null) {
        int i = 0;
        for (String errorMsg : editProfileResponse.getErrors ()) {
          if (i > 0) {
            errorMsg = "\n" + errorMsg;
          }
          error = error + errorMsg;
          i = i + 1;
        }
      }
      else {
        error = "unknown error";
      }
      txtQuickError.setText (error);
    }
  }

  @Override
  public void onChange (View v) {
    final int id = v.getId ();
    String msg = String.format ("onChange() called, View Id = [%d]", id);
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    globalState.trackScreen ("/" + EditPrivacyActivity.class.getSimpleName ());
    changeTracker = new FormValidator (this);
    unsavedChangesDialog = new DialogFactory (this, this);

    MemberInfo memberInfo = globalState.getMemberInfo ();
    setContentView (R.layout.edit_privacy);
    ViewGroup tableView = findViewById (R.id.tableForm);
    initViewIds ();

    Toolbar toolbar = findViewById (R.id.toolbar);
    setSupportActionBar (toolbar);

    saveButton = findViewById (R.id.txtSave);
    saveButton.setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick (View v) {
        saveForm ();
      }
    });

    // The allow-free row and its box are hidden only for gender value 1; for any other value they
    // stay visible.
    allowNoPhotoCheckBox = (CheckBox)findViewById (R.id.chkAllowNowProfileFI);
    notAllowFreeCheckBox = findViewById (R.id.chkNotAllowFreeFI);

    View chkAllowFreeFI = findViewById (R.id.lytAllowFreeFI);
    if (globalState.getGender () == 1) {
      hideViews (chkAllowFreeFI);
      hideViews (notAllowFreeCheckBox);
    }



    // All three groups share the public/private options and are laid out horizontally.
    contactGroup = addRadioRow (tableView, R.layout.edit_privacy_row, getString (R.string.privacy_contact));
    profileGroup = addRadioRow (tableView, R.layout.edit_privacy_row, getString (R.string.privacy_profile));
    albumGroup = addRadioRow (tableView, R.layout.edit_privacy_row, getString (R.string.privacy_album));
    changeTracker.populateRadioGroup (contactGroup, options.publicPrivateOption);
    contactGroup.setOrientation (LinearLayout.HORIZONTAL);
    changeTracker.populateRadioGroup (profileGroup, options.publicPrivateOption);
    profileGroup.setOrientation (LinearLayout.HORIZONTAL);
    changeTracker.populateRadioGroup (albumGroup, options.publicPrivateOption);
    albumGroup.setOrientation (LinearLayout.HORIZONTAL);

    //populate
    allowNoPhotoCheckBox.setChecked (memberInfo.isAllowNoPhotoFI ());
    if (globalState.getGender () == 2) {
      notAllowFreeCheckBox.setChecked (!memberInfo.isAllowFreeFI ());
    }

    FormValidator.checkRadioGroup (profileGroup, memberInfo.isProfileNeedPermission () ? 2 : 1);
    FormValidator.checkRadioGroup (albumGroup, memberInfo.isAlbumNeedPermission () ? 2 : 1);
    FormValidator.checkRadioGroup (contactGroup, !memberInfo.isShowContactToPublic() ? 2 : 1);

    // Only the three radio groups are watched for changes; the two checkboxes are not.
    changeTracker.watchRadioGroup (albumGroup);
    changeTracker.watchRadioGroup (profileGroup);
    changeTracker.watchRadioGroup (contactGroup);
  }

  @Override
  public boolean onCreateOptionsMenu (Menu menu) {
    getMenuInflater ().inflate (R.menu.edit_profile_action_menu, menu);
    return super.onCreateOptionsMenu (menu);
  }

  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    switch (item.getItemId ()) {
      case R.id.action_save:
        saveForm ();
        return true;
      default:
        return super.onOptionsItemSelected (item);
    }
  }
}
