/*
 * On a click, asks the API client for pageSize activities from the page's nextStart and gives the
 * reply to an ActiveListCallback told that same start.
 */
package com.selrovan.usersdk;

import android.view.View;

/**
 * The footer's "more": the next page of activities.
 */
class LoadMoreClickListener implements View.OnClickListener {
	private final FragCenterActivePage page;

	LoadMoreClickListener(FragCenterActivePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ApiClient.getInstance(page.getActivity(), null).sendGetActiveList(page.nextStart, page.pageSize,
				new ActiveListCallback(page, page.nextStart));
	}
}
