package com.selrovan.usersdk;

import android.widget.CompoundButton;

/**
 * Shows or hides the password and keeps the choice as yyh_show_psw.
 */
class PswSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final FragSign2 sign;

	PswSwitchCheckedListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Same key as PswToggleListener, so the sign page and the center page share one choice.
		PrefUtils.putBoolean("yyh_show_psw", isChecked);
		sign.setPasswordVisible(isChecked);
	}
}
