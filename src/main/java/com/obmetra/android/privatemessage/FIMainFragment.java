package com.obmetra.android.privatemessage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;

import java.util.List;
import java.util.Vector;

/**
 * Hosts a ViewPager with two FriendInvitationFragment tabs: inbox first, then sent.
 */
@Deprecated
public class FIMainFragment extends SocialFragment {


    View rootView;

    ViewPager viewPager;

    private androidx.viewpager.widget.PagerAdapter pagerAdapter;

    public class InvitationPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private List<Fragment> fragments;

        public InvitationPagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Titles are tied to the order in setupPager: position 0 is INBOX and position 1 is SENT.
         * Any other position gets an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.fi_inbox);
                case 1:
                    return getString(R.string.fi_sent);
                default:
                    return "";

            }

        }

    }

    private void setupPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(createTabFragment(FriendInvitationFragment.InvitationType.INBOX));
        fragments.add(createTabFragment(FriendInvitationFragment.InvitationType.SENT));

        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        this.pagerAdapter = new InvitationPagerAdapter(this.getChildFragmentManager(), fragments);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 10 is above the two pages, so both tabs stay loaded when switching between
        // them.
        this.viewPager.setOffscreenPageLimit(10);

    }

    public Fragment createTabFragment(FriendInvitationFragment.InvitationType type) {
        return FriendInvitationFragment.newInstance(1, type);
    }

    public FIMainFragment() {
        super();
    }


    /**
     * Runs after onCreateView has inflated rootView, which holds R.id.viewpager.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getActivity().getActionBar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_fi_main, container, false);

        return rootView;


    }

}
