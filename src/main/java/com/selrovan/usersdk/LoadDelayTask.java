/*
 * Runnable that makes the active page load its activity list when run.
 */
package com.selrovan.usersdk;

class LoadDelayTask implements Runnable {
	private final FragCenterActivePage page;

	LoadDelayTask(FragCenterActivePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.loadActiveList();
	}
}
