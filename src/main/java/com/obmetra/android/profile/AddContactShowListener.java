/*
 * Once the add-contact dialog is showing, swaps its positive button's handler for
 * SaveContactClickListener, which reads the dialog, spinner and value field kept here and calls
 * back into the activity.
 */
package com.obmetra.android.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

class AddContactShowListener implements DialogInterface.OnShowListener {
    final EditContactActivity activity;
    final AlertDialog dialog;
    final Spinner spinner;
    final TextView valueView;

    AddContactShowListener(EditContactActivity activity, AlertDialog dialog, Spinner spinner, TextView valueView) {
        this.activity = activity;
        this.dialog = dialog;
        this.spinner = spinner;
        this.valueView = valueView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog buttons can only be fetched after the dialog is shown, hence this listener.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new SaveContactClickListener(this));
    }
}
