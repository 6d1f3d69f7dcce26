package com.selrovan.usersdk;

/**
 * A ZCListView pulled past its header: reload, then call onRefreshComplete.
 */
public interface OnRefreshListener {
	/**
	 * Should start the reload; onRefreshComplete is called separately when it ends.
	 */
	void onRefresh();
}
