/*
 * Edits five work details (industry, years of experience, monthly income, shift, trip), each
 * through a single-choice selector that starts on the value stored in the shared member profile.
 * onCreate builds one row and selector per field and registers each selector with the change
 * tracker. The save text and the action_save menu item both call saveForm, which reads every
 * selector's current key into an EditProfileRequest and posts it as JSON in the background. The
 * response comes back through a ServerResponseHandler bound to this activity. When it is an
 * EditProfileResponse, showErrors writes its error messages into the given view, one per line. The
 * selector fields are assigned in onCreate and read in saveForm, so saving only works after
 * onCreate has run.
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
import com.obmetra.service.EditProfileRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberWork;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

public class EditWorkActivity extends EditFormActivity implements android.content.DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback {
    protected static final String TAG = EditFormActivity.class.getSimpleName();

    @Override
    protected boolean saveForm() {
        // The request carries only the work section, and all five values are taken from the
        // selectors at the moment of saving.
        ApiClient api =  ApiClient.getBaseInstance();
        MemberWork work = new MemberWork();
        EditProfileRequest request = new EditProfileRequest();
        request.setWork(work);
        work.setBizIndustry(bizIndustryOption.getSelectedKey());
        work.setYearOfExp(yearOfExpOption.getSelectedKey());
        work.setMonthlyIncome(monthlyIncomeOption.getSelectedKey());
        work.setShift(shiftOption.getSelectedKey());
        work.setTrip(tripOption.getSelectedKey());
        // If UTF-8 encoding throws, entity stays null and is passed to postAsync unchanged.
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(OrmLiteFragmentActivity.serializer.toJson(request).toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog goes into the inherited progressDialog field rather than a local, so code
        // outside this method can reach it when the response arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.show();        
        // This activity is passed twice, as the context and as the ResponseCallback, and
        // EditProfileResponse is the type the reply is parsed into.
        api.postAsync(this, "json/EditWorkService",
         entity, "application/json;charset=UTF-8", new ServerResponseHandler(this, this, EditProfileResponse.class));
        // Returns true once the request has been queued, before any reply arrives, so the result
        // says nothing about whether the server accepted the change.
        return true;
    }

    @Override
    protected void showErrors(TextView view, Response res) {
        // The superclass runs first; for an EditProfileResponse, any text it set on view is
        // overwritten below.
        super.showErrors(view, res);
        if (res instanceof EditProfileResponse) {
            // Stays "unknown error" only when the error list is null; an empty list leaves an
            // empty string. For example, errors ["a", "b"] give "a\nb".
            String errorMsg = "unknown error";
            EditProfileResponse profileRes = (EditProfileResponse) res;
            int i = 0;
            if (profileRes.getErrors() != null) {
                errorMsg = "";
                for (String err : profileRes.getErrors()) {
                    // Only messages after the first get a leading newline, so the result has no
                    // leading or trailing blank line.
                    if (i > 0) {
                        err = "\n" + err;
                    }
                    errorMsg = errorMsg + err;
                    i++;
                }
            }
            view.setText(errorMsg);
        }
    }

    @Override
    public void onChange(View changedView) {
        String.format("onChange() called, View Id = [%d]", changedView.getId());
        changedView.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page as "/EditWorkActivity".
        globalState.trackPageView("/" + EditWorkActivity.class.getSimpleName());
        changeTracker = new FormValidator(this);
        // The dialog factory gets this activity as its DialogInterface.OnClickListener.
        unsavedChangesDialog = new DialogFactory(this, this);
        MemberInfo profile = globalState.getMemberInfo();
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.edit_work);// populate view
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        saveButton = (TextView) findViewById(R.id.txtSave);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditWorkActivity.this.saveForm();
            }
        });

        // A missing work record is replaced by an empty one stored on the shared profile, so the
        // getters used for the selectors below do not run on null.
        if (profile.getWork() == null){
            profile.setWork(new MemberWork());
        }
        MemberWork work = profile.getWork();

        initViewIds();
        ViewGroup tableLayout = (ViewGroup) findViewById(R.id.tableForm);
        // Every row uses the edit_privacy_row layout, and the returned TextView becomes the label
        // its selector writes to.
        bizIndustryLabel = addRow(tableLayout, R.layout.edit_privacy_row, R.string.work_bizIndustry);
        yearOfExpLabel = addRow(tableLayout, R.layout.edit_privacy_row, R.string.work_yearOfExp);
        monthlyIncomeLabel = addRow(tableLayout, R.layout.edit_privacy_row, R.string.work_monthlyIncome);
        shiftLabel = addRow(tableLayout, R.layout.edit_privacy_row, R.string.work_shift);
        tripLabel = addRow(tableLayout, R.layout.edit_privacy_row, R.string.work_trip);

        // Each selector starts on the stored value and takes its choices from options.
        bizIndustryOption = new OptionSingleSelector(this, bizIndustryLabel, options.bizIndustryOption, work.getBizIndustry(),R.string.work_bizIndustry, this);
        yearOfExpOption = new OptionSingleSelector(this, yearOfExpLabel, options.yearOfExpOption, work.getYearOfExp(),R.string.work_yearOfExp, this);
        monthlyIncomeOption = new OptionSingleSelector(this, monthlyIncomeLabel, options.monthlyIncomeOption, work.getMonthlyIncome(),R.string.work_monthlyIncome, this);
        shiftOption = new OptionSingleSelector(this, shiftLabel, options.shiftOption, work.getShift(),R.string.work_shift, this);
        tripOption = new OptionSingleSelector(this, tripLabel, options.tripOption, work.getTrip(),R.string.work_trip, this);

        // Registration comes after all five selectors exist, so each is registered already holding
        // its stored value.
        changeTracker.registerWithField(bizIndustryOption);
        changeTracker.registerWithField(yearOfExpOption);
        changeTracker.registerWithField(monthlyIncomeOption);
        changeTracker.registerWithField(shiftOption);
        changeTracker.registerWithField(tripOption);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_save is handled here, by saving and consuming the event; every other item
        // goes to the superclass.
        if (id != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        } else {
        saveForm();
        }
        return true;
    }

    /**
     * The labels are the row views created in onCreate; the selectors below are read by saveForm
     * to build the request.
     */
    TextView bizIndustryLabel;
    TextView yearOfExpLabel;
    TextView monthlyIncomeLabel;
    TextView shiftLabel;
    TextView tripLabel;
    OptionSingleSelector bizIndustryOption;
    OptionSingleSelector yearOfExpOption;
    OptionSingleSelector monthlyIncomeOption;
    OptionSingleSelector shiftOption;
    OptionSingleSelector tripOption;
    private TextView saveButton;
}
