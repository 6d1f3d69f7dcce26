/*
 * An ImageView that fetches its bitmap by URL through an ImageLoader and keeps at most one request
 * in imageContainer. setImageUrl stores the URL and loader and tries to load at once, and onLayout
 * tries again once the view has a size. While the view measures 0 by 0 it skips loading, unless
 * both layout dimensions are wrap_content. An empty URL cancels any request and clears the image,
 * a new URL cancels the old request first, and detaching from the window cancels the request and
 * clears the image.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
	private String requestUrl;
	int defaultImageResId;
	int errorImageResId;
	private ImageLoader imageLoader;

	private ImageLoader.ImageContainer imageContainer;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * isInLayoutPass is passed unchanged to the listener. It is true when called from onLayout and
	 * false when called from setImageUrl.
	 */
	private void loadImageIfNeeded(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();

		boolean isFullyWrapContent = getLayoutParams() != null
				&& getLayoutParams().height == LayoutParams.WRAP_CONTENT
				&& getLayoutParams().width == LayoutParams.WRAP_CONTENT;
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		if (TextUtils.isEmpty(requestUrl)) {
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			setImageBitmap(null);
			return;
		}
		// If imageContainer already holds this same URL, nothing is fetched, so repeated layout
		// passes don't start the request again.
		if (imageContainer != null && imageContainer.getRequestUrl() != null) {
			if (imageContainer.getRequestUrl().equals(requestUrl)) {
				return;
			}
			imageContainer.cancelRequest();
			setImageBitmap(null);
		}

		// A non-empty requestUrl can only have come from setImageUrl, so imageLoader has been
		// assigned by the time this runs.
		imageContainer = this.imageLoader.get(requestUrl,
				new NetworkImageListener(this, isInLayoutPass));
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
	@Override
	protected void onDetachedFromWindow() {
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			setImageBitmap(null);
			imageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNeeded(true);
	}

	public void setDefaultImageResId(int defaultImage) {
		defaultImageResId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		errorImageResId = errorImage;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		requestUrl = url;
		this.imageLoader = imageLoader;
		loadImageIfNeeded(false);
	}
}
