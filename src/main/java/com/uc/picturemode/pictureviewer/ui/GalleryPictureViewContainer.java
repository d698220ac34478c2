/*
 * Hosts one decodable picture view and drives it for one picture at a time. setPictureInfo swaps
 * pictures. An ad gets the skin's ad drawable at once. Any other picture starts loading with this
 * container as its data listener, and a loading placeholder is scheduled after 300 ms.
 * onDataReceived decodes the bytes into the view, and any outcome other than a decoded bitmap
 * reports a result code to the decode listener, which shows the fail thumbnail. The gray filter
 * switch and the fail drawable are static, so all instances share them.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.picturemode.pictureviewer.ad.PictureViewerAdManager;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class GalleryPictureViewContainer extends FrameLayout
		implements PictureDataDispatcher.DataListener {
	/**
	 * Scales each colour channel by 0x88/0xff and adds nothing, so a channel of 200 becomes about
	 * 106.
	 */
	private static final ColorFilter grayFilter = new LightingColorFilter(
			0xff888888, 0x00000000);

	/**
	 * This is cast to DefaultDecodeResultListener when used, since the interface declares no
	 * methods.
	 */
	private DecodeResultListener decodeResultListener = null;

	private PictureInfo pictureInfo;

	/**
	 * This is empty, so layout requests from this view or its child are not passed up the
	 * hierarchy.
	 */
	@Override
	public void requestLayout() {

	}

	Runnable pendingRunnable = null;

	private ImageCodec_PictureView pictureView;

	/**
	 * onDataReceived handles a delivery only while this is set and then clears it, so one delivery
	 * is decoded per arming.
	 */
	private boolean waitingForDecode = false;
	private PictureViewerSkinProvider skinProvider;
	Runnable loadingRunnable = null;
	/**
	 * Each construction with a skin provider replaces this for all containers.
	 */
	private static Drawable thumbnailFailDrawable;

	private boolean loadingShown = false;
	/**
	 * Every new container resets this to false, and setColorFilterEnabled on any instance changes
	 * it for all of them.
	 */
	private static boolean colorFilterEnabled = false;

	public GalleryPictureViewContainer(Context context,PictureViewerSkinProvider skinProvider
			) {
		super(context);
		init(context, null,skinProvider);
	}
	public GalleryPictureViewContainer(Context context,
			ImageCodec_PictureView.Config config,PictureViewerSkinProvider skinProvider) {
		super(context);
		init(context, config,skinProvider);
	}

	/**
	 * Returns true only for an ad picture when a picture view exists, and then disarms decoding.
	 * Otherwise it arms waitingForDecode for the next delivery.
	 */
	protected boolean showAdIfAvailable() {
		if(pictureInfo!=null&&PictureViewerAdManager.isAdInfo(pictureInfo)){
			if(pictureView!=null){
				if(null!=skinProvider){
					Drawable adDrawable=skinProvider.getSkinDrawable(PictureViewerSkinProvider.ImageResID.IDR_THUMBNAILS_AD);
					applyDrawable(pictureView,adDrawable);
				}
				waitingForDecode=false;
				return true;					
			}
		}
		waitingForDecode=true;
		return false;
	}
	@Override
	protected void onVisibilityChanged(View changedView,
			int visibility) {
		// Becoming visible re-runs the ad check, which re-arms waitingForDecode for non-ad
		// pictures.
		if(visibility==View.VISIBLE){
			showAdIfAvailable();
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	private void init(Context context, ImageCodec_PictureView.Config config,PictureViewerSkinProvider skinProvider) {
		this.skinProvider=skinProvider;
		if(null!=skinProvider){
			thumbnailFailDrawable=skinProvider.getSkinDrawable(PictureViewerSkinProvider.ImageResID.IDR_THUMBNAILS_FAIL);
		}
		// Without a codec view implementation the container stays empty, and setPictureInfo
		// ignores every picture.
		if (ImageCodecFactory.getImageCodecViewImpl(context) == null)
			return;

		setPictureView(ImageCodecFactory.getImageCodecViewImpl(context).createPictureView(config));
		colorFilterEnabled = false;
		if (null != pictureView) {
			pictureView.setBackgroundColor(Color.TRANSPARENT);
		}
		addView(getPictureView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
	
	/**
	 * Only a BitmapDrawable is set; null or any other drawable leaves the view unchanged.
	 */
	public static void applyDrawable(ImageCodec_PictureView pv,Drawable skinDrawable){
		if(null!=skinDrawable&&skinDrawable instanceof BitmapDrawable){
			pv.setImageDrawable(skinDrawable);
			if (colorFilterEnabled) {
				skinDrawable.setColorFilter(grayFilter);
			}	
		}
	}

	/**
	 * Shows the skin's loading drawable if the picture is still pending when it runs, while ad
	 * pictures keep their ad drawable.
	 */
	class ShowLoadingPicRunnable implements Runnable {

		ImageCodec_PictureView pictureView;

		ShowLoadingPicRunnable(ImageCodec_PictureView pv) {
			pictureView = pv;
		}

		@Override
		public void run() {
			if (pictureInfo != null && 
					PictureViewerAdManager.isAdInfo(pictureInfo)&&
					GalleryPictureViewContainer.this.pictureView != null) {
				return;
			}
			// loadingShown is cleared when decoding ends, so a late run does not cover a
			// decoded picture or a failed one.
			if (pictureView!=null&&loadingShown&& skinProvider!=null) {
				Drawable skinDrawable=skinProvider.getSkinDrawable(PictureViewerSkinProvider.ImageResID.IDR_THUMBNAILS_LOADING);			
				applyDrawable(pictureView,skinDrawable);
			}
		}

	}

	@Override
	public void onDataReceived(boolean succ, int savedTime, byte[] data,
			String logo) {
		 
		if (!waitingForDecode) {
			return;
		}
		waitingForDecode = false;

		// A successful delivery with missing bytes reports code 0, and a failed delivery reports
		// code 1.
		boolean error = !succ || (data == null);

		if (!error) {
			getPictureView().setImageData(data, new ImageDecodeListener() {

				@Override
				public void onDecodeFinished(ImageDrawable bitmap) {
					// A bitmap with a picture set counts as success and cancels the placeholder.
					// Otherwise code 2 means no picture is set and code 3 means a null bitmap, and
					// onDecodeFailed reports code 4.
					if (pictureInfo != null && bitmap != null) {
						applyGrayFilter(bitmap);
						GalleryPictureViewContainer.this
								.removeCallbacks(loadingRunnable);
						loadingShown = false;
						return;
					}
					loadingShown = false;
					if (getDecodeResultListener() != null) {
						((DefaultDecodeResultListener) getDecodeResultListener()).onDecodeResult(
								getPictureView(),
								pictureInfo == null ? 2 : 3);
					}

				}

				@Override
				public void onDecodeFailed() {
					loadingShown = false;
					if (getDecodeResultListener() != null) {
						((DefaultDecodeResultListener) getDecodeResultListener()).onDecodeResult(
								getPictureView(), 4);
					}
				}

				@Override
				public void onDecodeStarted() {

				}

			});
		} else {
			loadingShown = false;
			if (getDecodeResultListener() != null) {
				((DefaultDecodeResultListener) getDecodeResultListener()).onDecodeResult(getPictureView(),
						!succ ? 1 : 0);
			}
		}

	}
	static void applyGrayFilter(Drawable bitmap){
		if (null != bitmap&&colorFilterEnabled) {
			bitmap.setColorFilter(grayFilter);
		}
	}
	public boolean cancelPendingRunnable() {
		boolean ret = removeCallbacks(pendingRunnable);
		pendingRunnable = null;
		return ret;
	}
	
	public void setColorFilterEnabled(boolean enable) {
		colorFilterEnabled = enable;
	}

	/**
	 * Replaces the tracked runnable without unposting an earlier one, so cancelPendingRunnable
	 * reaches only the latest.
	 */
	public boolean postPendingRunnable(Runnable r, long delay) {
		pendingRunnable = r;
		return super.postDelayed(r, delay);
	}

	public Bitmap getBitmap() {
		return getPictureView() == null ? null : getPictureView()
				.getBitmap();
	}

	public PictureInfo getPictureInfo() {
		return pictureInfo;
	}

	public void setBitmap(Bitmap bitmap) {

		if (getPictureView() == null)
			return;

		getPictureView().setBitmap(bitmap);
	}

	/**
	 * Ignored when the picture is unchanged or no picture view exists; otherwise the old picture
	 * is released and detached first.
	 */
	public void setPictureInfo(PictureInfo newPI) {
		if (pictureInfo != newPI && pictureView != null) {
			if (pictureInfo != null) {
				pictureInfo.release();
				pictureInfo.removeListener(this);
			}
			pictureInfo = newPI;
			boolean shown=showAdIfAvailable();
			if (!shown) {
				// Removes any earlier placeholder so that only the newest picture's runnable can
				// run.
				GalleryPictureViewContainer.this.removeCallbacks(loadingRunnable);
				if(pictureView!=null){
					loadingRunnable=new ShowLoadingPicRunnable(pictureView);
					postDelayed(loadingRunnable, 300);
					loadingShown = true;
				}
			}

			if (pictureInfo != null) {
				if(!shown){
					pictureInfo.addListener(this);
					setDecodeResultListener(new DefaultDecodeResultListener(newPI.getUrl()));
					pictureInfo.load();
					
					// Sends -1 for both sides when no layout params are set, which is the same
					// value as MATCH_PARENT.
					ViewGroup.LayoutParams lp = getLayoutParams();
					int width = -1, height = -1;
					if (lp != null) {
						width = lp.width;
						height = lp.height;
					}
					pictureInfo.setSize(width, height);	
				}
				
			}

		}
	}


	void setDecodeResultListener(
			DecodeResultListener decodeResultListener) {
		this.decodeResultListener = decodeResultListener;
	}

	DecodeResultListener getDecodeResultListener() {
		return decodeResultListener;
	}
	static Drawable getThumbnailFailDrawable() {
		return thumbnailFailDrawable;
	}
	public static interface DecodeResultListener {
	}
	public static class DefaultDecodeResultListener implements
			DecodeResultListener {
		public DefaultDecodeResultListener(String url) {

		}

		/**
		 * Swaps in the fail thumbnail only if it is a BitmapDrawable and the view already holds a
		 * bitmap, and the shared fail count always rises.
		 */
		public void onDecodeResult(ImageCodec_PictureView pictureView,
				int result) {
			// set as default error pic
			
			if ((null != getThumbnailFailDrawable())
					&& (getThumbnailFailDrawable() instanceof BitmapDrawable)) {

				if (pictureView != null&&pictureView.getBitmap()!=null) {
					pictureView
							.setBitmap(((BitmapDrawable) getThumbnailFailDrawable()).getBitmap());
				}
			}
			PictureGalleryHelper.setThumbFailCount(PictureGalleryHelper
					.getThumbFailCount() + 1);
		}

	}

	public ImageCodec_PictureView getPictureView() {

		return pictureView;
	}

	public void setPictureView(ImageCodec_PictureView pictureView) {
		this.pictureView = pictureView;
	}

}
