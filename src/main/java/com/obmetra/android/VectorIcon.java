/*
 * Tab icon that inflates vector_icon into this LinearLayout and shows either a normal or a
 * selected image, a label whose colour follows selection, and a numeric badge. setSelected maps
 * the boolean to selectedState 0 or 1 and calls updateIcon, which swaps image visibility and
 * refreshes the badge, while setBadgeValue refreshes only the badge. Child views are bound in
 * onFinishInflate, which init calls right after inflating, so each constructor leaves them ready.
 */
package com.obmetra.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.a.R;

public class VectorIcon extends LinearLayout {
	TextView		text;
	TextView		badgeText;
	ImageView		image;
	/**
	 * 0 shows image and 1 shows selectedImage; updateIcon leaves visibilities unchanged for any
	 * other value.
	 */
	int				selectedState	= 0;

	ImageView		selectedImage;

	private long	badgeValue;

	public VectorIcon(Context context) {
		super(context);
		init();
	}
	
	public VectorIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public VectorIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		
		inflate(getContext(), R.layout.vector_icon, this);
		// Called directly so the child views are bound before any setter runs, including when the
		// view is built in code.
		onFinishInflate();
		
		badgeValue = 0;
	}

	private void bindViews() {
		image = findViewById(R.id.image);
		selectedImage = findViewById(R.id.imageSelected);
		text = findViewById(R.id.txtText);
		badgeText = findViewById(R.id.txtBadge);
	}

	/**
	 * Returns quietly until the badge view is bound. Zero hides the badge with GONE so it takes no
	 * space; any other value, such as 3, is shown as the text 3.
	 */
	private void updateBadge() {
		if (badgeText == null) {
			return;
		}
		if (this.badgeValue == 0) {
			badgeText.setVisibility(View.GONE);
		} else {
			badgeText.setText(this.badgeValue + "");
			badgeText.setVisibility(View.VISIBLE);
		}
	}

	public void updateIcon() {
		switch (selectedState) {
		case 0:
			image.setVisibility(View.VISIBLE);
			// INVISIBLE keeps each image's layout space, so swapping them does not change the
			// icon's size.
			selectedImage.setVisibility(View.INVISIBLE);
			break;
		case 1:
			image.setVisibility(View.INVISIBLE);
			selectedImage.setVisibility(View.VISIBLE);
			break;
		}

		updateBadge();
	}

	public long getBadgeValue() {
		return badgeValue;

	}

	public ImageView getImageView() {
		return image;

	}

	/**
	 * Also invalidates the badge, image and label so they redraw together with the container.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		badgeText.invalidate();
		image.invalidate();
		text.invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
		badgeText.postInvalidate();
		image.postInvalidate();
		text.postInvalidate();
	}

	public void setBadgeValue(long badgeValue) {
		this.badgeValue = badgeValue;
		updateBadge();
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// The listener is wrapped and called on every click; null removes it.
		super.setOnClickListener(listener == null ? null : new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);

			}
		});
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Maps the boolean to 1 or 0 for updateIcon, and the label switches between the primary_4
		// and grey_500 colours.
		selectedState = selected ? 1 : 0;
		if (selected) {
			text.setTextColor(getResources().getColor(R.color.primary_4));
		} else {
			text.setTextColor(getResources().getColor(R.color.grey_500));
		}
		updateIcon();

	}
}
