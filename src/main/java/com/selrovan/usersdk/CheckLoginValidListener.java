package com.selrovan.usersdk;

import android.text.TextUtils;

/**
 * The retrieve check's answer: an account with a bound phone goes on to the capture code and new
 * password; one with only an email turns the next button into sending the change link.
 */
class CheckLoginValidListener {
	private final FragSign2 sign;

	CheckLoginValidListener(FragSign2 sign) {
		this.sign = sign;
	}

	void onChecked(String phone, String email) {
		if (!TextUtils.isEmpty(phone)) {
			// The name typed now becomes the account the reset code is sent for.
			sign.captureTarget = sign.retrieveUsernameInput.getText().toString();
			sign.showPage(sign.tabChangePsw);
			sign.receiverPhoneText.setText(String.format("验证码将发送至绑定的手机：%1$s", phone));
		} else {
			sign.retrievePswTipText.setText(String.format("账号绑定的邮箱：%1$s，点击下一步发送修改密码的链接", email));
			// From now on the tag makes the next button send the change link.
			sign.nextToRetrieveButton.setTag(sign.sendToEmailTag);
		}
	}
}
