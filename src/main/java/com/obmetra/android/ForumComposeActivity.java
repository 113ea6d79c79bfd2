/*
 * Form for writing a new forum thread or a reply. A caller starts it with newThreadIntent or
 * newPostIntent, which put ComposeArgs into the intent. onCreate reads the args before initViews,
 * because the title and the hidden subject field both depend on the action. The floating button
 * runs saveForm, which validates the input and sends the create or reply request. On a successful
 * response the activity returns RESULT_OK with the response in a ComposeResult and finishes;
 * otherwise onResponse handles it.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmetra.a.R;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.profile.EditFormActivity;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumCategoryInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import java.io.Serializable;

import org.apache.http.Header;

public class ForumComposeActivity extends EditFormActivity {
    /**
     * Chooses which request saveForm sends and whether the subject field is shown and checked.
     */
    enum ComposeAction {
        NEW_THREAD,
        NEW_POST;
    }

    /**
     * Travels in the intent under extraKey, the simple class name. A new thread sets
     * forumCategoryInfo only, and a reply sets forumThreadInfo only.
     */
    public static class ComposeArgs implements Serializable {
        public final static String extraKey = ComposeArgs.class.getSimpleName();
        public ForumCategoryInfo forumCategoryInfo;
        public ForumThreadInfo forumThreadInfo;
        public ComposeAction action;
    }

    /**
     * Returned to the caller in the result intent under its own extraKey.
     */
    public static class ComposeResult implements Serializable {
        public final static String extraKey = ComposeResult.class.getSimpleName();
        public ForumAPIResponse response;
    }

    public static Intent newThreadIntent(Context context, ForumCategoryInfo category) {
        ComposeArgs args = new ComposeArgs();
        args.forumCategoryInfo = category;
        args.action = ComposeAction.NEW_THREAD;

        Intent intent = new Intent(context, ForumComposeActivity.class);
        intent.putExtra(ComposeArgs.extraKey, args);
        return intent;
    }

    public static Intent newPostIntent(Context context, ForumThreadInfo threadInfo) {
        ComposeArgs args = new ComposeArgs();
        args.forumThreadInfo = threadInfo;
        args.action = ComposeAction.NEW_POST;

        Intent intent = new Intent(context, ForumComposeActivity.class);
        intent.putExtra(ComposeArgs.extraKey, args);
        return intent;
    }

    String title;
    ComposeArgs composeArgs;

    EditText subjectEdit;
    EditText contentEdit;
    ViewGroup subjectLayout;
    ViewGroup contentLayout;
    TextView modeText;
    ViewGroup modeLayout;

    /**
     * A true result only means the request was sent; the server's answer arrives later in
     * onForumSuccess or onForumFailure. action must not be null, because switching on a null enum
     * throws NullPointerException.
     */
    @Override
    protected boolean saveForm() {
        if (!validateInput()) {
            return false;
        }

        switch (composeArgs.action) {
            case NEW_THREAD:
                // Needs forumCategoryInfo, which only newThreadIntent sets.
                createForumThread(
                        0,
                        composeArgs.forumCategoryInfo.getId(),
                        subjectEdit.getText().toString(),
                        contentEdit.getText().toString()
                );
                break;
            case NEW_POST:
                // Needs forumThreadInfo, which only newPostIntent sets; no subject is sent for a
                // reply.
                replyToForumThread(
                        0,
                        composeArgs.forumThreadInfo.getId(),
                        0,
                        contentEdit.getText().toString()
                );
                break;
        }


        return true;
    }

    @Override
    public void onForumFailure(int statusCode, Header[] headers, Throwable responseBody, String content) {
        super.onForumFailure(statusCode, headers, responseBody, content);
    }

    @Override
    public void onForumSuccess(ForumAPIResponse response) {
        super.onForumSuccess(response);
        // Only a successful response closes the form; a failed one is passed to onResponse and the
        // form stays open.
        if (response.isSuccess()) {
            ComposeResult result = new ComposeResult();
            result.response = response;
            setResult(RESULT_OK, new Intent().putExtra(ComposeResult.extraKey, result));
            finish();
        } else {
            onResponse(response);
        }
    }

    void initViews() {
        initViewIds();
        // changeTracker must be set before validateInput runs, because validateInput does every
        // field check through it.
        changeTracker = new FormValidator(this);

        subjectEdit = findViewById(R.id.txtSubject);
        contentEdit = findViewById(R.id.txtContent);
        subjectLayout = findViewById(R.id.lytSubject);
        contentLayout = findViewById(R.id.lytContent);
        modeLayout = findViewById(R.id.lytMode);
        modeText = findViewById(R.id.txtMode);

        if (composeArgs.action == ComposeAction.NEW_THREAD) {
            modeText.setText(getString(R.string.forum_compose_post_mode_new));
        } else {
            modeText.setText(getString(R.string.forum_compose_post_mode_reply));
            // A reply has no subject, so its row is hidden and validateInput skips it.
            hideViews(subjectLayout);
        }
    }

    protected boolean validateInput() {
        boolean hasError = false;
        // The |= form runs both checks even when the first one fails, so both fields are
        // validated: for a new thread whose subject fails, the content is still checked, and the
        // method returns false.
        hasError |= (composeArgs.action == ComposeAction.NEW_THREAD) ? !changeTracker.validateText(subjectEdit) : false;
        hasError |= !changeTracker.validateText(contentEdit);
        return !hasError;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_compose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveForm();
            }
        });

        // The args come from the intent, which is kept on recreation. On recreation the title is
        // read back from the bundle.
        composeArgs = (ComposeArgs) getIntent().getSerializableExtra(ComposeArgs.extraKey);
        if (savedInstanceState == null) {
            title = "ForumComposeActivity";
            if (composeArgs.action == ComposeAction.NEW_THREAD) {
                title = getString(R.string.forum_compose_post_mode_new);
            } else {
                title = getString(R.string.forum_compose_post_mode_reply);
            }
        } else {
            title = savedInstanceState.getString("TITLE");
        }

        getSupportActionBar().setTitle(title);
        // Runs only after composeArgs is set, because initViews reads the action.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the key that onCreate reads back on recreation.
        savedInstanceState.putString("TITLE", title);
    }
}
