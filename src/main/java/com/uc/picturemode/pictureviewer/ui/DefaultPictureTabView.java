/*
 * Shows one picture in a paged viewer, inside a zoomable codec view that is added to this view
 * only when the codec factory provides one. setPictureInfo registers this view as data listener on
 * a PictureInfo and starts the thumbnail and full-size loads. onDataReceived filters the arriving
 * bytes and hands them to the codec view, whose decode callbacks hide the loading indicator, tint
 * for night mode, set the zoom range and report timing. A loading indicator is posted 300 ms after
 * a new picture is set and is removed if a decode finishes first. Sensor panning runs only while
 * the page is not paused, the sensor is wanted and the user has not dragged.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.imagecodec.export.ImageCodecView_OnScaleChangedListener;
import com.uc.imagecodec.export.ImageCodecView_OnViewTapListener;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo.LoadStatus;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.alrivik.ui.toast.ToastManager;

import java.net.URL;
import java.util.Hashtable;

import picturemode.viewer.PictureInfoObserver;
import picture.bridge.PictureBridge;

public class DefaultPictureTabView extends PictureTabView implements
		PictureDataDispatcher.DataListener {

	private Context context;

	private PictureInfo pictureInfo;

	private ImageCodec_PictureView pictureView;
	
	private PictureInfoObserver listener;

	private LoadingIndicationView loadingIndicator;
	private PictureViewerSkinProvider skinProvider;
	/**
	 * Set by setPictureInfo and consumed by the first response when there is no thumbnail URL, so
	 * later responses for that picture are ignored.
	 */
	private boolean pendingLoad = false;
	
	/**
	 * Last value passed to setSensorEnabled; also decides in applyDisplayScale whether the initial
	 * scale uses the picture's focus point.
	 */
	private boolean sensorWanted = false;
	private boolean userTouched = false;
	private boolean paused = false;
	/**
	 * Set only when a page switch goes to neither the last nor the next page; onResumed then
	 * clears userTouched so the sensor may start again.
	 */
	private boolean pausedByUser = false;
	private float touchDownX = 0f;
	private float touchDownY = 0f;
	
	/**
	 * Multiplies each colour channel by 0x88 out of 0xff and adds nothing, so a night-mode picture
	 * is drawn at about 53% brightness.
	 */
	private static final ColorFilter nightColorFilter = new LightingColorFilter(0xff888888, 0x00000000);

	public DefaultPictureTabView(Context context, PictureInfo pictureInfo, PictureViewerSkinProvider skinProvider, PictureInfoObserver listener) {
		super(context);
		this.context = context;
		this.skinProvider = skinProvider;
		this.listener = listener;
		setBackgroundColor(0x00000000);
		
		// If the factory returns null, pictureView stays null and setPictureInfo returns at once,
		// so no loads start and pictureInfo stays null.
		if (ImageCodecFactory.getImageCodecViewImpl(context) != null) {
			pictureView = ImageCodecFactory.getImageCodecViewImpl(context)
					.createPictureView(null);
			pictureView.setOnScaleChangedListener(new ScaleChangeForwarder());
			pictureView.setBackgroundColor(0x00000000);
			pictureView.setOnViewTapListener(new ViewTapForwarder());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			addView(pictureView, params);
		}
		
		setPictureInfo(pictureInfo);
	}
	
	private class ScaleChangeForwarder implements ImageCodecView_OnScaleChangedListener {
		
		@Override
		public void onScaleChanged(float scale, float focusX, float focusY, float deltaX, float deltaY) {
			// The listener field is inherited; scale events are dropped while it is unset.
			if (scaleListener == null) {
				return;
			}
			
			scaleListener.onScaleChanged(scale, focusX, focusY, deltaX, deltaY);
		}
		
	}
	
	private class ViewTapForwarder implements ImageCodecView_OnViewTapListener {
		@Override
		public void onViewTap(View view, float x, float y) {
			if (callbacks == null) {
				return;
			}
			
			callbacks.onTabClick(DefaultPictureTabView.this, pictureInfo);
		}
	}
	
	@Override
	public void onDataReceived(boolean succ, int httpStatusCode, byte[] data,
			String url) {
		// With no thumbnail only the full picture is requested, so just the first response after
		// setPictureInfo counts, and a failure replaces the pending loading indicator with the
		// error view.
		if (TextUtils.isEmpty(pictureInfo.getThumbnailUrl())) {
			if (!pendingLoad) {
				return;
			}
			pendingLoad = false;
			
			if (!succ || data == null) {
				removeCallbacks(loadingRunnable);
				ensureLoadingIndicator();
				loadingIndicator.showError(DefaultPictureTabView.this);
				return;
			}
		}
		else {
			// A thumbnail arriving after either the thumbnail or the full picture was shown is
			// dropped, so it never overwrites the sharper image. A failed thumbnail is ignored
			// silently, while a failed full picture shows a short toast. Data whose URL matches
			// neither URL falls through and is decoded.
			if (url.equals(pictureInfo.getThumbnailUrl())) {
				if (pictureInfo.isThumbnailLoaded() || pictureInfo.isPictureLoaded()) {
					return;
				}

				if (!succ || data == null) {
					return;
				}
				pictureInfo.setThumbnailLoaded(true);
			}
			if (url.equals(pictureInfo.getPictureUrl())) {
				if (pictureInfo.isPictureLoaded()) {
					return;
				}

				if (!succ || data == null) {
	                ToastManager.getInstance().showCommonToast("原图加载失败，请稍后重试", Toast.LENGTH_SHORT);
					return;
				}
				pictureInfo.setPictureLoaded(true);
			}
		}
		
		if (pictureInfo != null) {
			pictureInfo.setLoadStatus(LoadStatus.SUCCESS);
		}
		final long final_time_start = System.currentTimeMillis();
		// The start time is captured before decoding so reportPerformance can measure decode time
		// as fidt.
		pictureView.setImageData(data, new ImageDecodeListener() {

			@Override
			public void onDecodeFailed() {
				if (listener != null) {
					listener.onPictureInfoUpdated(getPictureInfo());
				}
			}

			@Override
			public void onDecodeFinished(ImageDrawable drawable) {
				// A null drawable shows the error view in place of the loading indicator.
				if (drawable == null) {
					startLoading();
				}
				if (pictureInfo != null && drawable != null) {
					// Only a SUCCESS status hides the indicator, and onDataReceived sets that
					// status just before decoding.
					if (pictureInfo.getLoadStatus() == LoadStatus.SUCCESS) {
						hideLoading();
					}
					String url = pictureInfo.getCurrentUrl();
					reportPerformance(final_time_start, url);
					applyNightFilter(drawable);
					applyDisplayScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					pictureInfo.setPictureSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					if (listener != null) {
						listener.onPictureInfoHidden(getPictureInfo());
					}
				}
				else {
					// Posted to the UI thread; the image is cleared only if the picture was unset
					// by the time it runs.
					post(new Runnable() {

						@Override
						public void run() {
							if (pictureView != null && pictureInfo == null) {
								pictureView.setImageDrawable(null);
							}
						}
					});
				}
			}

			@Override
			public void onDecodeStarted() {
				if (listener != null) {
					listener.onPictureInfoShown(getPictureInfo());
				}
			}
		});
		
	}
	
	/**
	 * Posted with a delay by setPictureInfo; hideLoading and setPictureInfo remove it, so a decode
	 * that finishes within 300 ms never shows the indicator.
	 */
	private Runnable loadingRunnable = new Runnable() {
		
		@Override
		public void run() {
			showLoading();
		}
	};
	
	/**
	 * Cancels the delayed loading indicator and shows the error view instead.
	 */
	private void startLoading() {
		removeCallbacks(loadingRunnable);
		ensureLoadingIndicator();
		loadingIndicator.showError(DefaultPictureTabView.this);
	}
	
	private void showLoading() {
		ensureLoadingIndicator();
		loadingIndicator.showLoading(this);
	}
	
	/**
	 * Created lazily and discarded on hide, so each picture gets a fresh indicator.
	 */
	private void ensureLoadingIndicator() {
		if (loadingIndicator != null) {
			return;
		}
		loadingIndicator = new LoadingIndicationView(context);
		loadingIndicator.setPictureViewerSkinProvider(skinProvider);
		loadingIndicator.setListener(new LoadingIndicationView.LoadingIndicationListener() {
			
			@Override
			public void onRefresh() {
				PictureInfo tempPictureInfo = pictureInfo;
				// setPictureInfo ignores the same object, so setting null first forces the old
				// picture to be detached and its loads restarted.
				setPictureInfo(null);
				showLoading();
				setPictureInfo(tempPictureInfo);
			}

			@Override
			public void onClose() {
				if (callbacks != null) {
					callbacks.onTabClick(DefaultPictureTabView.this, pictureInfo);
				}
			}
		});
	}
	
	/**
	 * Dropping the indicator reference makes isPictureShown report true.
	 */
	private void hideLoading() {
		removeCallbacks(loadingRunnable);
		if (loadingIndicator != null) {
			loadingIndicator.dismiss();
			loadingIndicator = null;
		}
	}

	@Override
	public void setZoomLocked(boolean locked) {
		if (pictureView == null) {
			return;
		}
		pictureView.setZoomable(!locked);
	}

	/**
	 * Returns 0 when no codec view exists.
	 */
	public float getMinimumScale() {
		if (pictureView == null) {
			return 0f;
		}
		return pictureView.getMinimumScale();
	}

	public float getScale() {
		if (pictureView == null) {
			return 0f;
		}
		return pictureView.getScale();
	}

	/**
	 * Recomputes the zoom range after layout changes, using the size stored by the last successful
	 * decode.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pictureInfo == null) {
			return;
		}
		if (pictureInfo.getLoadStatus() == LoadStatus.SUCCESS) {
			applyDisplayScale(pictureInfo.getPictureWidth(), pictureInfo.getPictureHeight());
		}
	}
	
	/**
	 * Chooses initial, minimum and maximum zoom from the view and picture sizes. Example on a
	 * portrait display: view 1080x1920 and picture 800x600; 800 is at least half of 1080 and no
	 * wider than it, so init is 1080/800 = 1.35 and max is 4. Min is the smaller of 1.35 and
	 * 1920/600 = 3.2, so 1.35. A picture 200 wide would give init 5.4 and max 7.
	 */
	protected void applyDisplayScale(int imageWidth, int imageHeight) {
		if (imageWidth <= 0 || imageHeight <= 0 || pictureInfo == null || pictureView == null) {
			return;
		}
		
		final int width = getWidth();
		final int height = getHeight();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int dispWidth = wm.getDefaultDisplay().getWidth();
		int dispHeight = wm.getDefaultDisplay().getHeight();
		
		float init_scale = 1f;
		float max_scale = 5f;

		// On a landscape display a not too tall picture is fitted to the height, otherwise to the width.
		if(dispWidth > dispHeight && (imageHeight / imageWidth) < 5) {
			if(imageHeight >= (height / 2)) {
				if(imageHeight <= height) {
					init_scale = (float) height / (float)imageHeight;
					max_scale = 4f;
				} else {
					init_scale = (float) height / (float)imageHeight;
					max_scale = 3f;
				}
			} else {
				if(imageHeight < 240) {
					init_scale = (float) height / (float)imageHeight;
					max_scale = 7f;
				} else {
					init_scale = (float) height / (float)imageHeight;
				}
			}
		} else {
			if(imageWidth >= (width / 2)) {
				if(imageWidth <= width) {
					init_scale = (float) width / (float) imageWidth;
					max_scale = 4f;
				} else {
					init_scale = (float) width / (float) imageWidth;
					max_scale = 3f;
				}
			} else {
				if(imageWidth < 240) {
					init_scale = (float) width / (float) imageWidth;
					max_scale = 7f;
				} else {
					init_scale = (float) width / (float) imageWidth;
				}
			}
		}
		
		// Min fits the whole picture into the view, and is lowered to init and max raised to init
		// so init always lies inside the range.
		float min_scale = (float) width / (float) imageWidth;
		
		float bv = (float) height / (float) imageHeight;
		if(min_scale > bv) {
			min_scale = bv;
		}
		
		if(min_scale > init_scale) {
			min_scale = init_scale;
		}
		
		if(max_scale < init_scale) {
			max_scale = init_scale;
		}
		
		pictureView.setMinimumScale(min_scale);
		pictureView.setMaximumScale(max_scale);
		pictureView.setMediumScale(init_scale);
		
		float initScaleValue = 1.0f;
		float initScaleX = 0.5f;
		float initScaleY = 0.5f;
		if(pictureInfo != null) {
			// With the sensor on, the picture starts scaled to fill the view height, with the
			// pivot at the focus point in scaled pixels. In the example above, 1920/600/1.35 gives
			// about 2.37, capped at max.
			if(sensorWanted) {
				initScaleValue = (float)height / (float)imageHeight / init_scale;
				initScaleX = (float)imageWidth * ((float)pictureInfo.getFocusXPercent() / 100.f) * init_scale;
				if(initScaleX < 0) {
					initScaleX = 0;
				}
				initScaleY = (float)imageHeight * ((float)pictureInfo.getFocusYPercent() / 100.f) * init_scale;
				if(initScaleY < 0) {
					initScaleY = 0;
				}
			}
			if(initScaleValue > max_scale) {
				initScaleValue = max_scale;
			}
			
			pictureView.setInitScale(initScaleValue, initScaleX, initScaleY);
		}
		
		Matrix outputMatrix = new Matrix(pictureView.getDisplayMatrix());
		int mImageWidth = pictureView.getDrawable().getIntrinsicWidth();
		int mImageHeight = pictureView.getDrawable().getIntrinsicHeight();

		pictureView.update();
	}
	
	public PictureInfo getPictureInfo() {
		return pictureInfo;
	}
	
	@Override
	public void setPictureInfo(PictureInfo pictureInfo) {
		
		// Returns early for the same object, so repeated calls do not restart loading.
		if (this.pictureInfo == pictureInfo || pictureView == null) {
			return;
		}
		
		userTouched = false;
		removeCallbacks(loadingRunnable);
		if (loadingIndicator != null) {
			loadingIndicator.dismiss();
			loadingIndicator = null;
		}
		
		// The old picture is detached and its loaded flags reset before switching, so its late
		// responses no longer reach this view and a later reuse loads it again.
		if (this.pictureInfo != null) {
			this.pictureInfo.cancelLoading();
			this.pictureInfo.removeDataListener(this);
			this.pictureInfo.setThumbnailLoaded(false);
			this.pictureInfo.setPictureLoaded(false);
		}
		this.pictureInfo = pictureInfo;
		if (this.pictureInfo != null) {
			postDelayed(loadingRunnable, 300);
			this.pictureInfo.addDataListener(this);
			this.pictureInfo.prepareLoading();
			pendingLoad = true;
			// Full size is always requested; with a thumbnail URL the thumbnail is requested first
			// so it can show while the full picture loads.
			if (TextUtils.isEmpty(this.pictureInfo.getThumbnailUrl())) {
				this.pictureInfo.loadPicture(-1, -1);
			} else {
				this.pictureInfo.loadThumbnail();
				this.pictureInfo.loadPicture(-1, -1);
			}
		} else {
			pictureView.setImageDrawable(null);
		}
	}
	
	/**
	 * True whenever no loading or error indicator exists, including before any load.
	 */
	public boolean isPictureShown() {
		return loadingIndicator == null;
	}
	
	@Override
	public void setSensorEnabled(boolean enabled) {
		sensorWanted = enabled;
		// While paused only the wanted flag is stored; onResumed applies it. A user drag keeps the
		// sensor off even when enabled.
		if (!paused && pictureView != null) {
			if (enabled && !userTouched) {
				pictureView.startSensor();
			} else if (!enabled) {
				pictureView.stopSensor();
			}
		}
	}
	
	@Override
	public void onPageSwitched(boolean isLastPage, boolean isNextPage) {
		paused = true;
		// A switch to neither the last nor the next page counts as a user pause, and the picture
		// is reset to its initial scale.
		if (!isLastPage && !isNextPage) {
			pausedByUser = true;
		}
		if (pictureView != null) {
			pictureView.stopSensor();
		}
		
		if (!isLastPage && !isNextPage && pictureInfo != null) {
			applyDisplayScale(pictureInfo.getPictureWidth(), pictureInfo.getPictureHeight());
		}
	}
	
	@Override
	public void onResumed() {
		if (pausedByUser) {
			userTouched = false;
			pausedByUser = false;
		}
		paused = false;
		// Restarts the sensor only if it is wanted and no drag happened since the last reset.
		if (pictureView != null && sensorWanted && !userTouched) {
			pictureView.startSensor();
		}
	}
	
	@Override
	public boolean isReachLeftEdge() {
		// Without a codec view both edges count as reached.
		if (pictureView == null) {
			return true;
		}
		return pictureView.isReachLeftEdge();
	}

	@Override
	public boolean isReachTopEdge() {
		if (pictureView == null) {
			return true;
		}
		return pictureView.isReachTopEdge();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Later events compare against the position of the latest touch-down.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = ev.getX();
			touchDownY = ev.getY();
		}
		
		// Only a move of more than 50 px in any direction from the touch-down point counts. After it
		// the sensor stays off until a new picture is set or a user pause is resumed.
		if (Math.abs(ev.getX() - touchDownX) > 50 || Math.abs(ev.getY() - touchDownY) > 50) {
			userTouched = true;
			if (pictureView != null) {
				pictureView.stopSensor();
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void release() {
		// Detaches from the data source and clears the decoded image; does nothing if no picture
		// is set.
		if (pictureInfo != null) {
			pictureInfo.removeDataListener(this);
			pictureInfo = null;
			if (pictureView != null) {
				pictureView.setImageData(null, null);
				pictureView.setImageDrawable(null);
			}
		}
	}
	
	private void applyNightFilter(Drawable drawable) {
		// Only tints when a skin provider exists and enables the night filter.
		if (drawable == null || skinProvider == null || !skinProvider.isEnableNightColorFilter()) {
			return;
		}
		drawable.setColorFilter(nightColorFilter);
	}
	
	private void reportPerformance(long final_time_start, String url) {
		
		// A start time of 0 means no measurement is pending, so nothing is reported.
		if (PictureRecommendView.getPerfStartTime() == 0) {
			return;
		}
		
		String hst = "";
		try {
			// A malformed URL leaves the host empty, which sets flag 3.
			URL rawUrl = new URL(url);
			hst = rawUrl.getHost();
		}
		catch (Exception e) {}
		
		Hashtable<String, Integer> statInt = new Hashtable<String, Integer>();
		Hashtable<String, String> statStr = new Hashtable<String, String>();
		final long time_now = System.currentTimeMillis();
		final long fidt = time_now - final_time_start;
		final long t2 = time_now - PictureRecommendView.getPerfStartTime();
		
		// Later checks override earlier ones: 1 for a cached picture, 2 for a non-http URL, 3 for
		// a missing host.
		int flag = 0;
		if (pictureInfo.getCachePath() != null && !pictureInfo.getCachePath().equals("")) {
			flag = 1;
		}
		if (!pictureInfo.getPictureUrl().startsWith("http")) {
			flag = 2;
		}
		if (hst.isEmpty()) {
			flag = 3;
		}
		
		statInt.put("fidt", (int) fidt);
		statStr.put("hst", hst);
		// filt is the time from load start to the start of decoding, and t1 the time from the
		// measurement start to the load start.
		if (pictureInfo.hasLoadStartTime()) {
			statInt.put("opt", 1);
			final long filt = final_time_start - pictureInfo.getLoadStartTime();
			final long t1 = pictureInfo.getLoadStartTime() - PictureRecommendView.getPerfStartTime();
			statInt.put("filt", (int) filt);
			statInt.put("t1", (int) t1);
		}
		else {
			statInt.put("opt", 0);
		}
		statInt.put("t2", (int) t2);
		statInt.put("flg", flag);

		PictureBridge.report("img_mode_perf", statInt, statStr);
		
        // Resetting the start time means only the first decode after each measurement start is
        // reported.
        PictureRecommendView.resetPerfStartTime();
	}
	
}
