/*
 * Collects a new member's nickname, own gender, sought gender and date of birth, and posts them to
 * the server as one JSON request. onCreate fills the form from the cached app user when one
 * exists, otherwise from empty objects and a default birth date. The save button and the save menu
 * item both call saveForm, which validates, serializes and posts asynchronously behind a progress
 * dialog. onResponse moves on to the photo step on success, and showErrors formats the server's
 * error list. The year, month and day fields are shared by onCreate, the date picker callback and
 * saveForm, and the month is zero-based as in Calendar.
 */
package com.obmetra.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.helpers.ResponseCallback;
import com.obmetra.android.helpers.ServerResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.profile.EditFormActivity;
import com.obmetra.android.profile.OptionSingleSelector;
import com.obmetra.service.AppInitConfigRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberFriendReq;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.entity.ByteArrayEntity;

import org.apache.commons.lang3.time.DateFormatUtils;

public class InitConfigActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback, View.OnClickListener {
    Button saveButton;

    /**
     * Built only in onCreateDialog, so the date field's click listener must call showDialog before
     * it touches this field.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * year, month and day hold the birth date that saveForm sends. The month is zero-based, so
     * January is 0, as both Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;

    /**
     * Becomes true when a stored birth date is loaded or the date field is tapped; validateForm
     * refuses to save while it is false.
     */
    boolean dobSelected = false;

    EditText nicknameText;
    RadioGroup genderRadioGroup;
    RadioGroup searchGenderRadioGroup;
    Date dob;

    @Override
    public void onClick(View view) {
        // Only the save button is handled here; other views registered with this listener do
        // nothing.
        switch (view.getId()) {
            case R.id.save:
                saveForm();
                break;
        }
    }

