/*
 * A compound view that inflates an icon, a title and a badge into itself and keeps references to
 * the three child views. Each constructor inflates the layout and binds the children at once. The
 * badge shows only a non-zero count, and the selected state changes the title colour and, when one
 * is set, the icon glyph. invalidate and postInvalidate are passed on to the three children too.
 */
package com.obmetra.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.obmetra.a.R;

public class FAIcon extends LinearLayout {
    IconTextView iconView;
    TextView titleView;
    TextView badgeView;

    private String iconSelected;
    private String iconUnselected;
    private long badgeValue;

    public FAIcon(Context context) {
        super(context);
        inflateLayout();
    }

    public FAIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FAIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * The layout is inflated with this view as parent, and onFinishInflate is then called by hand,
     * so the child fields are bound in every constructor before any other method uses them.
     */
    private void inflateLayout() {
        LinearLayout.inflate(getContext(), R.layout.fa_icon, this);
        onFinishInflate();

        // Only the field is reset here; the badge view keeps the visibility its layout gives it
        // until setBadgeValue runs refreshBadge.
        badgeValue = 0;
    }

    private void bindViews() {
        iconView = findViewById(R.id.iconTextView);
        titleView = findViewById(R.id.txtText);
        badgeView = findViewById(R.id.txtBadge);
    }

    private void refreshBadge() {
        if (badgeView != null) {
            // Zero hides the badge so it takes no space. Any other value, negative ones included,
            // is shown as text: 7 shows "7" and -2 shows "-2".
            if (badgeValue == 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setText("" + badgeValue);
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public long getBadgeValue() {
        return badgeValue;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        badgeView.invalidate();
        iconView.invalidate();
        titleView.invalidate();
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
        iconView.postInvalidate();
        titleView.postInvalidate();
    }

    public void setBadgeValue(long badgeValue) {
        this.badgeValue = badgeValue;
        refreshBadge();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // A null listener is passed on as null, so the click is cleared; otherwise the given
        // listener is wrapped and receives the same clicked view.
        super.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * The title colour changes, and the icon glyph too when one is set for the new state; else the
     * glyph shown stays.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        String icon = selected ? iconSelected : iconUnselected;
        if (icon != null) {
            iconView.setText(icon);
        }
        if (selected) {
            titleView.setTextColor(getResources().getColor(R.color.pink_400));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
