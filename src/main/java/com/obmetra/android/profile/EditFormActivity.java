/*
 * Shared base for the profile edit screens that builds labelled form rows, reacts to save results
 * and guards leaving with unsaved changes. Subclasses implement saveForm and must set
 * changeTracker, unsavedChangesDialog and progressDialog, which the back, up, response and error
 * paths use. Row builders inflate a layout, fill the label, toggle the mandatory marker and
 * description, and give each value view the next id from nextViewId, so initViewIds must run
 * first. Results arrive through onResponse or onError, which dismiss the progress dialog and
 * either show errors or mark the form clean.
 */
package com.obmetra.android.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.framework.CharCountWatcher;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.Response;
import org.apache.commons.lang3.StringUtils;

public abstract class EditFormActivity extends OrmLiteFragmentActivity implements DialogInterface.OnClickListener {
	protected static final String TAG = EditFormActivity.class.getSimpleName();
	/**
	 * Each row builder takes one or two ids and increments this; after initViewIds a two-value row
	 * gets 6000 and 6001 and the next row 6002. Rows inflated from one layout would otherwise
	 * share the same R.id values.
	 */
	protected int nextViewId;
	protected ProgressDialog progressDialog;
	protected FormValidator changeTracker;
	protected DialogFactory unsavedChangesDialog;
	protected final Options options = Options.getInstance();
	/**
	 * When true, a successful save closes the activity; onResponse and onError both reset it to
	 * false.
	 */
	boolean finishOnSave = false;
	/**
	 * A fresh dialog is built from unsavedChangesDialog each time.
	 */
	private void showUnsavedChangesDialog() {
		unsavedChangesDialog.createSaveDialog().show();
	}

	protected void initViewIds(){
		nextViewId = 6000;
	}

	/**
	 * Sets a generic message only; subclasses call this first and may overwrite the text with
	 * details from the response.
	 */
	protected void showErrors (TextView txtErrorMsg, Response response) {
		if (txtErrorMsg != null) {
			txtErrorMsg.setText("error occured in form");
		} else {
			String.format("txtErrorMsg is null");
		}
	};

	/**
	 * Uses the progressDialog the subclass set; resetting finishOnSave means a failed save never
	 * closes the screen.
	 */
	public void onError(Throwable t, String content) {
		Toast.makeText(getApplicationContext(), "save failed. reason = " + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
		finishOnSave = false;
	};

	/**
	 * On failure it shows the error row and message, with the text from showErrors, and leaves the
	 * dirty state as is. On success it marks the form clean, hides the message and finishes only
	 * if finishOnSave was set.
	 */
	public void onResponse(Response response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		TextView txtErrorMsg = (TextView)findViewById(R.id.txtErrorMsg);

		if (!response.isSuccess()) {
			View tableRowError = findViewById(R.id.tableRowError);
			if (tableRowError != null) {
				tableRowError.setVisibility(View.VISIBLE);
			}
			if (txtErrorMsg != null) {
				txtErrorMsg.setVisibility(View.VISIBLE);
				showErrors(txtErrorMsg, response);
			}
			Toast.makeText(getApplicationContext(), R.string.save_failed_due_to_error, Toast.LENGTH_LONG).show();
		} else {
			// Once the form is marked clean, back and up no longer prompt after a successful save.
			changeTracker.markClean();
			Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
			if (txtErrorMsg != null) {
				txtErrorMsg.setVisibility(View.GONE);
			}
			if (finishOnSave) {
				finish();
			}
		}
		finishOnSave = false;
	};

	public TextView[] addTwoValueRowFromResource(ViewGroup editTable, int rowId, int labelId) {
		return addTwoValueRowWithMandatory(editTable, rowId, getString(labelId), false);
	}

	/**
	 * Reveals the row's two-level block and both value views, which take the next two ids in
	 * order.
	 */
	public TextView[] addTwoValueRowWithMandatory(ViewGroup editTable, int rowId, String label, boolean mandatory) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup editRow = (ViewGroup)inflater.inflate(rowId, null);
		TextView labelView = (TextView)editRow.findViewById(R.id.label);
		labelView.setText(label);
		editRow.findViewById(R.id.mandatory).setVisibility(mandatory?View.VISIBLE : View.GONE);

		editRow.findViewById(R.id.twoLevel).setVisibility(View.VISIBLE);
		TextView[] valueView = new TextView[]{(TextView)editRow.findViewById(R.id.txtValue1), (TextView)editRow.findViewById(R.id.txtValue2)};
		valueView[0].setVisibility(View.VISIBLE);
		valueView[1].setVisibility(View.VISIBLE);
		valueView[0].setId(nextViewId++);
		valueView[1].setId(nextViewId++);
		editTable.addView(editRow);
		return valueView;
	}

