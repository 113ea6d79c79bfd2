/*
 * Handles the add-contact dialog's positive button by checking the typed value against the
 * selected contact type. On a valid value it adds the contact and closes the dialog; otherwise the
 * dialog stays open with an error on the field.
 */
package com.obmetra.android.profile;

import android.view.View;

import com.obmetra.a.R;

class SaveContactClickListener implements View.OnClickListener {
    final AddContactShowListener listener;

    SaveContactClickListener(AddContactShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ContactType t = (ContactType) listener.spinner.getSelectedItem();
        String v = listener.valueView.getText().toString();
        if (t.isValid(v)) {
            listener.activity.addContact(t, v);
            listener.dialog.dismiss();
        } else {
            listener.valueView.setError(listener.activity.getString(R.string.invalid_contact_type));
        }
    }
}
