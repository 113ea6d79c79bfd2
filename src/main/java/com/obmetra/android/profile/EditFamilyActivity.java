/*
 * Edits the member's five family attributes, each a single-choice row, and posts them to the
 * server. onCreate builds one row and one OptionSingleSelector per attribute, seeded from the
 * member info's family (created empty if missing), and registers each selector with changeTracker.
 * Saving, from the txtSave button or the save menu action, reads every selector's selected key
 * into a new MemberFamily and sends it, and the base class handles the response.
 */
package com.obmetra.android.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.obmetra.service.MemberFamily;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;

public class EditFamilyActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback {
	protected static final String TAG = EditFormActivity.class.getSimpleName();
	/**
	 * Value views of the five rows; addRow gives them ids counting up from 6000.
	 */
	TextView livingStatusView;
	TextView maritalStatusView;
	TextView childIndView;
	TextView familyOrderView;
	TextView overseaView;
	private OptionSingleSelector livingStatusSelector;
	private OptionSingleSelector maritalStatusSelector;
	private OptionSingleSelector childIndSelector;
	private OptionSingleSelector familyOrderSelector;
	private OptionSingleSelector overseaSelector;
	private TextView saveButton;

	/**
	 * Sends all five selected keys together, changed or not, as UTF-8 JSON bytes to
	 * EditFamilyService and returns true at once; the handler receives this activity as its
	 * callback.
	 */
	@Override
	protected boolean saveForm() {
		ApiClient apiClient = ApiClient.getBaseInstance();
		MemberFamily family = new MemberFamily();
		EditProfileRequest request = new EditProfileRequest();
		request.setFamily(family);
		family.setLivingStatus(livingStatusSelector.getSelectedKey());
		family.setMaritalStatus(maritalStatusSelector.getSelectedKey());
		family.setChildInd(childIndSelector.getSelectedKey());
		family.setFamilyOrder(familyOrderSelector.getSelectedKey());
		family.setOversea(overseaSelector.getSelectedKey());

		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(OrmLiteFragmentActivity.serializer.toJson(request)
					.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A new progress dialog is made on each save, and this is the one the base class's
		// onResponse and onError dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.saving));
		progressDialog.show();

		apiClient.postAsync(this, "json/EditFamilyService", entity,
				"application/json;charset=UTF-8", new ServerResponseHandler(
						 this,
						this, EditProfileResponse.class));

		return true;
	}
	
	/**
	 * Replaces the base text with the server's errors, one per line, so errors x and y show as
	 * "x\ny"; a null error list shows "unknown error".
	 */
	@Override
	protected void showErrors(TextView txtErrorMsg, Response response) {
		super.showErrors(txtErrorMsg, response);
		if(response instanceof EditProfileResponse) {
			EditProfileResponse editProfileResponse = (EditProfileResponse) response;
			String errorMsg = "";
			if(editProfileResponse.getErrors() != null) {
				int count = 0;
				for(String errorLabel : editProfileResponse.getErrors()) {
					if(count > 0) {
						errorLabel = "\n" + errorLabel;
					}
					errorMsg += errorLabel;
					count++;
				}
			} else {
				errorMsg = "unknown error";
			}
			txtErrorMsg.setText(errorMsg);
		}
		
	}

	@Override
	public void onChange(View view) {
	}

	/**
	 * The tracker and dialog factory are set before any rows are built, and initViewIds runs
	 * before the first addRow so the five value views get ids 6000 to 6004.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    globalState.trackScreen("/" + EditFamilyActivity.class.getSimpleName());
	    changeTracker = new FormValidator(this);
	    unsavedChangesDialog = new DialogFactory(this, this);
		MemberInfo memberInfo = globalState.getMemberInfo();
		setContentView(R.layout.edit_family);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Both the txtSave view and the save menu item lead to saveForm.
		saveButton = (TextView) findViewById(R.id.txtSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveForm();
			}
		});
		initViewIds();

		ViewGroup tableForm = (ViewGroup) findViewById(R.id.tableForm);
		livingStatusView = addRow(tableForm, R.layout.edit_privacy_row,
				R.string.family_livingStatus);
		maritalStatusView= addRow(tableForm, R.layout.edit_privacy_row,
				R.string.family_maritalStatus);
		childIndView= addRow(tableForm, R.layout.edit_privacy_row,
				R.string.family_childInd);
		familyOrderView= addRow(tableForm, R.layout.edit_privacy_row,
				R.string.family_familyOrder);
		overseaView= addRow(tableForm, R.layout.edit_privacy_row,
				R.string.family_oversea);
		// Sets an empty family on the member info from globalState so the getters below have an
		// object to read; it stays set on that member info.
		if(memberInfo.getFamily() == null) {
			memberInfo.setFamily(new MemberFamily());
		}
		MemberFamily family = memberInfo.getFamily();
		// Each selector gets its row's value view, its option set, the current value, its label
		// and this activity as change listener.
		livingStatusSelector = new OptionSingleSelector(this, livingStatusView, options.livingStatusOption, family.getLivingStatus(), R.string.family_livingStatus, this);
		maritalStatusSelector = new OptionSingleSelector(this, maritalStatusView, options.maritalStatusOption, family.getMaritalStatus(), R.string.family_maritalStatus, this);
		childIndSelector = new OptionSingleSelector(this, childIndView, options.childIndOption, family.getChildInd(), R.string.family_childInd, this);
		familyOrderSelector = new OptionSingleSelector(this, familyOrderView, options.familyOrderOption, family.getFamilyOrder(), R.string.family_familyOrder, this);
		overseaSelector = new OptionSingleSelector(this, overseaView, options.overseaOption, family.getOversea(), R.string.family_oversea, this);
		// changeTracker is what the base class checks on back and up navigation, so every selector
		// is registered with it.
		changeTracker.registerWithField(livingStatusSelector);
		changeTracker.registerWithField(maritalStatusSelector);
		changeTracker.registerWithField(childIndSelector);
		changeTracker.registerWithField(familyOrderSelector);
		changeTracker.registerWithField(overseaSelector);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.edit_profile_action_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The save action runs saveForm; anything else goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.action_save:
	        	saveForm();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