	/**
	 * Location variant: the city view takes the next id and the district view the one after.
	 */
	public TextView[] addLocationRowWithMandatory(ViewGroup editTable, int rowId, String label, boolean mandatory) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup editRow = (ViewGroup)inflater.inflate(rowId, null);
		TextView labelView = (TextView)editRow.findViewById(R.id.label);
		labelView.setText(label);
		editRow.findViewById(R.id.location).setVisibility(View.VISIBLE);
		editRow.findViewById(R.id.mandatory).setVisibility(mandatory?View.VISIBLE : View.GONE);
		TextView[] valueView = new TextView[]{(TextView)editRow.findViewById(R.id.txtCity), (TextView)editRow.findViewById(R.id.txtDistrict)};
		valueView[0].setVisibility(View.VISIBLE);
		valueView[1].setVisibility(View.VISIBLE);
		valueView[0].setId(nextViewId++);
		valueView[1].setId(nextViewId++);
		editTable.addView(editRow);
		return valueView;
	}

	/**
	 * With unsaved changes, the dialog is shown instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if(!changeTracker.isDirty()) {
			super.onBackPressed();
		} else {
			showUnsavedChangesDialog();
		}
	}
	/**
	 * Positive saves and negative leaves without saving; any other button only closes the dialog,
	 * which is cancelled before either action.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				saveForm();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;
		}
	}

	/**
	 * Returns false while the unsaved-changes dialog is up, so navigation does not happen yet.
	 */
	@Override
	public boolean onNavigateUp() {
		if(!changeTracker.isDirty()) {
			return super.onNavigateUp();
		} else {
			showUnsavedChangesDialog();
		}
		return false;
	}
	protected abstract boolean saveForm();

	public TextView[] addMandatoryLocationRow(ViewGroup editTable, int rowId, int labelId) {
		return addLocationRowWithMandatory(editTable, rowId, getString(labelId), true);
	}

	/**
	 * Optional row with no description.
	 */
	public TextView addRow(ViewGroup editTable, int rowId, int labelId) {
		return addDescribedRow(editTable, rowId, getString(labelId), null, false);
	}
	/**
	 * The description view is filled and shown only for a non-blank description; null, empty or
	 * whitespace-only text leaves it as the layout defines it. The value view takes one id from
	 * nextViewId.
	 */
	public TextView addDescribedRow(ViewGroup editTable, int rowId, String label, String description, boolean mandatory) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup editRow = (ViewGroup)inflater.inflate(rowId, null);
		TextView descriptionView = ((TextView)editRow.findViewById(R.id.txtDescription));
		if(StringUtils.isNotBlank(description)) {
			descriptionView.setText(description);
			showViews(descriptionView);
		}
		editRow.findViewById(R.id.mandatory).setVisibility(mandatory?View.VISIBLE : View.GONE);
		TextView labelView = (TextView)editRow.findViewById(R.id.label);
		labelView.setText(label);
		TextView valueView = (TextView)editRow.findViewById(R.id.value);
		valueView.setVisibility(View.VISIBLE);
		valueView.setId(nextViewId++);
		editTable.addView(editRow);
		return valueView;
	}
	/**
	 * Like addDescribedRow but with an EditText, plus a character counter that starts at 0 of
	 * maxLength and is handed to a CharCountWatcher on the field along with maxLength.
	 */
	public EditText addEditTextRow(ViewGroup editTable, int rowId, String label, final int maxLength, String description, boolean mandatory) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup editRow = (ViewGroup)inflater.inflate(rowId, null);
		TextView labelView = (TextView)editRow.findViewById(R.id.label);
		labelView.setText(label);
		final EditText valueView = (EditText)editRow.findViewById(R.id.txtValue);
		TextView descriptionView = ((TextView)editRow.findViewById(R.id.txtDescription));
		if(StringUtils.isNotBlank(description)) {
			descriptionView.setText(description);
			showViews(descriptionView);
		}
		editRow.findViewById(R.id.mandatory).setVisibility(mandatory?View.VISIBLE : View.GONE);
		editRow.findViewById(R.id.editTextBlock).setVisibility(View.VISIBLE);
		valueView.setVisibility(View.VISIBLE);
		valueView.setId(nextViewId++);
		editTable.addView(editRow);
		final TextView charCount = ((TextView)editRow.findViewById(R.id.txtCharCount));
		charCount.setVisibility(View.VISIBLE);
		charCount.setText(getString(R.string.char_count_over_max, 0, maxLength));
		asActivity();
		valueView.addTextChangedListener(new CharCountWatcher(this, charCount, maxLength));
		return valueView;
	}
	public EditText addMandatoryEditTextRow(ViewGroup editTable, int rowId, int labelId, final int maxLength) {
		return addEditTextRow(editTable, rowId, getString(labelId), maxLength, null, true);
	}


	public EditText addMandatoryDescribedEditTextRow(ViewGroup editTable, int rowId, int labelId, final int maxLength, int descriptionId) {
		return addEditTextRow(editTable, rowId, getString(labelId), maxLength, getString(descriptionId), true);
	}

	public TextView addMandatoryRow(ViewGroup editTable, int rowId, int labelId) {
		return addDescribedRow(editTable, rowId, getString(labelId), null, true);
	}

	public TextView addMandatoryDescribedRow(ViewGroup editTable, int rowId, int labelId, int descriptionId) {
		return addDescribedRow(editTable, rowId, getString(labelId), getString(descriptionId), true);
	}

	public RadioGroup addRadioRow(ViewGroup editTable, int rowId, String label) {
		return addRadioRowWithMandatory(editTable, rowId, label, false);
	}

	/**
	 * The radio group takes one id from nextViewId, like the other value views.
	 */
	public RadioGroup addRadioRowWithMandatory(ViewGroup editTable, int rowId, String label, boolean mandatory) {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup editRow = (ViewGroup)inflater.inflate(rowId, null);
		editRow.findViewById(R.id.mandatory).setVisibility(mandatory?View.VISIBLE : View.GONE);
		TextView labelView = (TextView)editRow.findViewById(R.id.label);
		labelView.setText(label);
		RadioGroup valueView = (RadioGroup)editRow.findViewById(R.id.rgValue);
		valueView.setVisibility(View.VISIBLE);
		valueView.setId(nextViewId++);
		editTable.addView(editRow);
		return valueView;
	}



	public RadioGroup addRequiredRadioRow(ViewGroup editTable, int rowId, String label) {
		return addRadioRowWithMandatory(editTable, rowId, label, true);
	}

}
