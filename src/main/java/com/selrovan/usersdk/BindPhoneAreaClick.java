/*
 * On a click, opens or closes the home page's bind-phone panel, found by its index.
 */
package com.selrovan.usersdk;

import android.view.View;

class BindPhoneAreaClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	BindPhoneAreaClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.toggleArea(page.bindPhoneIndex);
	}
}
