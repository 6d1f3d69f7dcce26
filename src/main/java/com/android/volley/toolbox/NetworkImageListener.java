package com.android.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * The loader's listener for one NetworkImageView request: shows the bitmap when it arrives, the
 * default image while there is none, and the error image when the load fails.
 */
class NetworkImageListener implements ImageLoader.ImageListener {
	private final NetworkImageView view;
	private final boolean isInLayoutPass;

	NetworkImageListener(NetworkImageView view, boolean isInLayoutPass) {
		this.view = view;
		this.isInLayoutPass = isInLayoutPass;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// An id of 0 means no error image was set, and the view keeps what it shows.
		if (view.errorImageResId != 0) {
			view.setImageResource(view.errorImageResId);
		}
	}

	@Override
	public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
		// A cached answer inside a layout pass is set after it, since a view must not change
		// its image while it is being laid out.
		if (isImmediate && isInLayoutPass) {
			view.post(new Runnable() {
				@Override
				public void run() {
					// The post repeats the call with isImmediate false, so it skips this branch
					// and sets the image.
					onResponse(response, false);
				}
			});
			return;
		}
		if (response.getBitmap() != null) {
			view.setImageBitmap(response.getBitmap());
		} else if (view.defaultImageResId != 0) {
			view.setImageResource(view.defaultImageResId);
		}
	}
}
