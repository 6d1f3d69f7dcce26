/*
 * Rows are plain TextViews, made or reused in getView, each storing its position as a tag and
 * sharing this adapter as click listener. onClick reads the tag back to pick the Account, fills
 * the form and returns to the login panels. A null account list counts as empty.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The saved accounts' names, one row each; a row fills the login form and closes the list.
 */
class LoginHistoryAdapter extends BaseAdapter implements View.OnClickListener {
	private final FragSign2 sign;
	private final List accounts;

	LoginHistoryAdapter(FragSign2 sign, List accounts) {
		this.sign = sign;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView == null ? new TextView(sign.getActivity()) : (TextView) convertView;
		row.setPadding(16, 16, 16, 16);
		row.setText(((Account) getItem(position)).openName);
		// Reset on every bind, since a reused row still carries the position it showed before.
		row.setTag(position);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View row) {
		sign.fillAccount((Account) getItem((Integer) row.getTag()));
		sign.showLoginPanels();
	}
}
