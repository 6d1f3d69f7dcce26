package com.selrovan.usersdk;

/**
 * A page of activities came: the first page (a load or a refresh) replaces the list and ends the
 * refresh, a later one is added; the footer stays while more remain.
 */
class ActiveListCallback {
	private final FragCenterActivePage page;
	private final int start;

	ActiveListCallback(FragCenterActivePage page) {
		this(page, 0);
	}

	ActiveListCallback(FragCenterActivePage page, int start) {
		this.page = page;
		this.start = start;
	}

	void onLoaded(String json) {
		// start 0 is a first load or a pull, so the list is replaced rather than added to.
		page.showActives(json, start == 0);
		page.listView.removeFooterView(page.footerView);
		page.showList();
		if (start == 0) {
			// This also runs after a first load that no pull started.
			page.listView.onRefreshComplete();
		}
	}
}
