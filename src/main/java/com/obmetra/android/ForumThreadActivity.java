/*
 * Hosts a ForumThreadFragment that lists forum threads, either of one category or started by the
 * signed-in member, and lets the user start a new thread in the shown category. The static
 * factories put a ForumThreadArgs into the launch intent. onCreate passes those args to a new
 * fragment on first creation, sets the toolbar title from the mode, and hides the compose button
 * for the member's own list. A successful compose result is held in composeResult and posted on
 * the default EventBus as NEW_THREAD_POSTED in onResume, where the fragment picks it up and
 * reloads.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.member.ForumEventListener;
import com.obmetra.service.forum.ForumCategoryInfo;

public class ForumThreadActivity extends OrmLiteFragmentActivity {
    String title;
    ForumThreadFragment.ForumThreadArgs args;

    /**
     * forumCategoryInfo stays null here, so this suits MY_THREADS; SHOW_FORUM_THREAD reads the
     * category for its title and compose button and is built by newIntentForCategory.
     */
    public static Intent newIntentForMode(Context context, ForumThreadFragment.ThreadListMode mode) {
        ForumThreadFragment.ForumThreadArgs args = new ForumThreadFragment.ForumThreadArgs();
        args.mode = mode;

        Intent intent = new Intent(context, ForumThreadActivity.class);
        intent.putExtra(ForumThreadFragment.ForumThreadArgs.argsKey, args);
        return intent;
    }

    public static Intent newIntentForCategory(Context context, ForumCategoryInfo category) {
        ForumThreadFragment.ForumThreadArgs args = new ForumThreadFragment.ForumThreadArgs();
        args.forumCategoryInfo = category;
        // The mode is set explicitly because ForumThreadArgs.mode has no default.
        args.mode = ForumThreadFragment.ThreadListMode.SHOW_FORUM_THREAD;

        Intent intent = new Intent(context, ForumThreadActivity.class);
        intent.putExtra(ForumThreadFragment.ForumThreadArgs.argsKey, args);
        return intent;
    }

    /**
     * Holds a successful compose result from onActivityResult until onResume has posted it, and
     * then goes back to null.
     */
    ForumComposeActivity.ComposeResult composeResult = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code the compose button uses below; any other code is left to
            // the superclass.
            case 10010: {
                // Keep the compose result until the activity resumes.
                if (resultCode == RESULT_OK) {
                    composeResult = (ForumComposeActivity.ComposeResult)data.getSerializableExtra(ForumComposeActivity.ComposeResult.extraKey);
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_thread);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // args is read at click time, after onCreate has assigned it from the intent or
                // the saved bundle.
                Intent intent = ForumComposeActivity.newThreadIntent(asActivity(), args.forumCategoryInfo);
                startActivityForResult(intent, 10010);
            }
        });

        // On recreation the fragment manager brings back the fragment, so a fragment is added only
        // here, and args and title are restored from the onSaveInstanceState bundle instead.
        if (savedInstanceState == null) {
            // get args
            args = (ForumThreadFragment.ForumThreadArgs) getIntent().getSerializableExtra(ForumThreadFragment.ForumThreadArgs.argsKey);

            // build fragment
            Bundle arguments = new Bundle();
            arguments.putSerializable(ForumThreadFragment.ForumThreadArgs.argsKey, args);
            ForumThreadFragment fragment = new ForumThreadFragment();
            fragment.setArguments(arguments);

            // put into container
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.commit();

            // set title
            switch (args.mode) {
                case MY_THREADS: {
                    // The member's own list gets a fixed string; a category list gets that
                    // category's name.
                    title = getString(R.string.action_my_posts);
                    break;
                }
                case SHOW_FORUM_THREAD: {
                    title = args.forumCategoryInfo.getName();
                    break;
                }
            }
        } else {
            title = savedInstanceState.getString("TITLE");
            args = (ForumThreadFragment.ForumThreadArgs) savedInstanceState.getSerializable(ForumThreadFragment.ForumThreadArgs.argsKey);
        }

        // This sets the title on the toolbar installed as support action bar above, so that call
        // has to come first.
        getSupportActionBar().setTitle(title);

        // My own list has no thread or category to write in.
        if (args.mode == ForumThreadFragment.ThreadListMode.MY_THREADS) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment registers with EventBus in its onStart, which runs before this resume, so
        // it receives the event. Clearing composeResult keeps a later resume from posting the same
        // result again.
        if (composeResult != null) {
            ForumEventListener forumEventListener = new ForumEventListener();
            forumEventListener.setEvent(ForumEventListener.ForumEvent.NEW_THREAD_POSTED);
            forumEventListener.setResponse(composeResult.response);
            de.greenrobot.event.EventBus.getDefault().post(forumEventListener);

            composeResult = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are read back in onCreate; without them title and args would be null after
        // recreation.
        outState.putString("TITLE", title);
        outState.putSerializable(ForumThreadFragment.ForumThreadArgs.argsKey, args);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
