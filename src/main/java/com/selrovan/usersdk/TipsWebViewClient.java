package com.selrovan.usersdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The progress bar goes when the tips page has loaded.
 */
class TipsWebViewClient extends WebViewClient {
	private final FragCenterTipsPage page;

	TipsWebViewClient(FragCenterTipsPage page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Hides once loading ends; a later load's progress shows it again.
		FragCenterTipsPage.hideProgressBar(page);
	}
}
