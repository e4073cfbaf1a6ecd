/*
 * Turns a list of search-result profiles into list rows, filling each row's photo and text fields
 * from one profile. A row is inflated only when no recycled view is handed in. Every field is set
 * again on each call, so a reused row shows no values from its last profile.
 */
package com.alrarix.humsafarmatrimony.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.alrarix.humsafarmatrimony.R;
import com.alrarix.humsafarmatrimony.app.AppController;
import com.alrarix.humsafarmatrimony.model.SearchList;

import java.util.List;

/**
 * One row per profile of the search result.
 */
public class CustomListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference, so rows follow this list; after changing it the owner must call
	 * notifyDataSetChanged.
	 */
	private List<SearchList> profiles;

	public CustomListAdapter(Activity activity, List<SearchList> profiles) {
		this.activity = activity;
		this.profiles = profiles;
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(int position) {
		return profiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is not tied to a profile when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, because the list view adds the row
			// itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
		}
		SearchList profile = profiles.get(position);
		((NetworkImageView) convertView.findViewById(R.id.thumbnail)).setImageUrl(profile.getProfilePhoto(),
				AppController.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.name)).setText(profile.getName());
		((TextView) convertView.findViewById(R.id.memberid)).setText(profile.getMemberid());
		((TextView) convertView.findViewById(R.id.age)).setText(profile.getAge());
		((TextView) convertView.findViewById(R.id.mstatus)).setText(profile.getMStatus());
		((TextView) convertView.findViewById(R.id.religion)).setText(profile.getReligion());
		return convertView;
	}
}
