/*
 * On a click, the account center's home page binds the QQ through its own method.
 */
package com.selrovan.usersdk;

import android.view.View;

class BindQqButtonClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	BindQqButtonClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.bindQq();
	}
}
