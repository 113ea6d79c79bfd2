/*
 * Binds a list of MemberImage thumbnails into grid cells. getView reuses or inflates a cell from
 * the given layout, then shows a bitmap for tbUrl from AppInitializer, decoding tbData when none
 * is stored yet, or the empty drawable when either value is missing.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obmetra.a.R;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.service.ImageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemberImageAdapter extends ArrayAdapter<MemberImage> {

	int layoutResId;
	Context context;
	static final String TAG = MemberImageAdapter.class.getSimpleName();
	Set<ImageInfo> seenItems = new HashSet<ImageInfo>();

	//constructor using super class constructor
	public MemberImageAdapter(Context context, int layoutResourceId,
			List<MemberImage> memberInfos) {
		super(context, layoutResourceId, memberInfos);
		layoutResId = layoutResourceId; // = XML layout file
		this.context = context;
	}

	
	/**
	 * Recycled cells arrive as convertView, so only new cells are inflated; the image is set on
	 * every call, which replaces whatever a recycled cell showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// inflate the layout for each list row
		if (convertView == null) {
			// inflate the GridView item layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, parent, false);
			String.format("pos[%d] inflate", position);
		} else {
			String.format("pos[%d] convert", position);
		}

		if (!seenItems.contains(getItem(position)) ) {
			seenItems.add(getItem(position));
		}
		
		// get the image at this position
		MemberImage current = getItem(position);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageTb);
		AppInitializer init  = AppInitializer.getInstance();

		
		// Both the URL and the bytes must be present: the URL is the lookup key, and the bytes are
		// decoded only when getBitmap returns null for it, after which the decoded bitmap is
		// stored with putBitmap under the same URL, so a stored bitmap is used even if newer bytes
		// arrive for that URL.
		if (current.getTbUrl() != null && current.getTbData() != null) {
			Bitmap bitmap = init.getBitmap(current.getTbUrl());
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeByteArray(current.getTbData(), 0, current.getTbData().length);
				init.putBitmap(current.getTbUrl(), bitmap);
			}
			imageView.setImageBitmap(bitmap);
			imageView.postInvalidate();
		} else {
			String.format("photo at pos %d is null", position);
			imageView.setImageResource(R.drawable.empty);
		}
		
		
		return convertView;
	}
	
}
