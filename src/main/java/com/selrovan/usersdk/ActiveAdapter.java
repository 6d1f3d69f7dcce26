/*
 * Backs the activity page's list with the JSON objects of the list it is given, drawing each one
 * as a plain text view built in code.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * The activities, one row each: title and summary.
 */
class ActiveAdapter extends BaseAdapter {
	private final FragCenterActivePage page;
	private final List actives;

	ActiveAdapter(FragCenterActivePage page, List actives) {
		this.page = page;
		this.actives = actives;
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only makes TextViews, so a recycled row can be cast and refilled.
		TextView row = convertView == null ? new TextView(page.getActivity()) : (TextView) convertView;
		row.setPadding(16, 16, 16, 16);
		JSONObject active = (JSONObject) getItem(position);
		// optString gives an empty string for a missing key, which leaves that part of the row
		// blank.
		row.setText(active.optString("title") + "\n" + active.optString("summary"));
		return row;
	}
}
