package com.obmetra.android.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obmetra.a.R;
import com.obmetra.android.member.sample.SampleData;

/**
 * A fragment showing the details of a single sample item.
 */
public class MemberDetailFragment extends Fragment {
    /**
     * The SampleItem content this fragment is presenting.
     */
    private SampleData.SampleItem mItem;

    public MemberDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here. Without "item_id" nothing is loaded and the
        // details view stays as the layout leaves it.
        if (getArguments().containsKey("item_id")) {
            // Load the content specified by the fragment arguments.
            mItem = SampleData.itemsById.get(getArguments().getString("item_id"));


            // Needs the fragment to be attached. The toolbar title is set only when the host
            // layout has toolbar_layout.
            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(mItem.title);
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.member_detail, container, false);

        // Show the content as text in a TextView.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.member_detail))
                    .setText(mItem.details);
        }

        return rootView;
    }
}
