/*
 * Hosts a single PhotoAlbumFragment and hands it the album arguments carried by the launching
 * intent. createIntent packs the access mode and member into a serializable AlbumArgs in fragment
 * view mode, stored under AlbumArgs' class name. onCreate reads the extra back by that same key
 * and copies it into the fragment's argument bundle. The fragment is added only on a fresh start,
 * because on recreation the fragment manager restores the one already added.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.service.MemberInfo;

public class AlbumActivity extends OrmLiteFragmentActivity {

    /**
     * The extra key is AlbumArgs' class name, and onCreate must use the same key to read it back.
     */
    public static Intent createIntent(Context context, PhotoAlbumFragment.AccessMode accessMode, MemberInfo memberInfo) {
        Intent intent = new Intent(context, AlbumActivity.class);
        PhotoAlbumFragment.AlbumArgs albumArgs = new PhotoAlbumFragment.AlbumArgs();
        albumArgs.mode = accessMode;
        albumArgs.viewMode = PhotoAlbumFragment.ViewMode.FRAGMENT;
        albumArgs.memberInfo = memberInfo;
        intent.putExtra(PhotoAlbumFragment.AlbumArgs.class.getName(), albumArgs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Hide temporarily
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // The button gets a placeholder snackbar listener but is then set to GONE, so it cannot be
        // tapped while it stays hidden.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        fab.setVisibility(View.GONE);
        // Adding the fragment again after recreation would stack a second copy on top of the
        // restored one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // If the intent has no such extra this cast yields null, and the fragment receives a
            // null argument.
            PhotoAlbumFragment.AlbumArgs albumArgs = (PhotoAlbumFragment.AlbumArgs) intent.getSerializableExtra(PhotoAlbumFragment.AlbumArgs.class.getName());
            Bundle arguments = new Bundle();
            arguments.putSerializable(PhotoAlbumFragment.AlbumArgs.class.getName(), albumArgs);
            Fragment fragment = new PhotoAlbumFragment();
            fragment.setArguments(arguments);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction supportFragmentTransaction = supportFragmentManager.beginTransaction();
            supportFragmentTransaction.add(R.id.fragmentContainer, fragment);
            supportFragmentTransaction.commit();
        }

    }
}
