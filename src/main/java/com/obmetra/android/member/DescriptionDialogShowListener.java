/*
 * Wires the edit-description dialog once it is shown. It fills the text field with the image's
 * current description and replaces the positive button's click handling with a
 * DescriptionSaveClickListener.
 */
package com.obmetra.android.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obmetra.a.R;

class DescriptionDialogShowListener implements DialogInterface.OnShowListener {
    final FullScreenViewActivity activity;
    final View view;
    final MemberImage memberImage;
    final AlertDialog dialog;

    DescriptionDialogShowListener(FullScreenViewActivity activity, View view, MemberImage memberImage, AlertDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.memberImage = memberImage;
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final TextView descriptionView = (TextView) view.findViewById(R.id.txtDescription);
        descriptionView.setText(memberImage.getDescription());
        // This is done in onShow because the dialog's buttons exist only after it is shown.
        // Replacing the handler keeps the dialog open until the description passes validation.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new DescriptionSaveClickListener(this, descriptionView));
    }
}
