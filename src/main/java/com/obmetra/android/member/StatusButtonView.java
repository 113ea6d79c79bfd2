/*
 * Image button that shows one of three drawables, each with an optional color tint, chosen by its
 * enabled, disabled or used state. Each setter stores its values and redraws at once, so callers
 * should supply resource ids with setResId before the view is shown or its state is changed.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obmetra.android.helpers.ColorFilterUtils;

public class StatusButtonView extends AppCompatImageView {
	public enum ButtonState {
	    ENABLED,
	    DISABLED,
	    USED
	}
	ButtonState state = ButtonState.DISABLED;
	/**
	 * A tint of 0 means no color filter is applied for that state.
	 */
	private int	usedTint = 0;
	private int	disabledTint = 0;
	private int	enabledTint = 0;
	
	private int enabledResId;
	private int	disabledResId;
	private int	usedResId;
    
    public StatusButtonView(Context context) {
		super(context);

	}
	public StatusButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public StatusButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setResId(int enabled, int disabled, int used)
	{
		enabledResId = enabled;
		disabledResId = disabled;
		usedResId = used;
		updateAppearance();
	}
	
	public void setState(ButtonState aState)
	{
		state = aState;
		updateAppearance();
	}
	
	public void updateAppearance()
	{
		// Defaults to the disabled look if state matches no case.
		int aResId = disabledResId;
		int aTint = disabledTint;
		
		switch (state) {
		case ENABLED:
			aResId = enabledResId;
			aTint = enabledTint;
			break;
		case DISABLED:
			aResId = disabledResId;
			aTint = disabledTint;
			break;
		case USED:
			aResId = usedResId;
			aTint = usedTint;
			break;
		}
		
		setImageDrawable(getResources().getDrawable(aResId));
		// The drawable is reloaded on every update, so a state whose tint is 0 shows it without a
		// filter.
		if (aTint != 0)
			ColorFilterUtils.setImageViewColor(this, aTint);	
		postInvalidate();
	}
	
	public void setTinting(int enabledTintParam, int disabledTintParam, int usedTintParam)
	{
		enabledTint = enabledTintParam;
		disabledTint = disabledTintParam;
		usedTint = usedTintParam;
		updateAppearance();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();


	}
	
	
}
