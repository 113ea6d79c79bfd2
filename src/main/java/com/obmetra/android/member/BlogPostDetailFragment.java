/*
 * Shows a blog post's detail screen as a two-page ViewPager: page 0 lists replies and page 1 lists
 * likes, each a child fragment built from the same BlogPostInfo. onCreate reads a serialized
 * DetailArgs from the arguments bundle under the class's full name. onActivityCreated then
 * inflates a header, builds a reply dialog, reports the screen with the service name and calls
 * setupPager, all of which rely on params already being set. The DetailArgs action chooses which
 * page opens first, and a reply entered in the dialog is trimmed, limited to 100 characters and
 * sent through replyBlogPost with the post's id.
 */
package com.obmetra.android.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.service.BlogPostInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import org.apache.commons.lang3.StringUtils;

public class BlogPostDetailFragment extends SocialFragment {
    static final String TAG = BlogPostDetailFragment.class.getSimpleName();
    private DetailArgs params;
    /**
     * Passed in the fragment's arguments bundle under DetailArgs.class.getName(), which is why it
     * is Serializable. action defaults to SHOW_REPLY, so the replies page opens unless a caller
     * sets SHOW_LIKE.
     */
    public static class DetailArgs implements Serializable {
        public enum DetailAction {
            SHOW_REPLY,
            SHOW_LIKE
        }
        
        public BlogPostInfo blogPostInfo;
        public String service;
        public DetailAction action = DetailAction.SHOW_REPLY;
    }
    private PagerAdapter pagerAdapter;
    ViewPager viewPager;
    ViewGroup replyHeader;

    /**
     * Serves a fixed list of child fragments by index. getPageTitle maps position 0 to the reply
     * title and 1 to the like title, and any other position gets an empty title, so the page order
     * must match the order setupPager adds fragments and the indices it passes to setCurrentItem.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public DetailPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
                super(fragmentManager);
                this.fragments = fragments;
        }

        @Override
        public int getCount() {
                return this.fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
                return this.fragments.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            
            switch(position) {
                case 0:
                    title = getString(R.string.reply);
                    break;
                case 1:
                    title = getString(R.string.like);
                    break;
            }
            
            return title;
        }
    }

    /**
     * Builds the replies fragment first and the likes fragment second. Each gets its own args
     * object holding the same blogPostInfo, stored under that args class's full name, which is the
     * key each child reads back. The child fragment manager is used because the pages are nested
     * inside this fragment. Once the adapter is set, params.action picks the opening page:
     * SHOW_REPLY gives 0 and SHOW_LIKE gives 1.
     */
    private void setupPager() {

        List<Fragment> fragments = new Vector<Fragment>();

        Fragment fragment = new RepliesFragment();
        RepliesFragment.RepliesArgs repliesParams = new RepliesFragment.RepliesArgs();
        repliesParams.blogPostInfo = params.blogPostInfo;
        Bundle arguments = new Bundle();
        arguments.putSerializable(RepliesFragment.RepliesArgs.class.getName(), repliesParams);
        fragment.setArguments(arguments);
        fragments.add(fragment);

        fragment = new LikesFragment();
        LikesFragment.LikesArgs likesParams = new LikesFragment.LikesArgs();
        likesParams.blogPostInfo = params.blogPostInfo;
        arguments = new Bundle();
        arguments.putSerializable(LikesFragment.LikesArgs.class.getName(), likesParams);
        fragment.setArguments(arguments);
        fragments.add(fragment);

        this.pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), fragments);
        ViewPager pager = (ViewPager)super.findViewById(R.id.viewpager);
        this.viewPager = pager;
        pager.setAdapter(this.pagerAdapter);

        switch(params.action) {
            case SHOW_REPLY:
                pager.setCurrentItem(0);
                break;
            case SHOW_LIKE:
                pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The positive button's DialogInterface listener is empty because AlertDialog dismisses itself
     * on that path. The real handler is installed in onShow, once the button exists, so that text
     * over 100 characters can show an error while the dialog stays open. Touching outside the
     * dialog does not cancel it.
     */
    public AlertDialog createReplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.edit_photo_desc_dialog, null);

        builder.setTitle(R.string.reply)
                .setView(dialogView)
                .setPositiveButton(R.string.reply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing first and override below
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final TextView descriptionView = (TextView)dialogView.findViewById(R.id.txtDescription);

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Length is checked after trimming, so 100 characters plus surrounding
                        // spaces passes. 101 non-space characters set the error on the field and
                        // return without submitting or dismissing.
                        String text = StringUtils.trim(descriptionView.getText().toString());

                        if (text.length() > 100) {
                            descriptionView.setError(getString(R.string.edit_image_desc_error));
                            return;
                        }

                        submitReply(text);
                        dialog.dismiss();
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Sends the reply for the post held in params, which onCreate must already have read.
     */
    void submitReply(final String text) {
        this.replyBlogPost(this.params.blogPostInfo.getId(), text);
    }

    /**
     * Runs after onCreate and onCreateView, so params is available for the screen name, and
     * setupPager can find the pager in the inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        FormValidator validator = new FormValidator(getActivity());
        
        this.replyHeader = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.blog_post_replies_header, null);
        TextView txtReplyCount = (TextView)replyHeader.findViewById(R.id.txtReplyCount);
        hideViews(replyHeader);

        this.createReplyDialog();
        
        this.globalState.trackScreen("/BlogPostDetailFragment/" + params.service);
        this.setupPager();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the DetailArgs stored under the class's full name. The arguments bundle must be
        // set, because a null from getArguments makes this line throw.
        this.params = (DetailArgs) this.getArguments().getSerializable(DetailArgs.class.getName());
        String.format("param.service=[%s]", params.service);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned layout must contain R.id.viewpager, which setupPager looks up.
        return inflater.inflate(R.layout.blog_post_detail, container, false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // If params is missing on resume, a toast reports it and a default DetailArgs is created
        // with only service set, which leaves blogPostInfo null.
        if (this.params == null) {
            Toast.makeText(getActivity(), "Param is null after Resume()", Toast.LENGTH_LONG).show();
            this.params = new DetailArgs(); 
            this.params.service = "json/member/ListingService";
        }
    }

}
