/*
 * Pages through a list of member images full screen in a ViewPager, inflating one layout per
 * image. Each page decodes the image bytes, falls back to the thumbnail bytes and then to an empty
 * drawable, and shows the description only when it is not blank. Every page view is tagged with
 * its image URL. removeByUrl matches that URL to drop an item, then resets the pager's adapter so
 * the pages are rebuilt.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

public class FullscreenImagePagerAdapter extends PagerAdapter {
	private OrmLiteFragmentActivity activity;
	private ArrayList<MemberImage> items;
	private LayoutInflater inflater;
	
	public FullscreenImagePagerAdapter(OrmLiteFragmentActivity activity, ArrayList<MemberImage> items){
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Casts to RelativeLayout, so the page layout's root must be a RelativeLayout;
	 * isViewFromObject relies on the same cast.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
		
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns the inflated view itself as the page object, which is what isViewFromObject compares
	 * against.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) this.activity
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);
 
        ImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        TextView txtDescription = (TextView) viewLayout.findViewById(R.id.txtDescription);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        MemberImage image = this.items.get(position);
        byte[] data = image.getData();
        
        // fall back to the thumbnail when the full image is not loaded
        if (data == null) {
        	data = image.getTbData();
        }
        
        if (data == null) {
        	imgDisplay.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.empty));
        } else {
            // Decodes the whole array with the ARGB_8888 config set above, whether the bytes are
            // the full image or the thumbnail.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            imgDisplay.setImageBitmap(bitmap);
        }
	
        if (StringUtils.isBlank(image.getDescription())) {
        	txtDescription.setVisibility(View.GONE);
        } else {
        	txtDescription.setVisibility(View.VISIBLE);
        	txtDescription.setText(image.getDescription());
        }
        
        this.activity.getSupportActionBar().show();
        ((ViewPager) container).addView(viewLayout);
        
        // The URL tag lets the page be found later with findViewWithTag.
        viewLayout.setTag(image.getUrl());
 
        return viewLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	/**
	 * Returns null for a position at or past the end instead of throwing; a negative position is
	 * not checked.
	 */
	public MemberImage getItem(int position) {
		if (position < this.items.size()) {
			return this.items.get(position);
		}
		return null;
	}

	/**
	 * Returns the index of the first item whose URL equals imageUrl, or -1 when none matches.
	 * StringUtils.equals treats two nulls as equal. Detaching the adapter before the removal and
	 * reattaching it afterwards makes the pager reload its pages from the shortened list.
	 */
	public int removeByUrl(ViewPager pager, String imageUrl) {
		View v = pager.findViewWithTag(imageUrl);
		int position = -1;
		for (int j = 0; j < this.items.size(); j++) {
			if (StringUtils.equals(imageUrl, this.items.get(j).getUrl())) {
				position = j;
				break;
			}
		}
		
		// reset the adapter so the pager drops the removed page
		if (position != -1) {
			pager.setAdapter(null);
			this.items.remove(position);
			pager.setAdapter(this);
		}
		
		return position;
	}
	
}
