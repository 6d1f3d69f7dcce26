/*
 * Fragment listing activity entries, fetched in pages from ApiClient into a ZCListView backed by
 * ActiveAdapter. loadActiveList requests the first pageSize entries, with ActiveListCallback as
 * the receiver, unless loading is already set. showActives parses a response into items and the
 * paging fields. showList then swaps the loading view for the list and adds the load-more footer
 * while more entries remain. scheduleLoad posts a LoadDelayTask on mHandler to run after 250 ms.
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

import com.selrovan.model.ResponseActive;

import java.util.ArrayList;

public class FragCenterActivePage extends Fragment {// fragment //活动中心
	ZCListView listView;
	LinearLayout loadingView;

	View footerView;
	Button loadMoreButton;

	ArrayList items;
	int itemCount;
	boolean empty;
	/**
	 * Paging state taken from the latest response. nextStart is one past the response's end index,
	 * and totalSize is the response's size.
	 */
	int totalSize, pageIndex, nextStart;
	final int pageSize = 10;
	boolean cached;

	ActiveAdapter adapter;

	Handler mHandler = new Handler();
	boolean loading = false;
	boolean noMoreData = false;
	boolean retried = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater == null ? LayoutInflater.from(getActivity())
				.inflate(Res.getResId("layout", "yyh_accountcenter_active"),
						container, false) : inflater.inflate(
				Res.getResId("layout", "yyh_accountcenter_active"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ZCListView) view.findViewById(Res.getResId("id",
				"yyh_center_active_listview"));
		listView.setOnRefreshListener(new RefreshListener(this));

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		footerView = inflater.inflate(
				Res.getResId("layout", "yyh_accountcenter_footer"), null);
		loadMoreButton = (Button) footerView.findViewById(Res.getResId("id",
				"yyh_center_jingpin_btn_getmore"));

		loadingView = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_active_loading"));
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
		// The adapter outlives the view; the list and adapter are only created the first time, so
		// loaded items survive the view being rebuilt, and each new list view gets the adapter.
		if (adapter == null) {
			items = new ArrayList();
			itemCount = 0;
			adapter = new ActiveAdapter(this, items);
		}
		listView.setAdapter(adapter);
	}

	final void scheduleLoad() {
		mHandler.postDelayed(new LoadDelayTask(this), 250);
	}

	final void loadActiveList() {
		// The loading flag is set before the request goes out, so a second call made while the
		// flag is set sends nothing.
		if (!loading) {
			loading = true;
			// The start is always 0, so this call fetches the first page.
			ApiClient.getInstance(getActivity(), null).sendGetActiveList(0,
					pageSize, new ActiveListCallback(this));
		}
	}

	void showList() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer carries loadMoreButton and is added only while more entries remain.
		if (!noMoreData) {
			listView.addFooterView(footerView);
		}
	}

	/**
	 * 填充活动数据
	 * @param json
	 * @param clearFirst
	 */
	void showActives(String json, boolean clearFirst) {
		ResponseActive response = ResponseParser.getActives(json);
		// end is treated as the last index returned. With end 9 and size 25, nextStart is 10 and
		// noMoreData is false; with end 24, nextStart is 25 and noMoreData is true. A size of 0 or
		// less marks the list empty.
		nextStart = response.end + 1;
		totalSize = response.size;
		empty = totalSize <= 0;
		noMoreData = nextStart >= totalSize;
		// clearFirst replaces the list instead of appending to it, and resets pageIndex to 0.
		if (clearFirst) {
			items.clear();
			pageIndex = 0;
		}
		// A response without entries adds nothing; the adapter still hears of a clearFirst.
		if (response.actives != null && response.actives.size() > 0) {
			items.addAll(response.actives);
		}
		itemCount = items.size();
		adapter.notifyDataSetChanged();
	}
}