    @Override
    protected boolean saveForm() {
        // A form that fails validation returns false before any request is built or the progress
        // dialog is shown.
        if (!validateForm()) {
            return false;
        }

        ApiClient apiClient = ApiClient.getBaseInstance();

        MemberBasicInfo memberBasicInfo = new MemberBasicInfo();
        MemberFriendReq memberFriendReq = new MemberFriendReq();

        memberBasicInfo.setNickName(nicknameText.getText().toString());
        // The checked button id itself is sent as the gender value. getCheckedRadioButtonId
        // returns -1 when no button in the group is checked.
        memberBasicInfo.setGender(genderRadioGroup.getCheckedRadioButtonId());
        memberFriendReq.setGender(searchGenderRadioGroup.getCheckedRadioButtonId());

        AppInitConfigRequest appInitConfigRequest = new AppInitConfigRequest();
        appInitConfigRequest.setBasicInfo(memberBasicInfo);
        appInitConfigRequest.setFriendReq(memberFriendReq);

        // The stored fields go straight into GregorianCalendar, which also takes a zero-based
        // month. With no stored date this gives 1 January of the current year minus 18.
        memberBasicInfo.setDob(new GregorianCalendar(year, month, day).getTime());

        ByteArrayEntity data = null;
        try {
            // serializer comes from the superclass. UTF-8 is always supported by the JVM, so the
            // catch is not expected to run.
            String jsonString = serializer.toJson(appInitConfigRequest).toString();
            data = new ByteArrayEntity(jsonString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // progressDialog is created at the end of onCreate, so saveForm can only run after
        // onCreate has finished.
        progressDialog.show();
        // The path is relative to the base client, and the handler is told to expect an
        // EditProfileResponse.
        apiClient.postAsync(InitConfigActivity.this, "json/appInitConfigService",
                data, "application/json;charset=UTF-8",
                new ServerResponseHandler(this, InitConfigActivity.this, EditProfileResponse.class));
        // True means the request was sent, not that the server accepted it.
        return true;
    }

    @Override
    protected void showErrors(TextView messageText, Response response) {
        // The superclass handles the response first. For an EditProfileResponse the message text
        // is then replaced entirely.
        super.showErrors(messageText, response);
        if (response instanceof EditProfileResponse) {
            EditProfileResponse editProfileResponse = (EditProfileResponse) response;
            String messageString = "";
            if (editProfileResponse.getErrors() != null) {
                int count = 0;
                for (String error : editProfileResponse.getErrors()) {
                    if (count > 0) {
                        // Each error from the second on starts a new line, so ["a","b","c"]
                        // becomes "a\nb\nc".
                        error = "\n" + error;
                    }
                    messageString += error;
                    count++;
                }
            } else {
                // A null error list still produces a visible message rather than an empty one.
                messageString = "unknown error";
            }
            messageText.setText(messageString);
        }
    }

    protected boolean validateForm() {
        // &= does not short-circuit, so every check runs and each field can show its own error
        // even after an earlier check has failed.
        boolean ok = true;
        ok &= changeTracker.validateText(nicknameText);
        ok &= changeTracker.validatePattern(nicknameText, FormValidator.NICKNAME_PATTERN, R.string.nickName_regexp_message);
        ok &= changeTracker.validateRadioGroupRes(genderRadioGroup, R.string.userBasicInfo_gender);
        ok &= dobSelected;
        return ok;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        if (response.isSuccess()) {
            // Gender preferences are stored locally only after the server reports success, using
            // the same button ids that were sent.
            globalState.saveGenderPrefs(genderRadioGroup.getCheckedRadioButtonId(), searchGenderRadioGroup.getCheckedRadioButtonId());

            Intent intent = new Intent(InitConfigActivity.this, InitUploadPhotoActivity.class);
            startActivity(intent);
            // finish removes this screen, so Back from the photo step does not return to the form.
            finish();
        }
    }

    @Override
    public void onChange(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState.trackScreenView("/" + InitConfigActivity.class.getSimpleName());

        getActionBar();
        setContentView(R.layout.init_config);
        // changeTracker and unsavedChangesDialog must exist before the field setup below, which
        // calls through changeTracker.
        changeTracker = new FormValidator(this);
        unsavedChangesDialog = new DialogFactory(this, this);

        MemberInfo memberInfo = globalState.getAppUser();
        MemberBasicInfo memberBasicInfo;
        MemberFriendReq memberFriendReq;
        // Without a cached user, empty objects stand in, so the form starts blank and the default
        // birth date is used.
        if (memberInfo != null) {
            memberBasicInfo = memberInfo.getBasicInfo();
            memberFriendReq = memberInfo.getFriendReq();
        } else {
            memberBasicInfo = new MemberBasicInfo();
            memberFriendReq = new MemberFriendReq();
        }

        this.saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        nicknameText = findViewById(R.id.txtNickname);
        changeTracker.setFocusErrorListener(nicknameText, R.string.required);

        // Both groups are built from the same gender options, so the own-gender and sought-gender
        // choices use the same ids.
        genderRadioGroup = changeTracker.createRadioGroup(R.id.rgGender, options.genderOption);
        genderRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        searchGenderRadioGroup = changeTracker.createRadioGroup(R.id.rgSearchGender, options.genderOption);
        searchGenderRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        FormValidator.setTextIfNotEmpty(nicknameText, memberBasicInfo.getNickName());
        FormValidator.checkRadioGroup(genderRadioGroup, memberBasicInfo.getGender());
        FormValidator.checkRadioGroup(searchGenderRadioGroup, memberFriendReq.getGender());

        changeTracker.setFocusErrorListener(nicknameText, R.string.required);
        changeTracker.watchText(nicknameText);
        changeTracker.watchRadioGroup(genderRadioGroup);

        TextView dobText = findViewById(R.id.txtDob);
        if(memberBasicInfo != null){
            dob = memberBasicInfo.getDob();
        }

        if (dob != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(dob);
            // Stored dates are shown zero-padded, while dates picked later come from onDateSet
            // without padding.
            FormValidator.setTextIfNotEmpty(dobText, DateFormatUtils.format(dob, "yyyy / MM / dd"));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            dobSelected = true;
        } else {
            calendar = Calendar.getInstance();
            // The default birth date is 1 January, eighteen years before the current year.
            // dobSelected stays false, so the user must still tap the field.
            year  = calendar.get(Calendar.YEAR) - 18;
            month = Calendar.JANUARY;
            day   = 1;
        }

        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog(0) builds the dialog through onCreateDialog only the first time.
                // updateDate then resets the picker to the current fields on every tap.
                showDialog(0);
                datePickerDialog.updateDate(year, month, day);
                dobSelected = true;
            }
        });

        this.progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The listener writes the picked date back into the shared fields and adds one to the
        // month for display, so picking March (2) shows "3".
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                year  = selectedYear;
                month = selectedMonth;
                day   = selectedDay;

                TextView txtDob = findViewById(R.id.txtDob);
                txtDob.setText(year + " / " + (month + 1) + " / " + day);
            }
        }, year, month, day);
        return datePickerDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.init_config_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The item is consumed and returns true whether or not saveForm passed validation.
            case R.id.action_save:
                saveForm();
                return true;
            case R.id.action_logout:
                // Logout clears the stored login data, opens signup with isLogout set, and
                // finishes this screen.
                GlobalState globalState = (GlobalState) getApplication();
                globalState.clearLoginData();

                Intent intent = new Intent(InitConfigActivity.this, SignupActivity.class);
                intent.putExtra("isLogout", true);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_SHORT).show();
                finish();

                break;
        }
        // After break, the logout case also reaches the superclass handler.
        return super.onOptionsItemSelected(menuItem);
    }
}
