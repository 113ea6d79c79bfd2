/*
 * Backs a TextView that, when tapped, opens a single-choice dialog over a list of Option values,
 * shows the picked value and tells each registered listener. The constructor fixes the starting
 * key and index. Picking a row has no OK button: it updates both values, relabels the view, closes
 * the dialog and then calls the listeners with the tapped view.
 */
package com.obmetra.android.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.mycupoftea.util.common.Option;
import com.obmetra.mycupoftea.util.common.Options;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OptionSingleSelector implements View.OnClickListener {

	public static interface OnChangeListener {
		void onChange(View view);

	}

	protected static final String TAG = OptionSingleSelector.class.getSimpleName();
	private final Activity activity;
	private final ArrayAdapter<Option> adapter;
	/**
	 * -1 means no row is checked; setSingleChoiceItems takes this as the initially checked
	 * position.
	 */
	private Integer selectedIndex;
    private Integer selectedKey;
	private Set<OnChangeListener> listeners = new HashSet<OnChangeListener>();

	private final TextView textView;
	private int titleResId;
	private List<Option> options;

	public OptionSingleSelector(Activity activity, final TextView textView,
								final List<Option> options, final Integer selectedKey,
								final int titleResId, final OnChangeListener listener) {
		this.activity = activity;
		adapter = new ArrayAdapter<Option>(activity, android.R.layout.select_dialog_singlechoice, options);
		this.textView = textView;
        this.selectedKey = selectedKey;
		this.options = options;
		listeners.add(listener);
		this.titleResId = titleResId;
        // A null key and -1 both mean nothing is chosen. Storing -1 keeps getSelectedKey from
        // unboxing null.
        if (selectedKey == null || selectedKey==-1) {
            this.selectedIndex = -1;
            this.selectedKey = -1; // set to blank
            textView.setText(R.string.blanklabel);
        } else {
            this.selectedIndex = Options.keyToIndex(options, selectedKey);
            textView.setText(options.get(this.selectedIndex).getValue());
        }

        textView.setOnClickListener(this);
	}

	public void addListener(OnChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns -1 when nothing has been chosen, or when setSelectedOption was given null.
	 */
	public int getSelectedKey() {
		return selectedKey;
	}

	public void showError(String err) {
		textView.setError(err);
	}

	public void setSelectedIndex(int ndx) {
		selectedIndex = ndx;
	}

	public void setSelectedOption(Option opt) {
        selectedKey = opt!=null ? opt.getKey() : -1;
	}

	@Override
	public void onClick(final View view) {
		view.requestFocus();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getString(titleResId))
				.setSingleChoiceItems(adapter, selectedIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int which) {
								// Index and key are both set from the picked row, so they stay in
								// step. The text is updated before listeners run, so they see the
								// new label.
								setSelectedIndex(which);
								setSelectedOption(adapter.getItem(which));
								textView.setText(adapter.getItem(which).getValue());
								String.format(activity.getResources().getString(titleResId)+"="+which);
								dlg.dismiss();
								for (OnChangeListener listener: listeners)
									listener.onChange(view);

							}
						});
		AlertDialog dlg = dialog.create();
		dlg.show();
	}
}
