package com.selrovan.usersdk;

import android.widget.CompoundButton;

/**
 * Shows or hides both passwords and keeps the choice as yyh_show_psw.
 */
class PswToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final FragCenterFirstPage page;

	PswToggleListener(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Shares yyh_show_psw with PswSwitchCheckedListener, so both pages keep one choice.
		PrefUtils.putBoolean("yyh_show_psw", isChecked);
		page.setPasswordVisible(isChecked);
	}
}
