/*
 * Copies each progress value onto the tips page's bar and shows the bar while below 100; at 100
 * only the value changes, and TipsWebViewClient hides the bar.
 */
package com.selrovan.usersdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The progress bar shows while the tips page loads.
 */
class TipsWebChromeClient extends WebChromeClient {
	private final FragCenterTipsPage page;

	TipsWebChromeClient(FragCenterTipsPage page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		page.progressBar.setProgress(newProgress);
		if (newProgress < 100) {
			FragCenterTipsPage.showProgressBar(page);
		}
	}
}
