/*
 * Lets the member edit four interest lists (pets, food, hobbies and sports), each a multi-choice
 * field. onCreate converts the stored ChoiceItem lists of the member's MemberInterest into integer
 * key lists, seeds one OptionMultiSelector per row with them and registers each with the change
 * tracker. saveForm goes the other way, turning each selector's keys back into ChoiceItem lists in
 * a new MemberInterest, and posts it as JSON inside an EditProfileRequest; showErrors formats any
 * errors the reply carries.
 */
package com.obmetra.android.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.helpers.ResponseCallback;
import com.obmetra.android.helpers.ServerResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.ChoiceItem;
import com.obmetra.service.ConvertHelper;
import com.obmetra.service.EditProfileRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberInterest;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

public class EditInterestActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback {

  protected static final String TAG = EditFormActivity.class.getSimpleName ();

  TextView petChoicesView;
  TextView foodChoicesView;
  TextView hobbyChoicesView;
  TextView sportChoicesView;

  OptionMultiSelector  petField;
  OptionMultiSelector  foodField;
  OptionMultiSelector  hobbyField;
  OptionMultiSelector  sportField;
  private TextView           saveButton;

  @Override
  protected boolean saveForm () {

    ApiClient client = ApiClient.getBaseInstance ();

    // generate request
    MemberInterest interest = new MemberInterest ();
    EditProfileRequest editProfileRequest = new EditProfileRequest ();

    editProfileRequest.setInterest (interest);

    // populate request
    interest.setPetChoices (ConvertHelper.toChoiceItem (petField.getSelectedKeys ()));
    interest.setFoodChoices (ConvertHelper.toChoiceItem (foodField.getSelectedKeys ()));
    interest.setHobbyChoices (ConvertHelper.toChoiceItem (hobbyField.getSelectedKeys ()));
    interest.setSportChoices (ConvertHelper.toChoiceItem (sportField.getSelectedKeys ()));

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
    // Posts to the interest endpoint and has the reply parsed as EditProfileResponse, the type
    // showErrors handles.
    client.postAsync (this, "json/EditInterestService", entity, "application/json;charset=UTF-8",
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
      // Errors are joined with a newline before each one after the first, so three errors show as
      // three lines; a null list shows "unknown error".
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
    globalState.trackScreen ("/" + EditInterestActivity.class.getSimpleName ());

    changeTracker = new FormValidator (this);
    unsavedChangesDialog = new DialogFactory (this, this);
    MemberInfo memberInfo = globalState.getMemberInfo ();
    // A member without interests gets an empty MemberInterest set on the member info, so the four
    // conversions below read from an object in every case.
    if (memberInfo.getInterest () == null) {
      memberInfo.setInterest (new MemberInterest ());
    }
    MemberInterest interest = memberInfo.getInterest ();

    setContentView (R.layout.edit_interest);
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

    // Stored choices become integer key lists, the form each multi-selector takes for its initial
    // selection.
    List<Integer>
                    petChoices =
                    ChoiceItem.toIntegerList (interest.getPetChoices ());
    List<Integer>
                    foodChoices =
                    ChoiceItem.toIntegerList (interest.getFoodChoices ());
    List<Integer>
                    hobbyChoices =
                    ChoiceItem.toIntegerList (interest.getHobbyChoices ());
    List<Integer>
                    sportChoices =
                    ChoiceItem.toIntegerList (interest.getSportChoices ());

    petChoicesView = addRow (tableView, R.layout.edit_privacy_row, R.string.interest_petChoices);
    foodChoicesView = addRow (tableView, R.layout.edit_privacy_row, R.string.interest_foodChoices);
    hobbyChoicesView = addRow (tableView, R.layout.edit_privacy_row, R.string.interest_hobbyChoices);
    sportChoicesView = addRow (tableView, R.layout.edit_privacy_row, R.string.interest_sportChoices);

    // Each selector draws its choices from its own option list and reports changes to this
    // activity.
    petField =
                    new OptionMultiSelector (this, petChoicesView,
                                    options.petOption, petChoices,
                                    R.string.interest_petChoices, this);
    foodField =
                    new OptionMultiSelector (this, foodChoicesView,
                                    options.foodOption, foodChoices,
                                    R.string.interest_foodChoices, this);
    hobbyField =
                    new OptionMultiSelector (this, hobbyChoicesView,
                                    options.hobbyOption, hobbyChoices,
                                    R.string.interest_hobbyChoices, this);
    sportField =
                    new OptionMultiSelector (this, sportChoicesView,
                                    options.sportOption, sportChoices,
                                    R.string.interest_sportChoices, this);

    // Multi-selectors are registered through registerWith, not the registerWithField used for
    // single selectors in the friend-requirement form.
    changeTracker.registerWith (petField);
    changeTracker.registerWith (foodField);
    changeTracker.registerWith (hobbyField);
    changeTracker.registerWith (sportField);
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
