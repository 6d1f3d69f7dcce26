/*
 * Fragment listing apps in a ZCListView backed by AppAdapter, filled either from a cached JSON
 * string or from ApiClient. loadApps is guarded by the loading flag. If a string is cached under
 * cacheKey it shows that at once; otherwise it requests the first pageSize apps, with
 * AppListCallback as the receiver. showApps parses a response into items and the paging fields,
 * and showList reveals the list with the load-more footer while more apps remain. scheduleLoad
 * posts a DelayedLoadTask on mHandler to run after 250 ms.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selrovan.model.ResponseApp;

import java.util.ArrayList;

public class FragCenterMainFeaturePage extends Fragment {// fragment

	//ListView
	ZCListView listView;		
	LinearLayout loadingView;
	
	View footerView;
	Button loadMoreButton;
	
	ArrayList items;
	int itemCount;
	int totalSize, pageIndex, nextStart;
	final int pageSize = 10;	
	AppAdapter adapter;
	
	final String cacheKey = "yyh_applist";	
	
	Handler mHandler = new Handler();
	boolean loading = false;
	boolean noMoreData = false;
	boolean cached = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 填充数据 ，显示
	 * @param json
	 * @param clearFirst
	 */
	final void showApps(String json, boolean clearFirst) {
		ResponseApp response = ResponseParser.getCpApps(json);
		nextStart = response.nextStart;
		totalSize = response.totalSize;
		// Paging ends only when nextStart equals totalSize exactly. nextStart 10 with totalSize 10
		// ends paging, while nextStart 10 with totalSize 25 keeps the footer.
		noMoreData = (nextStart == totalSize);
		if(clearFirst) 
		{
			// clearFirst replaces the list instead of appending to it, and resets pageIndex to 0.
			items.clear();
			pageIndex = 0;
		}
		// A response without apps adds nothing; the adapter still hears of a clearFirst.
		if(response.apps != null && response.apps.size() > 0){
			items.addAll(response.apps);
		}
		itemCount = items.size();
		adapter.notifyDataSetChanged();
	}

	final void showList() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer with loadMoreButton is added only while more apps remain.
		if(!noMoreData) listView.addFooterView(footerView);
	}
	

	final void scheduleLoad() {
		mHandler.postDelayed(new DelayedLoadTask(this), 250);
	}

	final void loadApps() {
		if(!loading) {
			loading = true;
			String json = PrefUtils.getString(cacheKey, ""); 
			// A cached string under two characters long counts as no cache, so the network request
			// is sent instead.
			if(json != null && json.length() >= 2){
				// The cached path fills the list without clearing items first and shows it
				// straight away, with no request.
				showApps(json, false);
				showList();
			}else{
				ApiClient.getInstance(getActivity(), null).sendGetAllAppsRequests(0, pageSize, new AppListCallback(this));	
			}
					
		}
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater == null ? LayoutInflater.from(getActivity())
				.inflate(Res.getResId("layout", "yyh_accountcenter_jingpin"),
						container, false) : inflater.inflate(
				Res.getResId("layout", "yyh_accountcenter_jingpin"), container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	
		listView = (ZCListView)view.findViewById(Res.getResId("id", "yyh_center_jingpin_listview"));	
		listView.setOnRefreshListener(new AppRefreshListener(this));
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		footerView = inflater.inflate(Res.getResId("layout", "yyh_accountcenter_footer"), null);
		loadMoreButton = (Button)footerView.findViewById(Res.getResId("id", "yyh_center_jingpin_btn_getmore"));
		
		loadingView = (LinearLayout)view.findViewById(Res.getResId("id", "yyh_center_jingpin_loading"));	
		loadMoreButton.setOnClickListener(new MoreClickListener(this));
		// The list and adapter are made once and kept when the view is rebuilt; each new list view
		// gets the adapter.
		if(adapter == null){
			items = new ArrayList();
			itemCount = 0;
			adapter = new AppAdapter(this);
		}
		listView.setAdapter(adapter);
	}
	
}
