// Stand-in for Google+'s +1 button (play-services-plus is not served here, and no +1 can be
// given): a "+1" button that, once initialized, opens the page it was given, through the
// OnPlusOneClickListener when one is set, otherwise from the hosting activity with the given
// request code.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String url;
    private int requestCode;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button button = new Button(context);
        button.setText("+1");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the page this button recommends and the request code its activity is started with. */
    public void initialize(String url, int requestCode) {
        this.url = url;
        this.requestCode = requestCode;
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
        this.listener = listener;
    }

    private void click() {
        if (url == null) {
            return;
        }
        // Only views the page, where the real button's intent opens the Google+ +1 dialog for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (listener != null) {
            listener.onPlusOneClick(intent);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        }
    }
}
