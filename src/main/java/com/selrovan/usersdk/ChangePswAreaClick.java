/*
 * On a click, opens or closes the home page's change-password panel, found by its index.
 */
package com.selrovan.usersdk;

import android.view.View;

class ChangePswAreaClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	ChangePswAreaClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.toggleArea(page.changePswIndex);
	}
}
