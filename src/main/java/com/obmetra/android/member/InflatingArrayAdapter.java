package com.obmetra.android.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obmetra.android.framework.OrmLiteFragmentActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Binds each list item by passing it to the row view, which must implement ValueCallback; the
 * context must be an OrmLiteFragmentActivity so that rows can fade in.
 */
public class InflatingArrayAdapter<T, V extends ValueCallback<T>> extends ArrayAdapter<T> {
	static final String TAG = InflatingArrayAdapter.class.getSimpleName();

	int layoutResId;
	Context context;
	/**
	 * Items that have already faded in. Lookup uses T's equals and hashCode, so equal items fade
	 * only once, and the set is never cleared.
	 */
	Set<T> seenItems = new HashSet<T>();

	public InflatingArrayAdapter(Context context, int layoutResId, List<T> list) {
		super(context, layoutResId, list);

		this.layoutResId = layoutResId;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		View v = convertView;

		if (v == null) {
			v = vi.inflate(layoutResId, parent, false);
		}

		// fade in each item only the first time it is shown
		if (!seenItems.contains(getItem(position))) {
			((OrmLiteFragmentActivity)(context)).fadeInViews(500, v);
			seenItems.add(getItem(position));
		}

		T t = getItem(position);	
		((ValueCallback<T>) v).accept(t);
		
		return v;
	}
}
