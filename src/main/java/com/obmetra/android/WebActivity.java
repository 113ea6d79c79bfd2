/*
 * Shows a web page inside a WebViewFragment under a titled toolbar. Callers build the launch
 * intent with createIntent, which packs the URL into WebViewArgs and adds the title. On first
 * creation, onCreate reads those extras, creates the fragment and places it in the container.
 * After recreation, such as a rotation, the fragment is left to the FragmentManager, and the title
 * is taken from the saved state that onSaveInstanceState wrote under the same "TITLE" key.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

public class WebActivity extends OrmLiteFragmentActivity
{
    String currentTitle; // Desired initially, restored after changing device orientation

    /**
     * WebViewArgs is stored under its class name, the key onCreate reads it back with.
     */
    public static Intent createIntent( Context context, String url, String title )
    {
        Intent intent = new Intent( context, WebActivity.class );
        WebViewFragment.WebViewArgs args = new WebViewFragment.WebViewArgs();
        args.url = url;
        intent.putExtra( WebViewFragment.WebViewArgs.class.getName(), args );
        intent.putExtra( "TITLE", title );
        return intent;
    }

    /**
     * The bundle is set as the fragment's arguments before the transaction, replacing whatever
     * fragment is in fragmentContainer. commit runs asynchronously.
     */
    public void showFragment( Fragment fragment, Bundle bundle )
    {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.setArguments( bundle );
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace( R.id.fragmentContainer, fragment );
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate( Bundle key_values )
    {
        super.onCreate( key_values );
        setContentView( R.layout.web_activity );

        FrameLayout container = findViewById( R.id.container );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        FloatingActionButton fab = findViewById( R.id.fab );
        fab.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        Snackbar.make( view, "Replace with your own action", Snackbar.LENGTH_LONG )
                                .setAction( "Action", null ).show();
                    }
                } );
        // The floating button is hidden, so its click handler is never reached.
        fab.setVisibility( View.GONE );

        // This is initially null when Activity is first created, but when the screen orientation
        // changes, the bundle is set and we have to restore our member variables from it.
        if( key_values == null )
        {
            Bundle fragmentExtras = getIntent().getExtras();
            WebViewFragment.WebViewArgs args = ( WebViewFragment.WebViewArgs ) fragmentExtras
                    .get( WebViewFragment.WebViewArgs.class.getName() );
            // Without WebViewArgs in the extras, no fragment is shown, but the title is still set.
            if( args != null )
            {
                // Now we have all arguments needed for creating the fragment, so we create it here.
                Bundle args_fragment = new Bundle();
                // Passed on under the same class-name key, for WebViewFragment to read.
                args_fragment.putSerializable( WebViewFragment.WebViewArgs.class.getName(), args );
                WebViewFragment fragment = new WebViewFragment();
                showFragment( fragment, args_fragment );
            }

            currentTitle = getIntent().getExtras().getString( "TITLE" );

        }
        else
        {
            currentTitle = key_values.getString( "TITLE" );
        }
        // Runs on both paths, so the title is also set after recreation.
        setTitle( currentTitle );
    }

    @Override
    protected void onSaveInstanceState( Bundle savedInstanceState )
    {
        // Saved for restoring after screen orientation change
        savedInstanceState.putString( "TITLE", currentTitle );
        super.onSaveInstanceState( savedInstanceState );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
