/*
 * Helps profile and search forms fill and check their widgets and notice edits. Radio buttons are
 * built from Option lists with each option's key as the view id, so getCheckedRadioButtonId yields
 * the selected key. Registered as text watcher, radio-group listener and selector listener, it
 * raises one dirty flag on any change until markClean resets it. Validators show inline errors on
 * the widgets, and the Message and Res variants also append a readable line to the errors list.
 */
package com.obmetra.android.helpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.profile.OptionMultiSelector;
import com.obmetra.android.profile.OptionSingleSelector;
import com.obmetra.android.profile.OptionSingleSelector.OnChangeListener;
import com.obmetra.mycupoftea.util.common.Option;
import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class FormValidator implements RadioGroup.OnCheckedChangeListener,
		OnChangeListener, TextWatcher {
	/**
	 * Whole-value match of 2 to 30 characters, none of them a digit, underscore, @, period, comma,
	 * colon, semicolon, apostrophe, double quote, parenthesis or caret: "Ann" passes, "Ann2"
	 * fails.
	 */
	public static String NICKNAME_PATTERN = "[^0-9_@.,\\:;'\")(^]{2,30}";
	private Activity activity;
	/**
	 * Appended to only by validateRadioGroupMessage and validateProfileFieldMessage, directly or
	 * through their Res variants; nothing here clears it.
	 */
	private List<String> errors;
	private boolean dirty = false;

	public FormValidator(Activity activty) {
		activity = activty;
		errors = new LinkedList<String>();
	}

	/**
	 * Null or -1 means no stored value, so the group stays unchecked and false is returned.
	 */
	public static boolean checkRadioGroup(RadioGroup group, Integer id) {
		if (id != null && id != -1) {
			group.check(id);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Blank or whitespace-only text leaves the view's current text untouched.
	 */
	public static boolean setTextIfNotEmpty(TextView view, String text) {
		if (StringUtils.isNotBlank(text)) {
			view.setText(text);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Every change callback raises the flag, including changes made by setText, so fill watched
	 * fields before calling watchText or call markClean afterwards.
	 */
	public void afterTextChanged(Editable s) {
		dirty = true;
	}

	public Activity getActivity() {
		return activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void markClean() {
		dirty = false;
	}

	public void markDirty() {
		dirty = true;
	}

	public RadioGroup createRadioGroup(int id, List<Option> items) {
		RadioGroup rg = (RadioGroup) activity.findViewById(id);
		populateRadioGroup(rg, items);
		return rg;
	}

	public RadioGroup populateRadioGroup(RadioGroup rg, List<Option> items) {
		if (items != null && items.size() > 0) {
			RadioButton s[] = new RadioButton[items.size()];

			for (int i = 0; i < s.length; i++) {
				s[i] = new RadioButton(activity);
				// The option key becomes the view id that checkRadioGroup selects and the
				// validators compare against -1, so keys must be distinct and must not be -1.
				s[i].setId(items.get(i).getKey());
				s[i].setText(items.get(i).getValue());
				rg.addView(s[i]);
			}
		}
		return rg;
	}

	public RadioGroup populateRadioGroupWithAll(RadioGroup rg,
			List<Option> items, int matchLytId) {
		if (items != null && items.size() > 0) {
			// One extra slot holds the leading All choice with id 0, so three options give four
			// buttons and option i sits at index i+1; an option keyed 0 would share the All id.
			RadioButton s[] = new RadioButton[items.size() + 1];

			s[0] = (RadioButton) getActivity().getLayoutInflater().inflate(
					matchLytId, null);
			s[0].setId(0);
			s[0].setText(R.string.all);
			s[0].setButtonDrawable(null);
			rg.addView(s[0]);

			for (int i = 1; i < s.length; i++) {
				s[i] = (RadioButton) getActivity().getLayoutInflater().inflate(
						matchLytId, null);
				s[i].setId(items.get(i - 1).getKey());
				s[i].setText(items.get(i - 1).getValue());
				rg.addView(s[i]);
			}
		}
		return rg;
	}

	public void setFocusErrorListener(final TextView textView,
			final int messageResId) {
		// Replaces any focus listener already on the view; the error appears only when focus
		// leaves an empty field and is not cleared here.
		textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (TextUtils.isEmpty(textView.getText())) {
						textView.setError(activity.getResources().getString(
								messageResId));
					}
				}
			}
		});
	}

	public void watchText(EditText text) {
		text.addTextChangedListener(this);
	}

	public void watchRadioGroup(RadioGroup group) {
		group.setOnCheckedChangeListener(this);
	}

	public void registerWith(OptionMultiSelector multiSelector) {
		multiSelector.addListener(this);
	}

	public void registerWithField(OptionSingleSelector singleSelector) {
		singleSelector.addListener(this);
	}

	@Override
	public void onChange(View v) {
		dirty = true;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		dirty = true;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		dirty = true;
	}

	public boolean validateRadioGroup(RadioGroup group) {
		// -1 means nothing is checked. The error goes on the last child because the group cannot
		// show one itself, and passing null clears an earlier error once a choice is made; the
		// cast requires that child to be a RadioButton.
		boolean result = group.getCheckedRadioButtonId() != -1;

		if (group.getChildCount() > 0) {
			((RadioButton) group.getChildAt(group.getChildCount() - 1))
					.setError(result ? null : "Required");
		}

		return result;
	}

	public boolean validateRadioGroupRes(RadioGroup group, int messageResId) {
		return validateRadioGroupMessage(group, activity.getResources()
				.getString(messageResId));
	}

	public boolean validateRadioGroupMessage(RadioGroup group, String message) {
		boolean result = group.getCheckedRadioButtonId() != -1;

		if (group.getChildCount() > 0) {
			((RadioButton) group.getChildAt(group.getChildCount() - 1))
					.setError(result ? null : "Required");
		}

		if (!result) {
			// The message is the field's display name, inserted into the required template.
			errors.add(activity.getResources().getString(R.string.required,
					message));
		}
		return result;

	}

	public boolean validateText(TextView text) {
		boolean result = true;
		if (StringUtils.isBlank(text.getText().toString())) {
			text.setError(activity.getString(R.string.please_fill_in));
			result = false;
		}
		return result;
	}

	public boolean validateProfileField(OptionSingleSelector field) {
		// -1 is the selector's no-selection key; a null error clears any earlier one.
		boolean result = field.getSelectedKey() != -1;
		field.showError((result ? null : "Required"));
		return result;

	}

	public boolean validateProfileFieldRes(OptionSingleSelector field,
			int messageResId) {
		return validateProfileFieldMessage(field,
				activity.getResources().getString(messageResId));

	}

	public boolean validateProfileFieldMessage(OptionSingleSelector field,
			String message) {
		boolean result = field.getSelectedKey() != -1;
		field.showError((result ? null : "Required"));
		if (!result) {
			errors.add(activity.getResources().getString(
					R.string.field_required, message));
		}
		return result;

	}

	/**
	 * Checks that the first selected key is not greater than the second one.
	 */
	public boolean validateOrder(OptionSingleSelector first,
			OptionSingleSelector second) {
		boolean result = true;
		// If either selector has no selection the pair passes; keys 5 and 3 fail and mark only the
		// second selector.
		if (first.getSelectedKey() != -1 && second.getSelectedKey() != -1) {
			if (first.getSelectedKey() > second.getSelectedKey()) {
				result = false;
			}
			if (!result) {
				second.showError((result ? null : "Required"));
			}
		}
		return result;
	}

	public boolean validatePattern(TextView field, String pattern,
			int messageResId) {
		String value = field.getText().toString();
		boolean result = true;

		// A blank value passes, so emptiness must be checked separately with validateText;
		// otherwise String.matches must accept the entire value, not just a substring.
		if (StringUtils.isNotBlank(value) && !value.matches(NICKNAME_PATTERN)) {
			field.setError(activity.getResources().getString(messageResId));
			result = false;
		}
		return result;
	}

}
