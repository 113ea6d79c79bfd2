/*
 * Screen with a bottom navigation bar whose item selections change the text of a single title
 * view. onCreate inflates the layout, finds the title view and the bar, and then attaches the
 * listener. The listener writes to titleView, so it relies on onCreate having assigned that field
 * first.
 */
package com.obmetra.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

public class BottomNavMainActivity extends OrmLiteFragmentActivity {

    private TextView titleView;


    /**
     * The three known item ids return true, which tells the bar to show the item as selected. Any
     * other id returns false, so that item is not marked selected and the title stays unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    titleView.setText(R.string.title_home);
                    return true;
                case R.id.navigation_dashboard:
                    titleView.setText(R.string.title_dashboard);
                    return true;
                case R.id.navigation_notifications:
                    titleView.setText(R.string.title_notifications);
                    return true;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav_main);

        titleView = findViewById(R.id.message);
        BottomNavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
    }
}
