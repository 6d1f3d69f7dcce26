package com.selrovan.usersdk;

/**
 * Pulled: the activities reload from the first page.
 */
class RefreshListener implements OnRefreshListener {
	private final FragCenterActivePage page;

	RefreshListener(FragCenterActivePage page) {
		this.page = page;
	}

	@Override
	public void onRefresh() {
		// Start 0 and no start on the callback: the list reloads from the beginning.
		ApiClient.getInstance(page.getActivity(), null).sendGetActiveList(0, page.pageSize, new ActiveListCallback(page));
	}
}
