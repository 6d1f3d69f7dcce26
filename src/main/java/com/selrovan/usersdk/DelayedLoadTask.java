/*
 * Runs the featured-apps page's loadApps when executed, so the load can be posted for later.
 */
package com.selrovan.usersdk;

class DelayedLoadTask implements Runnable {
	private final FragCenterMainFeaturePage page;

	DelayedLoadTask(FragCenterMainFeaturePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.loadApps();
	}
}
