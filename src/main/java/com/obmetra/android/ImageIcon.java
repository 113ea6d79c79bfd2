/*
 * A LinearLayout that inflates an icon layout holding an image, a label and a numeric badge. It
 * shows the badge only for non-zero values and switches the icon and label color with the selected
 * state. Construction inflates the layout and binds the three child views, so the getters and
 * overrides below can use them right away.
 */
package com.obmetra.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.a.R;

/**
 * It consists of ImageView, TextView, and TextView as Badge
 */
public class ImageIcon extends LinearLayout {
    /**
     * Holds the last value set; zero means the badge is hidden.
     */
    private long badgeValue;
    TextView labelView;
    TextView badgeView;
    ImageView imageView;
    private int selectedIconRes;
    private int unselectedIconRes;

    public ImageIcon(Context context) {
        super(context);
        init();
    }

    public ImageIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.image_icon, this);

        // Called directly so bindViews runs right after the inflate and the child fields are set
        // before construction ends.
        onFinishInflate();

        badgeValue = 0;
    }

    private void bindViews() {
        imageView = findViewById(R.id.image);
        labelView = findViewById(R.id.txtText);
        badgeView = findViewById(R.id.txtBadge);
    }

    private void updateBadge() {

        // Example: a value of 3 shows the text "3" and makes the badge visible; 0 hides it with
        // GONE, so it takes no space.
        if ( badgeView != null ) {
            if (badgeValue == 0) {
                badgeView.setVisibility(GONE);
            } else {
                badgeView.setText(badgeValue + "");
                badgeView.setVisibility(VISIBLE);
            }
        }
    }

    public long getBadgeValue() {
        return badgeValue;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // The three child views are invalidated along with the layout itself.
        badgeView.invalidate();
        imageView.invalidate();
        labelView.invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();

        badgeView.postInvalidate();
        imageView.postInvalidate();
        labelView.postInvalidate();
    }

    public void setBadgeValue(long badgeValue) {
        this.badgeValue = badgeValue;
        updateBadge();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // A null listener clears the click handler; any other listener is wrapped, and the wrapper
        // passes the clicked view straight on.
        super.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }


    @Override
    public void setSelected(boolean selected) {
        // The icon resource is chosen by selected state; with none set for it, the image shown
        // stays. The label turns pink_400 when selected and black otherwise.
        super.setSelected(selected);
        int iconRes = selected ? selectedIconRes : unselectedIconRes;
        if (iconRes != 0) {
            imageView.setImageResource(iconRes);
        }

        if ( selected ) {
            labelView.setTextColor(getResources().getColor(R.color.pink_400));
        } else {
            labelView.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
