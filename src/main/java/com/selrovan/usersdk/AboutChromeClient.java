/*
 * Copies the about page's WebView load progress into the page's progress bar and shows the bar
 * while loading.
 */
package com.selrovan.usersdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The progress bar shows while the about page loads.
 */
class AboutChromeClient extends WebChromeClient {
	private final FragCenterAboutPage page;

	AboutChromeClient(FragCenterAboutPage page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		page.progressBar.setProgress(newProgress);
		// At 100 the bar is left showing here; AboutWebViewClient hides it in onPageFinished.
		if (newProgress < 100) {
			page.showProgressBar();
		}
	}
}
