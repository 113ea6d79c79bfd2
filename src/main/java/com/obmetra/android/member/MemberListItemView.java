/*
 * A TextView subclass whose three constructors pass their arguments straight to TextView, so it
 * can be built in code or inflated from XML.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MemberListItemView extends TextView {
    public MemberListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public MemberListItemView(Context context) {
        super(context);

    }

    public MemberListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
