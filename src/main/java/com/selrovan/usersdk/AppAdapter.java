/*
 * Fills the featured-apps list from the page's items, which are JSON objects. Each row is built in
 * code from a network icon, the name taking the spare width, and one button. The adapter is also
 * volley's image cache, so an icon fetched once is drawn from its map afterwards. A press reads
 * the app from the button's tag and checks the installed packages again, so the action follows the
 * installed apps at that moment.
 */
package com.selrovan.usersdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The featured apps, one row each: icon (loaded by volley, kept in memory), name, and "打开" for
 * an installed app (launches it) or "下载" (opens its download URL).
 */
class AppAdapter extends BaseAdapter implements View.OnClickListener, ImageLoader.ImageCache {
	/**
	 * Made by the first adapter from the application context and shared by every later one, so the
	 * queue holds no activity.
	 */
	static RequestQueue queue;
	private final FragCenterMainFeaturePage page;
	private final ImageLoader imageLoader;
	/**
	 * Keyed by icon URL; entries are only ever added, so each icon stays for the adapter's life.
	 */
	private final Map icons = new HashMap();

	AppAdapter(FragCenterMainFeaturePage page) {
		this.page = page;
		if (queue == null) {
			queue = Volley.newRequestQueue(page.getActivity().getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, this);
	}

	/**
	 * A linear scan of the center's installed-apps list by package name; it returns false when
	 * that list is empty.
	 */
	static boolean isInstalled(String packageName) {
		for (Object app : YYHAccountCenter.installedApps) {
			if (((ApplicationInfo) app).packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return page.items.size();
	}

	@Override
	public Object getItem(int position) {
		return page.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only builds rows of this shape, with the icon at child 0, the name at 1 and
		// the button at 2, so a recycled row is refilled by index.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(page.getActivity());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(new NetworkImageView(page.getActivity()), new LinearLayout.LayoutParams(48, 48));
			row.addView(new TextView(page.getActivity()), new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new Button(page.getActivity()));
		}
		JSONObject app = (JSONObject) getItem(position);
		((NetworkImageView) row.getChildAt(0)).setImageUrl(app.optString("icon"), imageLoader);
		((TextView) row.getChildAt(1)).setText(app.optString("name"));
		Button action = (Button) row.getChildAt(2);
		action.setText(isInstalled(app.optString("packageName")) ? "打开" : "下载");
		action.setTag(app);
		action.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View action) {
		JSONObject app = (JSONObject) action.getTag();
		String packageName = app.optString("packageName");
		// getLaunchIntentForPackage gives null for a package with no launch activity, and then
		// nothing starts.
		Intent intent = isInstalled(packageName)
				? page.getActivity().getPackageManager().getLaunchIntentForPackage(packageName)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("downloadUrl")));
		if (intent != null) {
			page.startActivity(intent);
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		return (Bitmap) icons.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		icons.put(url, bitmap);
	}
}
