package com.selrovan.usersdk;

/**
 * Pulled: the featured apps reload from the first page, past the cache.
 */
class AppRefreshListener implements OnRefreshListener {
	private final FragCenterMainFeaturePage page;

	AppRefreshListener(FragCenterMainFeaturePage page) {
		this.page = page;
	}

	@Override
	public void onRefresh() {
		// With a null callback, failures only toast. Start 0 replaces the list and rewrites the
		// cache.
		ApiClient.getInstance(page.getActivity(), null).sendGetAllAppsRequests(0, page.pageSize, new AppListCallback(page));
	}
}
