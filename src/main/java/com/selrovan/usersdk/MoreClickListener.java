/*
 * On a click, asks the API client for pageSize apps from the feature page's nextStart and passes
 * the reply to an AppListCallback told that same start.
 */
package com.selrovan.usersdk;

import android.view.View;

/**
 * The footer's "more": the next page of featured apps.
 */
class MoreClickListener implements View.OnClickListener {
	private final FragCenterMainFeaturePage page;

	MoreClickListener(FragCenterMainFeaturePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ApiClient.getInstance(page.getActivity(), null).sendGetAllAppsRequests(page.nextStart, page.pageSize,
				new AppListCallback(page, page.nextStart));
	}
}
