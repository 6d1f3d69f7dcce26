/*
 * Fragment that shows a fixed web page in a WebView, with a progress bar in the same layout.
 * onCreateView inflates a layout looked up by name through Res. onViewCreated finds the WebView
 * and progress bar, configures the WebView and starts loading url. AboutChromeClient and
 * AboutWebViewClient are each handed this fragment, along with its package-level showProgressBar
 * and hideProgressBar.
 */
package com.selrovan.usersdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class FragCenterAboutPage extends Fragment {// fragment
	WebView webView;
	ProgressBar progressBar;

	private String url = "https://www.sdkvendor.example/usersdk/waiter/";

	/**
	 * Only a VISIBLE bar is changed to GONE; an INVISIBLE bar is left as it is.
	 */
	void hideProgressBar() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a GONE bar is changed to VISIBLE, so an INVISIBLE bar stays hidden.
	 */
	void showProgressBar() {
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null inflater is replaced by one from the Activity. In both cases the view is not
		// attached to container, because the fragment manager adds it.
		View view = inflater == null ? LayoutInflater.from(getActivity())
				.inflate(Res.getResId("layout", "yyh_accountcenter_about"),
						container, false) : inflater.inflate(
				Res.getResId("layout", "yyh_accountcenter_about"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		webView = (WebView) view.findViewById(Res
				.getResId("id", "yyh_center_webview_about"));
		progressBar = (ProgressBar) view.findViewById(Res
				.getResId("id", "yyh_center_progressloadingbar_about"));
		webView.setFadingEdgeLength(0);
		// setOverScrollMode exists only from API level 9 (GINGERBREAD), so older devices skip this
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are enabled for the page, but scripts may not open new
		// windows on their own.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new AboutChromeClient(this));
		webView.setWebViewClient(new AboutWebViewClient(this));
		webView.loadUrl(url);
	}


}
