package com.selrovan.usersdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The progress bar goes when the about page has loaded.
 */
class AboutWebViewClient extends WebViewClient {
	private final FragCenterAboutPage page;

	AboutWebViewClient(FragCenterAboutPage page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Hides the bar whatever the last progress was. AboutChromeClient shows it again below
		// 100.
		page.hideProgressBar();
	}
}
