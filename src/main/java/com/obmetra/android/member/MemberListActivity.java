/*
 * Shows the sample items in a RecyclerView and opens the details of a tapped item. onCreate sets
 * up the toolbar, a hidden floating button and the list, then sets twoPane if the layout holds a
 * detail container. The adapter binds each row's id and title. On a tap it reads twoPane: in
 * two-pane mode it puts a MemberDetailFragment into that container, and otherwise it starts
 * MemberDetailActivity. Both paths pass the item id under "item_id".
 */
package com.obmetra.android.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.member.sample.SampleData;

import java.util.List;

/**
 * An activity representing a list of Members. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link MemberDetailActivity} representing item details. When a detail
 * container is present, the activity presents the list of items and
 * item details side-by-side.
 */
@Deprecated
public class MemberListActivity extends OrmLiteFragmentActivity {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean twoPane;

    /**
     * The adapter keeps a reference to SampleData.items rather than a copy, so each row shows
     * whatever that list holds when the row is bound.
     */
    private void setupMemberList(RecyclerView recyclerView) {
        recyclerView.setAdapter(new MemberListAdapter(SampleData.items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar snackbar = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
            }
        });
        // The click listener stays attached, but the button is GONE, so its snackbar cannot be
        // reached while it is hidden.
        fab.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when no action bar is attached, so the Up arrow is
        // enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View recyclerView = findViewById(R.id.member_list);
        // The cast assumes member_list is a RecyclerView in every layout variant that this
        // activity inflates.
        setupMemberList((RecyclerView) recyclerView);

        // When the container is absent, twoPane keeps its default of false and taps open a
        // separate activity.
        if (findViewById(R.id.member_detail_container) != null) {
            // If this view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;
        }
    }

    /**
     * This is an inner, non-static class so its click handler can read the activity's twoPane flag
     * and fragment manager.
     */
    public class MemberListAdapter
            extends RecyclerView.Adapter<MemberListAdapter.MemberListViewHolder> {

        private final List<SampleData.SampleItem> members;

        public MemberListAdapter(List<SampleData.SampleItem> items) {
            members = items;
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public void onBindViewHolder(final MemberListViewHolder holder, int position) {
            // The item is stored on the holder because holders are recycled and rebound. The click
            // handler then reads the item bound most recently, not one captured when the listener
            // was made.
            holder.item = members.get(position);
            holder.idText.setText(members.get(position).id);
            holder.contentText.setText(members.get(position).title);

            // Each bind sets a new listener, which replaces the one left from the holder's
            // previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (twoPane) {
                        Bundle arguments = new Bundle();
                        arguments.putString("item_id", holder.item.id);
                        MemberDetailFragment fragment = new MemberDetailFragment();
                        fragment.setArguments(arguments);
                        // replace removes any detail fragment already in the container, so only
                        // the last tapped item is shown.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.member_detail_container, fragment)
                                .commit();
                    } else {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, MemberDetailActivity.class);
                        intent.putExtra("item_id", holder.item.id);

                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public MemberListViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.member_list_content, parent, false);
            return new MemberListViewHolder(view);
        }

        public class MemberListViewHolder extends RecyclerView.ViewHolder {
            /**
             * This field hides ViewHolder's own public itemView and holds the same view, since the
             * constructor passes view to both.
             */
            public final View itemView;
            public final TextView idText;
            public final TextView contentText;
            public SampleData.SampleItem item;

            public MemberListViewHolder(View view) {
                super(view);
                itemView = view;
                idText = (TextView) view.findViewById(R.id.id);
                contentText = (TextView) view.findViewById(R.id.content);
            }

            @Override
            public String toString() {
                // Adds the row's displayed title, in quotes, to the default holder description.
                return super.toString() + " '" + contentText.getText() + "'";
            }
        }
    }
}
