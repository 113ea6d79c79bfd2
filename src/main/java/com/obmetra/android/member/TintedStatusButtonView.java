package com.obmetra.android.member;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obmetra.android.helpers.ColorFilterUtils;

/**
 * Image view that keeps its image and changes only its color tint by enabled, disabled or used
 * state. Every setter stores its values and reapplies the tint right away.
 */
public class TintedStatusButtonView extends AppCompatImageView {
	public enum TintedButtonState {
	    ENABLED,
	    DISABLED,
	    USED
	}
	TintedButtonState state = TintedButtonState.DISABLED;
	private int	usedTint = 0;
	private int	disabledTint = 0;
	private int	enabledTint = 0;
	
	
    
    public TintedStatusButtonView(Context context) {
		super(context);

	}
	public TintedStatusButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public TintedStatusButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setState(TintedButtonState aState)
	{
		state = aState;
		applyTint();
	}
	
	public void applyTint()
	{
		
		int aTint = disabledTint;
		
		switch (state) {
		case ENABLED:
			aTint = enabledTint;
			break;
		case DISABLED:
			aTint = disabledTint;
			break;
		case USED:
			aTint = usedTint;
			break;
		}
		
	
		// The tint is applied even when it is 0, unlike the drawable-swapping StatusButtonView.
		ColorFilterUtils.setImageViewColor(this, aTint);	
		postInvalidate();
	}
	
	public void setTinting(int enabledTintParam, int disabledTintParam, int usedTintParam)
	{
		enabledTint = enabledTintParam;
		disabledTint = disabledTintParam;
		usedTint = usedTintParam;
		
		applyTint();
	}
	
	/**
	 * Two-tint form for buttons with no separate used look: USED takes the disabled tint.
	 */
	public void setTinting(int enabledTintParam, int disabledTintParam)
	{
		enabledTint = enabledTintParam;
		disabledTint = disabledTintParam;
		usedTint = disabledTintParam;
		
		applyTint();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();


	}
	
	
}
