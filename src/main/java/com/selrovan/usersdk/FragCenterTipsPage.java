/*
 * Shows a web page for the host app's package inside a WebView, with a progress bar laid over it.
 * onCreateView inflates the layout. onViewCreated finds the two views, sets up the WebView and
 * attaches a chrome client and a view client, each built with this fragment. The page loads only
 * when the fragment is attached to an activity, AccountManager.getDate returns non-null, and the
 * current user has a ticket. The URL is urlFormat with the app's package name put in place of
 * %1$s.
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

public class FragCenterTipsPage extends Fragment {
	WebView webView;
	ProgressBar progressBar;
	private String urlFormat = "https://www.store.example/usersdk/acepack_list/%1$s/";

	/**
	 * Both static helpers toggle only between VISIBLE and GONE, and each does nothing when the bar
	 * is already in its target state; a bar set to INVISIBLE is left unchanged by both.
	 */
	static void hideProgressBar(FragCenterTipsPage page) {
		if (page.progressBar.getVisibility() == View.VISIBLE) {
			page.progressBar.setVisibility(View.GONE);
		}
	}

	static void showProgressBar(FragCenterTipsPage page) {
		if (page.progressBar.getVisibility() == View.GONE) {
			page.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to an inflater built from the host activity when none is passed in.
		LayoutInflater li = inflater;
		if(li == null){
			li = LayoutInflater.from(getActivity());
		}
		
		// attachToRoot is false: the container supplies only layout params, and the fragment
		// manager adds the returned view itself.
		View v = li.inflate(Res.getResId("layout", "yyh_accountcenter_huodong"), container, false);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		webView = (WebView) view.findViewById(Res.getResId("id", "yyh_center_huodong_webview"));
		progressBar = (ProgressBar) view.findViewById(Res.getResId("id", "yyh_center_huodong_progressloadingbar"));
		
		
		webView.setFadingEdgeLength(0);
		// setOverScrollMode exists only from API 9 (Gingerbread), so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebChromeClient(new TipsWebChromeClient(this));

		webView.setWebViewClient(new TipsWebViewClient(this));
		
		// All three conditions must hold or the WebView stays empty, because no other load is
		// issued.
		if(this.getActivity() != null && AccountManager.getDate(this.getActivity()) != null){
			if(YYHAccountCenter.currentUser != null && YYHAccountCenter.currentUser.ticket != null){
				String user_id = String.valueOf(AccountManager.getUserId(this.getActivity()));
				AccountManager.getDate(this.getActivity());
				String ticket = YYHAccountCenter.currentUser.ticket;
				// For example, package "com.foo.game" gives ".../acepack_list/com.foo.game/".
				webView.loadUrl(String.format(urlFormat,
						Res.getPkgName()
						));
				System.out.println(String.format(urlFormat,
						Res.getPkgName()
						));
			}
		}
		
		
		
	}
}
