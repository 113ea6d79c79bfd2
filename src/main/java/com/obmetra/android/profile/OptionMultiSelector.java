/*
 * Backs a TextView that, when tapped, opens a multiple-choice dialog over a list of Option values
 * and shows the chosen values joined by commas. The constructor turns the initial keys into
 * checked flags and the first label. The checked array is the only state the dialog edits.
 * Pressing OK rebuilds the index list, key list and label from it in option order, then calls
 * every registered listener with the tapped view.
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OptionMultiSelector implements View.OnClickListener {

	private final Activity activity;
	private List<Option> options;
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order in which
     * listeners are called is not fixed.
     */
    private Set<OptionSingleSelector.OnChangeListener> listeners = new HashSet<OptionSingleSelector.OnChangeListener>();
	private List<Integer> selectedIndices;
    private List<Integer> selectedKeyList;
	private final TextView label;
	private int titleResId;

	private boolean[] checked;

	public OptionMultiSelector(Activity activity, final TextView textView,
			List<Option> options, List<Integer> selectedKeys,
			int titleResId, OptionSingleSelector.OnChangeListener listener) {
		this.activity = activity;
		new ArrayAdapter<Option>(activity, android.R.layout.select_dialog_multichoice, options);
		this.label = textView;
		this.selectedKeyList = selectedKeys;
		this.options = options;
		this.listeners.add(listener);
		this.titleResId = titleResId;
		checked = new boolean[options.size()];
		for (int n=0; n< checked.length; n++) checked[n]=false;

		selectedIndices = new ArrayList<Integer>();
		String sLabel = null;
		if (selectedKeys!=null) {
			for(Integer k: selectedKeys) {
				// Keys that Options.keyToIndex maps to -1 are skipped, so they set no flag and add
				// no label text.
				int ndx= Options.keyToIndex(options, k);
				if (ndx != -1) {
                    selectedIndices.add(ndx);
					if (ndx < checked.length) checked[ndx] = true;
					{
						if (sLabel==null) {
							// The first label follows the order of selectedKeys: keys mapping to
							// indices 2 then 0, with values A, B, C, give "C,A", and no match at
							// all leaves the blank string resource.
							sLabel = options.get(ndx).getValue();
						}
						else {
							sLabel = sLabel + ","+ options.get(ndx).getValue();
						}
					}
				}
			}
		}
		if (sLabel==null) {
			textView.setText(R.string.blanklabel);
		}
		else {
			textView.setText(sLabel);
		}
		textView.setOnClickListener(this);
	}


	public void addListener(OptionSingleSelector.OnChangeListener listener) {
		listeners.add(listener);
	}



	/**
	 * Until OK is first pressed this is the same list object passed to the constructor; after that
	 * it is a new list in option order.
	 */
	public List<Integer> getSelectedKeys() {
        return selectedKeyList;
	}

	@Override
	public void onClick(final View view) {

		String[] items = new String[options.size()];

		for (int n=0; n< options.size(); n++)
			items[n] = options.get(n).getValue();

        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(titleResId))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
                        // Rebuilt from checked rather than edited, so rows toggled on and off
                        // leave no trace: flags true, false, true with values A, B, C give the
                        // label "A,C" and the keys of options 0 and 2.
                        selectedIndices.clear();
                        selectedKeyList = new ArrayList<Integer>();
                        String sl = null;
                        for (int n=0; n< checked.length; n++) {
                            if (checked[n]) {
                                selectedIndices.add(n);
                                if (sl==null) {
                                    sl = options.get(n).getValue();
                                } else {
                                    sl = sl + "," + options.get(n).getValue();
                                }
                                selectedKeyList.add(options.get(n).getKey());
                            }
                        }
                        if (sl == null) {
                            label.setText(R.string.blanklabel);
                        } else {
                            label.setText(sl);
                        }
						// Listeners run after the label and key list are set, so getSelectedKeys
						// already returns the new list when they are called.
						dlg.dismiss();
						for (OptionSingleSelector.OnChangeListener listener: listeners)
							listener.onChange(view);

					}
				})
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int on, boolean bchecked) {
						// Only the shared flag changes here; the label and key list wait for the
						// OK button.
						checked[on] = bchecked;
					}
				});
		AlertDialog dlg = dialog.create();
		dlg.show();

	}

}
