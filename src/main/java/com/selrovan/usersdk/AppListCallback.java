package com.selrovan.usersdk;

/**
 * A page of featured apps came: the first page (a load or a refresh) replaces the list, is kept
 * as the cache and ends the refresh, a later one is added; the footer stays while more remain.
 */
class AppListCallback {
	private final FragCenterMainFeaturePage page;
	private final int start;

	AppListCallback(FragCenterMainFeaturePage page) {
		this(page, 0);
	}

	AppListCallback(FragCenterMainFeaturePage page, int start) {
		this.page = page;
		this.start = start;
	}

	void onLoaded(String json) {
		page.showApps(json, start == 0);
		page.listView.removeFooterView(page.footerView);
		page.showList();
		if (start == 0) {
			// Only the first page is cached, as raw JSON, so the cache never mixes pages.
			PrefUtils.putString(page.cacheKey, json);
			// This also runs after a first load that no pull started.
			page.listView.onRefreshComplete();
		}
	}
}
