/*
 * Hosts the forum category screen: a toolbar used as the action bar, with up navigation and a
 * fixed title, and a floating action button that shows a snackbar. Its menu has one handled item,
 * which opens ForumManagePostActivity, and that item's icon is tinted white each time the menu is
 * prepared.
 */
package com.obmetra.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

public class ForumCategoryActivity extends OrmLiteFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout ctl = findViewById(R.id.toolbar_layout);
        // With the collapsing layout's own title switched off, the action bar title set at the end
        // of onCreate is the one shown.
        ctl.setTitleEnabled(false);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_forumcategoryitem_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_posts:
                startActivity(ForumManagePostActivity.newIntent(this));
                return true;
        }
        // Any other item, the up button included, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem needs the item from menu_forum_category, which onCreateOptionsMenu inflates
        // before the menu is first prepared.
        com.obmetra.android.helpers.ColorFilterUtils.setDrawableColor(this,
                menu.findItem(R.id.action_my_posts).getIcon(),
                R.color.white);

        return super.onPrepareOptionsMenu(menu);
    }
}
