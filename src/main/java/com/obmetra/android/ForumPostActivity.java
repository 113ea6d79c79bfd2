/*
 * Hosts a ForumPostFragment that lists forum posts, either for one thread or for the signed-in
 * member, and lets the user compose a new post in the shown thread. The static factories pack a
 * ForumPostArgs into the launch intent. onCreate hands those args to a new fragment on first
 * creation, derives the toolbar title from the mode, and hides the compose button for the member's
 * own list. A compose result that arrives in onActivityResult is kept in composeResult, then
 * posted as a NEW_POST_POSTED event on the default EventBus in onResume, and the fragment reloads
 * on that event.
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
import com.obmetra.service.forum.ForumThreadInfo;

public class ForumPostActivity extends OrmLiteFragmentActivity {
    private static final String TAG = ForumPostActivity.class.getSimpleName();
    String title;
    ForumPostFragment.ForumPostArgs args;

    /**
     * Only the mode is set and forumThreadInfo stays null, so this suits MY_POSTS;
     * SHOW_FORUM_THREAD reads the thread for its title and compose button and comes from
     * newIntentForThread.
     */
    public static Intent newIntentForMode(Context context, ForumPostFragment.ForumPostMode mode) {
        ForumPostFragment.ForumPostArgs args = new ForumPostFragment.ForumPostArgs();
        args.mode = mode;

        Intent intent = new Intent(context, ForumPostActivity.class);
        intent.putExtra(ForumPostFragment.ForumPostArgs.argsKey, args);

        return intent;
    }

    /**
     * The args keep their default mode SHOW_FORUM_THREAD, so the list shows this thread's posts
     * and the compose button writes into it.
     */
    public static Intent newIntentForThread(Context context, ForumThreadInfo threadInfo) {
        ForumPostFragment.ForumPostArgs args = new ForumPostFragment.ForumPostArgs();
        args.forumThreadInfo = threadInfo;

        Intent intent = new Intent(context, ForumPostActivity.class);
        intent.putExtra(ForumPostFragment.ForumPostArgs.argsKey, args);

        return intent;
    }

    /**
     * Set only by a successful compose result, and set back to null once onResume has posted its
     * event.
     */
    ForumComposeActivity.ComposeResult composeResult = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Same request code the compose button starts ForumComposeActivity with; any other
            // code goes to the superclass.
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
        setContentView(R.layout.activity_forum_post);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // args is read at click time, after onCreate below has assigned it from the intent
                // or the saved bundle.
                Intent intent = ForumComposeActivity.newPostIntent(asActivity(), args.forumThreadInfo);
                startActivityForResult(intent, 10010);
            }
        });

        // On recreation the fragment manager restores the fragment itself, so a fragment is added
        // only on first creation, and args and title come back from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            // get args
            args = (ForumPostFragment.ForumPostArgs) getIntent().getSerializableExtra(ForumPostFragment.ForumPostArgs.argsKey);

            // build fragment
            Bundle arguments = new Bundle();
            arguments.putSerializable(ForumPostFragment.ForumPostArgs.argsKey, args);
            ForumPostFragment fragment = new ForumPostFragment();
            fragment.setArguments(arguments);

            // put into container
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.commit();

            // set title
            switch (args.mode) {
                // The member's own list gets a fixed string; a thread list uses that thread's
                // subject.
                case MY_POSTS: {
                    title = getString(R.string.action_my_posts);
                    break;
                }
                case SHOW_FORUM_THREAD: {
                    title = args.forumThreadInfo.getSubject();
                    break;
                }
            }
        } else {
            title = savedInstanceState.getString("TITLE");
            args = (ForumPostFragment.ForumPostArgs) savedInstanceState.getSerializable(ForumPostFragment.ForumPostArgs.argsKey);
        }

        setTitle(title);
        // My own list has no thread or category to write in.
        if (args.mode == ForumPostFragment.ForumPostMode.MY_POSTS) {
            fab.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The fragment registers with EventBus in its onStart, which runs before this resume, so
        // it is registered when the event is posted. Clearing composeResult afterwards keeps a
        // later resume from posting the same result again.
        if (composeResult != null) {
            ForumEventListener forumEventListener = new ForumEventListener();
            forumEventListener.setEvent(ForumEventListener.ForumEvent.NEW_POST_POSTED);
            forumEventListener.setResponse(composeResult.response);
            de.greenrobot.event.EventBus.getDefault().post(forumEventListener);

            composeResult = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are read back in onCreate when savedInstanceState is non-null; without them title
        // and args would be null after recreation.
        outState.putString("TITLE",title);
        outState.putSerializable(ForumPostFragment.ForumPostArgs.argsKey, args);
    }
}
