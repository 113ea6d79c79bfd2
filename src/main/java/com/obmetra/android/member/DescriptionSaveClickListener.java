/*
 * Validates and saves an edited image description. It reads the activity, image and dialog through
 * the show listener that created it.
 */
package com.obmetra.android.member;

import android.view.View;
import android.widget.TextView;

import com.obmetra.a.R;
import org.apache.commons.lang3.StringUtils;

class DescriptionSaveClickListener implements View.OnClickListener {
    final DescriptionDialogShowListener listener;
    final TextView descriptionView;

    DescriptionSaveClickListener(DescriptionDialogShowListener listener, TextView view) {
        this.listener = listener;
        descriptionView = view;
    }

    @Override
    public void onClick(View view) {
        String description = StringUtils.trim(descriptionView.getText().toString());
        // More than 100 characters after trimming keeps the dialog open with an error: 101 fails,
        // 100 saves. Length counts UTF-16 units.
        if (description.length() > 100) {
            descriptionView.setError(this.listener.activity.getString(R.string.edit_image_desc_error));
        } else {
            // The local image object is updated first, then the activity sends the change and
            // refreshes the page, and finally the dialog closes.
            this.listener.memberImage.setDescription(description);
            this.listener.activity.updateDescription(this.listener.memberImage.getUrl(), this.listener.memberImage.getId(), description);
            this.listener.dialog.dismiss();
        }
    }
}
