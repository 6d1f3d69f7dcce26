/*
 * A ListView with a pull-to-refresh header. The header is inflated, measured, and hidden by a
 * negative top padding equal to its height. Once a refresh listener is set, drags that start with
 * the list at its top drive a state machine: DONE, then PULL_To_REFRESH, then RELEASE_To_REFRESH.
 * The header padding follows a third of the drag distance. Lifting the finger in the release state
 * switches to REFRESHING, shows the progress image and calls onRefresh. The caller must then call
 * onRefreshComplete to hide the header and stamp the update time.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZCListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set on entering the release state, so the next return to the pull state plays the arrow's
	 * back rotation once.
	 */
	private boolean releasePending;
	private int state;
	/**
	 * True once a drag has an anchor in startY; cleared on every finger-up.
	 */
	private boolean tracking;
	private LinearLayout headerView;
	private TextView tipsText;
	private TextView lastUpdateText;
	private ImageView arrowImage;
	private ImageView progressImage;
	/**
	 * Kept from onScroll; 0 means the header row is the first visible item, the only case where a
	 * pull may start.
	 */
	private int firstVisibleItem;
	private int headerWidth;
	/**
	 * Height of the hidden header and also the pull distance, after the divide by three, that arms
	 * a refresh.
	 */
	private int headerHeight;
	private int startY;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private OnRefreshListener refreshListener;
	private boolean refreshEnabled;
	private LayoutInflater inflater;

	/**
	 * Header states; init starts in DONE.
	 */
	final static int RELEASE_To_REFRESH = 0;
	final static int PULL_To_REFRESH = 1;
	final static int REFRESHING = 2;
	final static int DONE = 3;
	final static int LOADING = 4;

	public ZCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZCListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		setFadingEdgeLength(0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(Res.getResId("layout","yyh_accountcenter_listview_header"), null);
		
		this.setDividerHeight(0);

		arrowImage = (ImageView) headerView.findViewById(Res.getResId("id","yyh_center_arrow"));
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);

		progressImage = (ImageView) headerView.findViewById(Res.getResId("id","yyh_center_progressbar"));
		tipsText = (TextView) headerView.findViewById(Res.getResId("id","yyh_center_tv_update_tips"));
		lastUpdateText = (TextView) headerView.findViewById(Res.getResId("id","yyh_center_tv_lastupdatetime"));

		// The header is not laid out yet, so it is measured by hand to get the height needed to
		// hide it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// Negative top padding equal to its height pushes the header fully out of view.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		// Added as a header that cannot be selected, so it is position 0; setSelection(0) during a
		// drag keeps it on screen.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Turns the arrow half a turn about its center; fill-after keeps it flipped after the
		// animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		state = DONE;
		// Pulling stays off until setOnRefreshListener is called.
		refreshEnabled = false;
	}

	private void updateHeaderState() {
		switch (state) {
			case RELEASE_To_REFRESH:
				arrowImage.setVisibility(View.VISIBLE);
				progressImage.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				tipsText.setText("松开刷新");
				break;

			case PULL_To_REFRESH:
				progressImage.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
				// The back rotation plays only when coming down from the release state; a fresh
				// pull shows the arrow unrotated.
				if (releasePending) {
					releasePending = false;
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateDownAnimation);
					tipsText.setText("下拉刷新");
				} else {
					tipsText.setText("下拉刷新");
				}
				break;

			case REFRESHING:
				// Zero padding shows the whole header and holds it there while the refresh runs.
				headerView.setPadding(0, 0, 0, 0);
				progressImage.setVisibility(View.VISIBLE);
				// The cast needs the layout to give the progress image an AnimationDrawable
				// background.
				Drawable background = progressImage.getBackground();
				((AnimationDrawable) background).start();
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				tipsText.setText("正在刷新...");
				lastUpdateText.setVisibility(View.VISIBLE);
				break;

			case DONE:
				// Hides the header again and resets the arrow image.
				headerView.setPadding(0, -1 * headerHeight, 0, 0);
				progressImage.setVisibility(View.GONE);
				arrowImage.clearAnimation();
				arrowImage.setImageResource(Res.getResId("drawable","yyh_arrow_down"));
				tipsText.setText("下拉刷新");
				lastUpdateText.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Returns the header to DONE and stamps the time to the minute; this is the only path out of
	 * REFRESHING.
	 */
	public void onRefreshComplete() {
		state = DONE;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = sdf.format(new Date());
		lastUpdateText.setText("最近更新:" + date);
		updateHeaderState();
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a zero parent spec the width is left unspecified; the height is exact only for a
		// positive layout height, otherwise unspecified so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The event always goes on to the ListView as well, so normal scrolling still works during a
	 * pull.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A drag is anchored only if it starts with the list at its top.
					if (firstVisibleItem == 0 && !tracking) {
						tracking = true;
						startY = (int) event.getY();
					}
					break;

				case MotionEvent.ACTION_UP:
					// Lifting in the pull state snaps the header shut; lifting in the release
					// state starts the refresh and calls the listener.
					if (state != REFRESHING && state != LOADING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							updateHeaderState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							updateHeaderState();
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						}
					}
					tracking = false;
					releasePending = false;
					break;

				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					// A drag that began lower down gets its anchor once the list scrolls to the
					// top mid-gesture.
					if (!tracking && firstVisibleItem == 0) {
						tracking = true;
						startY = y;
					}
					if (state != REFRESHING && tracking && state != LOADING) {
						if (state == RELEASE_To_REFRESH) {
							setSelection(0);
							// Drag distance is divided by three. With a 150-pixel header, a
							// 450-pixel drag reaches the threshold; dropping back under it returns
							// to pull, and going at or above the anchor returns to DONE.
							if (((y - startY) / 3 < headerHeight) && (y - startY > 0)) {
								state = PULL_To_REFRESH;
								updateHeaderState();
							} else if (y - startY <= 0) {
								state = DONE;
								updateHeaderState();
							}
						}
						if (state == PULL_To_REFRESH) {
							setSelection(0);
							if ((y - startY) / 3 >= headerHeight) {
								state = RELEASE_To_REFRESH;
								releasePending = true;
								updateHeaderState();
							} else if (y - startY <= 0) {
								state = DONE;
								updateHeaderState();
							}
						}
						// Any downward movement from DONE starts a pull.
						if (state == DONE) {
							if (y - startY > 0) {
								state = PULL_To_REFRESH;
								updateHeaderState();
							}
						}
						if (state == PULL_To_REFRESH) {
							// Example: header 150, drag 300 gives padding -150 + 100 = -50, so 100
							// pixels of the header show.
							headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
						}
						if (state == RELEASE_To_REFRESH) {
							headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
						}
					}
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * This overload takes a BaseAdapter, so only calls made with that static type reach it; it
	 * stamps the time to the second before setting the adapter.
	 */
	public void setAdapter(BaseAdapter adapter) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		String date = sdf.format(new Date());
		lastUpdateText.setText("最近更新:" + date);
		super.setAdapter(adapter);
	}

	/**
	 * Enables pulling; the listener is called once each time a release starts a refresh.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

}
