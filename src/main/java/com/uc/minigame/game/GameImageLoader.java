/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton, with memory and disk
 * caching shared by every call; an empty URL clears the view instead.
 */
package com.uc.minigame.game;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import imagetarget.ImageViewTarget2;
import io.imageload.ImageLoadListener;
import app.util5.StringUtils2;

public class GameImageLoader {
	/**
	 * Built once in the static block and reused by every load.
	 */
	private static final DisplayImageOptions displayOptions;

	static {
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		displayOptions = optionsBuilder.build();
	}

	public static void loadImage(String url, ImageView view) {
		// A null or empty URL only clears the drawable, and only when a view is given.
		if (TextUtils.isEmpty(url)) {
			if(view != null)
				view.setImageDrawable(null);
		} else {
			ImageLoadListener loadListener = new ImageLoadListener() {
				@Override
				public void onLoadingCancelled(String uri, View view) {
				}

				@Override
				public void onLoadingComplete(String uri, View view,
											  Bitmap loadedImage) {
					// On success it only clears the view's background, so a background placeholder
					// stays until a bitmap arrives.
					if (view == null || loadedImage == null)
						return;
					view.setBackgroundDrawable(null);
				}

				@Override
				public void onLoadingFailed(String uri, View view,
											FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String uri, View view) {
				}
			};
			ImageLoader loader = ImageLoader.getInstance();
			// A whitespace-only URL, or a loader that is not yet initialized, starts no load and
			// leaves the view unchanged.
			if (!StringUtils2.isBlank(url)
					&& loader.isInited()) {
				loader.displayImage(url, new ImageViewTarget2(view),
						displayOptions, loadListener);
			}
		}

	}

}
