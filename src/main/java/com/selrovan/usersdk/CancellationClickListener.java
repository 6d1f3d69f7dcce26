/*
 * On a click, only opens or closes the home page's cancel panel; logging out is a separate
 * button's click.
 */
package com.selrovan.usersdk;

import android.view.View;

class CancellationClickListener implements View.OnClickListener {
	private final FragCenterFirstPage page;

	CancellationClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.toggleArea(page.cancelIndex);
	}
}
