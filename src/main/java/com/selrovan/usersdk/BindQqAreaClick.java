/*
 * On a click, opens or closes the home page's bind-QQ panel, found by its index.
 */
package com.selrovan.usersdk;

import android.view.View;

class BindQqAreaClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	BindQqAreaClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.toggleArea(page.bindQqIndex);
	}
}
