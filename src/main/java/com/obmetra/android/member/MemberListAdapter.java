package com.obmetra.android.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.service.MemberInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for members. Each row shows a summary and a cached thumbnail, fades in the first
 * time its member appears, and opens the profile when clicked.
 */
public class MemberListAdapter extends ArrayAdapter<MemberInfo> {

	int layoutResId;
	Context context;
	static final String TAG = MemberListAdapter.class.getSimpleName();
	Set<MemberInfo> seenItems = new HashSet<MemberInfo>();

	//constructor using super class constructor
	public MemberListAdapter(Context context, int layoutResourceId,
			List<MemberInfo> memberInfos) {
		super(context, layoutResourceId, memberInfos);
		layoutResId = layoutResourceId; // = XML layout file
		this.context = context;
	}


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

		// Seen is judged by MemberInfo equality, so each member fades in only once per adapter.
		// The context must be an OrmLiteFragmentActivity whenever an unseen member is bound.
		if (!seenItems.contains(getItem(position)) ) {
			((OrmLiteFragmentActivity)context).fadeInViews(500, convertView);
			seenItems.add(getItem(position));
		}

		// get member information from the member info array
		final MemberInfo info = getItem(position);

		String summary = MemberInfoUtils.buildInfoSummary(context, info);

		
		String genderText = "" + info.getBasicInfo().getGender();
		String idText = "" + info.getId();
		String ageText = "" + info.getBasicInfo().getAge();

		// set the item name on the txtvw in this relative layout
		TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
		ImageView userImage = (ImageView) convertView.findViewById(R.id.userImageTb);
		
		nickname.setText(summary);

		String basicInfoStr = MemberInfoUtils.buildBasicInfoText(context, info);
		
		AppInitializer init  = AppInitializer.getInstance();


		// The thumbnail URL is the cache key and the bytes are decoded only on a miss. Without
		// either one, the placeholder replaces whatever a recycled row showed.
		if (info.getPhotoTbUrl() != null && info.getPhotoTb() != null) {
			Bitmap bitmap = init.getBitmap(info.getPhotoTbUrl());
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeByteArray(info.getPhotoTb(), 0, info.getPhotoTb().length);
				init.putBitmap(info.getPhotoTbUrl(), bitmap);
			}
			userImage.setImageBitmap(bitmap);
			userImage.postInvalidate();
		} else {
			String.format("photo at pos %d is null", position);
			userImage.setImageResource(R.drawable.empty);
		}

		// open the member profile on click
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				

				// MainActivity shows the member itself. Other hosts start MemberProfileActivity
				// with the member under "PARAM_MEMBER_INFO", and whatever reads the extra must use
				// that key.
				if (context instanceof MainActivity) {
					((MainActivity)context).showMemberInfo(info);
					return;
				} else {
					Intent intent = new Intent(context, MemberProfileActivity.class);
					intent.putExtra("PARAM_MEMBER_INFO", info);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
				String.format("passing [%s] to [%s]", MemberProfileActivity.class.getSimpleName(), info.getId());
			}

		});
		
		return convertView;
	}
}
