/*
 * Hosts a ForumLikeFragment that lists the likes of one forum post. newIntent puts LikeArgs,
 * holding the post and the mode SHOW_FORUM_THREAD, into the intent. On first creation onCreate
 * copies the args into the fragment's arguments and adds the fragment. The title and args are
 * saved in onSaveInstanceState and read back on recreation.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.service.forum.ForumPostInfo;

public class ForumLikeActivity extends OrmLiteFragmentActivity {

    String title;
    ForumLikeFragment.LikeArgs args;

    public static Intent newIntent(Context context, ForumPostInfo post) {
        ForumLikeFragment.LikeArgs args = new ForumLikeFragment.LikeArgs();
        args.forumPostInfo = post;
        args.mode = ForumLikeFragment.LikeMode.SHOW_FORUM_THREAD;

        Intent intent = new Intent(context, ForumLikeActivity.class);
        intent.putExtra(ForumLikeFragment.LikeArgs.extraKey, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_like);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the fragment it already holds, so a fragment
        // is added only on first creation; adding another would put a second list into the
        // container.
        if (savedInstanceState == null) {
            args = (ForumLikeFragment.LikeArgs) getIntent().getSerializableExtra(ForumLikeFragment.LikeArgs.extraKey);

            FragmentManager fragmentManager = getSupportFragmentManager();
            Bundle arguments = new Bundle();
            // The fragment reads the args from its arguments under the same extraKey that the
            // intent uses.
            arguments.putSerializable(ForumLikeFragment.LikeArgs.extraKey, args);

            Fragment fragment = new ForumLikeFragment();
            fragment.setArguments(arguments);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmentContainer, fragment);
            fragmentTransaction.commit();

            title = "Like My Post";
        } else {
            title = savedInstanceState.getString("TITLE");
            args = (ForumLikeFragment.LikeArgs) savedInstanceState.getSerializable(ForumLikeFragment.LikeArgs.extraKey);
        }
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TITLE", title);
        // Saved under the intent's extraKey, where the else branch of onCreate reads it back.
        outState.putSerializable(ForumLikeFragment.LikeArgs.extraKey, args);
    }
}
