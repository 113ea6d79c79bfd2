/*
 * Lets the member edit what they look for in a friend: relationship kind, gender, smoking and
 * drinking, and from–to ranges for age, height, body size and highest education. onCreate reads
 * the friend requirement held in globalState, builds one radio row, two single rows and four
 * paired rows, and binds an OptionSingleSelector to each value view with its stored key. Saving,
 * from the toolbar text or the menu item, first runs isFormValid, then reads every control into a
 * new MemberFriendReq, wraps it in an EditProfileRequest and posts it as JSON. The reply goes
 * through ServerResponseHandler, and showErrors renders any errors it carries.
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
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberFriendReq;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

public class EditFriendReqActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback{

    protected static final String TAG = EditFormActivity.class.getSimpleName();

    /**
     * Views built in onCreate; relationshipView receives the required-field error when neither
     * relationship box is ticked, and each from/to pair is the display for one range selector
     * below.
     */
    TextView relationshipView;
    TextView smokeView;
    TextView drinkView;
    TextView ageFromView;
    TextView ageToView;
    TextView heightFromView;
    TextView heightToView;
    TextView bodySizeFromView;
    TextView bodySizeToView;
    TextView highestEduFromView;
    TextView highestEduToView;

    private RadioGroup genderGroup;
    private CheckBox marriageCheckBox;
    private CheckBox datingCheckBox;

    /**
     * Each selector is bound to the view of the same name and holds the chosen option key; both
     * members of a from/to pair draw from one shared option list.
     */
    private OptionSingleSelector smokeField;
    private OptionSingleSelector drinkField;
    private OptionSingleSelector ageFromField;
    private OptionSingleSelector ageToField;
    private OptionSingleSelector heightFromField;
    private OptionSingleSelector heightToField;
    private OptionSingleSelector bodySizeFromField;
    private OptionSingleSelector bodySizeToField;
    private OptionSingleSelector highestEduFromField;
    private OptionSingleSelector highestEduToField;

    private TextView saveButton;

    @Override
    protected boolean saveForm(){
        // A failed check stops here, before any request is built or dialog shown; both the error
        // row and its message view are made visible, and false tells the caller nothing was sent.
        if(!isFormValid()) {
            TextView txtErrorMsg = findViewById(R.id.txtErrorMsg);
            txtErrorMsg.setText(R.string.incomplete_form);
            findViewById(R.id.tableRowError).setVisibility(View.VISIBLE);
            txtErrorMsg.setVisibility(View.VISIBLE);
            return false;
        }

        ApiClient client = ApiClient.getBaseInstance ();

        MemberFriendReq frdReq = new MemberFriendReq ();
        EditProfileRequest editProfileRequest = new EditProfileRequest();

        // The relationship flags go in as read, and the checked radio button id is sent as the
        // gender key, matching onCreate, which checks the button for the stored gender through
        // checkRadioGroup.
        frdReq.setForDating(datingCheckBox.isChecked());
        frdReq.setForMarriage(marriageCheckBox.isChecked());
        frdReq.setGender(genderGroup.getCheckedRadioButtonId());

        frdReq.setSmoke(smokeField.getSelectedKey());
        frdReq.setDrink(drinkField.getSelectedKey());
        // Each range object returned by a new MemberFriendReq is written through without a null
        // check, so getAge, getHeight, getBodySize and getHighestEdu must hand back an object
        // here.
        frdReq.getAge().setFrom(ageFromField.getSelectedKey());
        frdReq.getAge().setTo(ageToField.getSelectedKey());
        frdReq.getHeight().setFrom(heightFromField.getSelectedKey());
        frdReq.getHeight().setTo(heightToField.getSelectedKey());
        frdReq.getBodySize().setFrom(bodySizeFromField.getSelectedKey());
        frdReq.getBodySize().setTo(bodySizeToField.getSelectedKey());
        frdReq.getHighestEdu().setFrom(highestEduFromField.getSelectedKey());
        frdReq.getHighestEdu().setTo(highestEduToField.getSelectedKey());

        editProfileRequest.setFriendReq (frdReq);

        ByteArrayEntity entity = null;

        try {
            // The request is serialized with the shared serializer and encoded as UTF-8, the
            // charset named in the content type of the post below.
            byte[] data = OrmLiteFragmentActivity.serializer.toJson(editProfileRequest).toString().getBytes ("UTF-8");
            entity = new ByteArrayEntity(data);
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace ();
        }

        // The dialog is shown before the post starts; true from this method means the request was
        // handed to the client, not that the server accepted it.
        progressDialog = new ProgressDialog (this);
        progressDialog.setMessage (getString(R.string.saving));
        progressDialog.show ();

        // This activity is passed to the handler both as the first argument and as the
        // ResponseCallback it implements, and the reply type given is EditProfileResponse, the
        // type showErrors checks for.
        client.postAsync(this, "json/EditFriendReqService", entity, "application/json;charset=UTF-8", new ServerResponseHandler(this, this, EditProfileResponse.class));
        return true;
    }

    @Override
    protected void showErrors(TextView txtQuickError, Response reponse) {
        super.showErrors(txtQuickError, reponse);

        // Server errors are joined with a newline before each entry after the first, so ["Age",
        // "Height"] becomes "Age\nHeight". A null error list shows "unknown error", an empty list
        // leaves the text blank, and other response types keep only what the superclass wrote.
        if(reponse instanceof EditProfileResponse) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) reponse;
            String error = "";
            if(editProfileResponse.getErrors() != null) {
                int i = 0;
                for (String errorMsg : editProfileResponse.getErrors()) {
                    if (i > 0) {
                        errorMsg = "\n" + errorMsg;
                    }
                    error = error + errorMsg;
                    i++;
                }
            } else {
                error = "unknown error";
            }
            txtQuickError.setText(error);
        }
    }

    /**
     * Uses &= rather than && so that every validator is called on each check, even after an
     * earlier one has already failed.
     */
    protected boolean isFormValid(){
        boolean valid = true;

        valid &= changeTracker.validateRadioGroup(genderGroup);

        //OPTIONS
        valid &= changeTracker.validateProfileField(smokeField);
        valid &= changeTracker.validateProfileField(drinkField);
        valid &= changeTracker.validateProfileField(ageFromField);
        valid &= changeTracker.validateProfileField(ageToField);
        valid &= changeTracker.validateProfileField(heightFromField);
        valid &= changeTracker.validateProfileField(heightToField);
        valid &= changeTracker.validateProfileField(bodySizeFromField);
        valid &= changeTracker.validateProfileField(bodySizeToField);
        valid &= changeTracker.validateProfileField(highestEduFromField);
        valid &= changeTracker.validateProfileField(highestEduToField);

        //RANGE
        valid &= changeTracker.validateOrder(ageFromField, ageToField);
        valid &= changeTracker.validateOrder(heightFromField, heightToField);
        valid &= changeTracker.validateOrder(bodySizeFromField, bodySizeToField);
        valid &= changeTracker.validateOrder(highestEduFromField, highestEduToField);

        // At least one relationship kind is required; with both boxes clear the error is set on
        // the relationship label rather than on either checkbox.
        if(!datingCheckBox.isChecked() && !marriageCheckBox.isChecked()){
            valid = false;
            relationshipView.setError(getString(R.string.required));
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracked path is the slash-prefixed simple class name, "/EditFriendReqActivity".
        globalState.trackScreen("/"+EditFriendReqActivity.class.getSimpleName());

        // changeTracker has to exist before the rows below, which are populated and registered
        // through it.
        changeTracker = new FormValidator(this);
        unsavedChangesDialog = new DialogFactory(this, this);

        MemberInfo memberInfo = globalState.getMemberInfo ();
        MemberBasicInfo basicInfo = null;

        // Without stored member info a blank MemberInfo is used, so the form opens empty. A
        // missing friend requirement is replaced with a new one set on the member info, so when
        // that object came from globalState it gains the requirement too.
        if(memberInfo != null) {
            basicInfo = memberInfo.getBasicInfo();
        } else {
            memberInfo = new MemberInfo();
            basicInfo = new MemberBasicInfo();
        }

        if(memberInfo.getFriendReq() == null) memberInfo.setFriendReq(new MemberFriendReq());
        MemberFriendReq frdReq = memberInfo.getFriendReq();

        // The layout must be set before any findViewById call and before initViewIds.
        setContentView(R.layout.edit_friend_req);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        saveButton =  findViewById(R.id.txtSave);
        saveButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                saveForm ();
            }
        });

        initViewIds();

        ViewGroup tableView =  findViewById(R.id.tableForm);

        relationshipView = findViewById(R.id.txtRelationship);

        /////////////RADIO///////////////////////
        datingCheckBox =  findViewById(R.id.chkForDating);
        marriageCheckBox =  findViewById(R.id.chkForMarriage);

        // Rows are appended to the table in call order, which fixes their order on screen: gender,
        // smoke, drink, then the four ranges.
        genderGroup = addRadioRow(tableView, R.layout.edit_privacy_row, getString(R.string.friend_req_gender));
        changeTracker.populateRadioGroup(genderGroup, options.genderOption);
        genderGroup.setOrientation (LinearLayout.HORIZONTAL);

        ///////       OPTIONS       ///////////////
        smokeView = addRow(tableView, R.layout.edit_privacy_row, R.string.friend_req_smoke);
        drinkView = addRow(tableView, R.layout.edit_privacy_row, R.string.friend_req_drink);

        // Each two-value row returns its from view at index 0 and its to view at index 1.
        TextView[] ageViews = addTwoValueRowFromResource(tableView, R.layout.edit_privacy_row, R.string.friend_req_age);
        ageFromView = ageViews[0];
        ageToView = ageViews[1];

        TextView[] heightViews = addTwoValueRowFromResource(tableView, R.layout.edit_privacy_row, R.string.friend_req_height);
        heightFromView = heightViews[0];
        heightToView = heightViews[1];

        TextView[] bodySizeViews = addTwoValueRowFromResource(tableView, R.layout.edit_privacy_row, R.string.friend_req_bodySize);
        bodySizeFromView = bodySizeViews[0];
        bodySizeToView = bodySizeViews[1];

        TextView[] highestEduViews = addTwoValueRowFromResource(tableView, R.layout.edit_privacy_row, R.string.friend_req_highestEdu);
        highestEduFromView = highestEduViews[0];
        highestEduToView = highestEduViews[1];

        /////// VALUES //////////
        datingCheckBox.setChecked(frdReq.getForDating() != null && frdReq.getForDating ());
        marriageCheckBox.setChecked (frdReq.getForMarriage() != null && frdReq.getForMarriage ());

        // Each selector shows its stored key in its view and reports changes to this activity. The
        // age pair uses the friend-requirement title, while height, body size and education reuse
        // the basic-info titles.
        smokeField = new OptionSingleSelector(this, smokeView, options.frdReqSmokeOption, frdReq.getSmoke(), R.string.friend_req_smoke, this);
        drinkField = new OptionSingleSelector(this, drinkView, options.frdReqDrinkOption, frdReq.getDrink(), R.string.friend_req_drink, this);
        ageFromField = new OptionSingleSelector(this, ageFromView, options.searchAgeOption, frdReq.getAge().getFrom(), R.string.friend_req_age, this);
        ageToField  = new OptionSingleSelector(this, ageToView, options.searchAgeOption, frdReq.getAge().getTo(), R.string.friend_req_age, this);
        heightFromField = new OptionSingleSelector(this, heightFromView, options.heightOption, frdReq.getHeight().getFrom(), R.string.userBasicInfo_height, this);
        heightToField = new OptionSingleSelector(this, heightToView, options.heightOption, frdReq.getHeight().getTo(), R.string.userBasicInfo_height, this);
        bodySizeFromField = new OptionSingleSelector(this, bodySizeFromView, options.bodySizeOption, frdReq.getBodySize().getFrom(), R.string.userBasicInfo_bodySize, this);
        bodySizeToField = new OptionSingleSelector(this, bodySizeToView, options.bodySizeOption, frdReq.getBodySize().getTo(), R.string.userBasicInfo_bodySize, this);
        highestEduFromField = new OptionSingleSelector(this, highestEduFromView, options.highestEduOption, frdReq.getHighestEdu().getFrom(), R.string.userBasicInfo_highestEdu, this);
        highestEduToField = new OptionSingleSelector(this, highestEduToView, options.highestEduOption, frdReq.getHighestEdu().getTo(), R.string.userBasicInfo_highestEdu, this);


        // The stored gender key picks the checked button; this static call is separate from the
        // changeTracker instance.
        FormValidator.checkRadioGroup(genderGroup, frdReq.getGender());

        // Only the ten selectors are registered, after their initial values are set; the gender
        // group and the two checkboxes are not registered here.
        changeTracker.registerWithField(smokeField);
        changeTracker.registerWithField(drinkField);
        changeTracker.registerWithField(ageFromField);
        changeTracker.registerWithField(ageToField);
        changeTracker.registerWithField(heightFromField);
        changeTracker.registerWithField(heightToField);
        changeTracker.registerWithField(bodySizeFromField);
        changeTracker.registerWithField(bodySizeToField);
        changeTracker.registerWithField(highestEduFromField);
        changeTracker.registerWithField(highestEduToField);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.edit_profile_action_menu, menu);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId ()) {
            // The menu save item runs the same saveForm as the toolbar text and consumes the event
            // whatever saveForm returns.
            case R.id.action_save:
                saveForm ();
                return true;
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    @Override
    public void onChange(View view)
    {

    }
}
