package com.obmetra.android.privatemessage;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obmetra.android.framework.OrmLiteFragmentActivity;

@Deprecated
public class FIMainActivity extends OrmLiteFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout frame = new FrameLayout(this);
        // Must match the container id used in the transaction below, or the fragment has no place
        // to go.
        frame.setId(30000);

        setContentView(frame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            FIMainFragment f = new FIMainFragment();

            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(30000, f);
            transaction.commit();
        }

    }


}
