/*
 * Menu screen for a member's own forum content. One row opens ForumPostActivity listing the
 * member's posts, and the other opens ForumThreadActivity listing the member's threads. The
 * toolbar serves as the action bar, with up navigation, and the collapsing layout's own title is
 * switched off.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obmetra.a.R;

public class ForumManagePostActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ForumManagePostActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_manage_post);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout ctl = findViewById(R.id.toolbar_layout);
        // Switched off so the action bar title shows in place of the collapsing layout's title.
        ctl.setTitleEnabled(false);

        // Non-null because the toolbar was set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.lytMyReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post list in MY_POSTS mode.
                startActivity(ForumPostActivity.newIntentForMode(ForumManagePostActivity.this,
                        ForumPostFragment.ForumPostMode.MY_POSTS));
            }
        });

        findViewById(R.id.lytMyThread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the thread list in MY_THREADS mode.
                startActivity(ForumThreadActivity.newIntentForMode(ForumManagePostActivity.this,
                        ForumThreadFragment.ThreadListMode.MY_THREADS));
            }
        });
    }
}
