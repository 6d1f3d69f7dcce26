package com.selrovan.usersdk;

import android.view.View;

/**
 * The retrieve page's next step by the button's tag: check the name, or mail the change link.
 */
class NextToRetrieveClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	NextToRetrieveClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		// sendToEmailTag is the receiver, so a null button tag falls through to the name check.
		if (sign.sendToEmailTag.equals(v.getTag())) {
			// The sending dialog is up before the request starts.
			DialogUtils.showDialog("发送中...", sign.getActivity());
			FragSign2.sendChangePswLink(sign, FragSign2.createChangePswLinkListener(sign));
		} else {
			FragSign2.checkLoginValid(sign);
		}
	}
}
