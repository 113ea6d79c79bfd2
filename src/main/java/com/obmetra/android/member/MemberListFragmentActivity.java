/*
 * Hosts a MemberListFragment below a toolbar and titles the screen from the launching intent. On
 * first creation, all intent extras become the fragment's arguments and the title comes from
 * "title". After recreation the fragment manager restores the fragment, so only the title is read
 * back, from "TITLE".
 */
package com.obmetra.android.member;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

public class MemberListFragmentActivity extends OrmLiteFragmentActivity {
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list_fragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras();
            title = arguments.getString("title");
            MemberListFragment fragment = new MemberListFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.memberListFragmentContainer, fragment).commit();

        } else {
            title = savedInstanceState.getString("TITLE");
        }
        this.setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can restore its title without the intent extras.
        outState.putString("TITLE", this.title);
    }


}
