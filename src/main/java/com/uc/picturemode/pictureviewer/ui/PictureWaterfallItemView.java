/*
 * Shows one picture tile in a waterfall grid and loads its image. The constructor embeds a
 * non-zooming decoder view when the codec factory supplies an implementation. setPictureInfo
 * registers this tile as the picture's data listener and starts the load, and onDataReceived
 * passes the bytes to the decoder. Skin placeholders are shown while loading and on failure. After
 * the first decode of a picture with no stored size, the drawable's intrinsic size is saved into
 * the PictureInfo and the list is told, so it can resize the tile.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

/**
 * 瀑布流中的单个图片控件
 * 
 */
public class PictureWaterfallItemView extends PictureTabView implements PictureDataDispatcher.DataListener {

	/** Item 加载完成回调 */
	public interface ItemListener {
	}

	/** 图片信息 */
	private PictureInfo pictureInfo;
	/** Item 加载完成回调 */
	private ItemListener listener;
	/** 图片显示控件 */
	private ImageCodec_PictureView pictureView;
	/** 是否已得到图片宽高 */
	private boolean loaded = false;
	/** 当前环境上下文 */
	private Context context;
	/** 皮肤接口 */
	private PictureViewerSkinProvider skinProvider;
	/**
	 * Night filter: LightingColorFilter multiplies each RGB channel by 0x88/0xff (about 0.53) and
	 * adds nothing, so decoded pictures are dimmed.
	 */
	private static final ColorFilter nightColorFilter = new LightingColorFilter(0xff888888, 0x00000000);
	
	public PictureWaterfallItemView(Context context, ViewGroup.LayoutParams params) {
		super(context);
		this.context = context;

		setBackgroundColor(Color.BLACK);

		setLayoutParams(params);

		// If the factory returns no implementation, pictureView stays null and every later use of
		// it below is skipped or returns early.
		if (this.pictureView == null && ImageCodecFactory.getImageCodecViewImpl(context) != null) {
			ImageCodec_PictureView.Config config = new ImageCodec_PictureView.Config();
			config.supportAnimation = false;
			config.scaleType = ImageView.ScaleType.FIT_CENTER;
			config.canZoom = false;
			config.specifiedHeight = 480;
			config.specifiedWidth = 480;
			config.enableDownSampling = true;

			pictureView = ImageCodecFactory.getImageCodecViewImpl(context).createPictureView(config);
			pictureView.setBackgroundColor(Color.parseColor("#3a3a3a"));

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(pictureView, lp);
		}
	}

	/**
	 * 数据完成回调
	 *
	 * @param bytes 图片数据
	 */
	@Override
	public void onDataReceived(boolean success, int status, byte[] bytes, String msg) {
		// On failure only the error placeholder is shown; the PictureInfo load status is left
		// unchanged in this branch.
		if (!success) {
			setImageDrawableByResourceID(PictureViewerSkinProvider.ImageResID.IDR_NAV_PICTURE_ERROR);
		} else {
			// This branch is only reached with success true, so s is always SUCCESS.
			PictureInfo.LoadStatus s = success ? PictureInfo.LoadStatus.SUCCESS
					: PictureInfo.LoadStatus.FAILED;
			pictureInfo.setLoadStatus(s);
			if (pictureView == null)
				return;
			pictureView.setImageData(bytes, new ImageDecodeListener() {
				@Override
				public void onDecodeStarted() {
				}

				@Override
				public void onDecodeFailed() {
					showErrorImage();
				}

				@Override
				public void onDecodeFinished(ImageDrawable drawable) {
					if (pictureInfo != null && drawable != null) {
						// Placeholders use CENTER, so the decoded picture switches to CENTER_CROP
						// to fill the tile.
						pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 瀑布流

						applyNightFilter(drawable);

						// 第一次加载完成的时候更新width,height并且notify
						if (!loaded) {
							// Set before notifying so later decodes of the same picture do not
							// resize the tile again; setPictureInfo resets it for each new
							// picture.
							loaded = true;
							int w = drawable.getIntrinsicWidth();
							int h = drawable.getIntrinsicHeight();
							pictureInfo.setImageSize(w, h);
							// The listener is cast to GridItemListener, so any other ItemListener
							// implementation would throw ClassCastException here.
							if (listener != null) {  // 由 List 把图片的宽高反算到控件上
								((PictureWaterfallView.GridItemListener) listener).onLoaded(PictureWaterfallItemView.this, pictureInfo);
							}
						}
					}
				}
			});
		}
	}

	private void applyNightFilter(Drawable drawable) {
		// 设置夜间模型
		if(drawable != null && skinProvider != null && skinProvider.isEnableNightColorFilter()){
			drawable.setColorFilter(nightColorFilter);
		}
	}
	
	/**
	 * 回收内存
	 *
	 */
	@Override
	public void recycle() {
		// With no picture bound, recycle does nothing, not even clear the displayed image.
		if (pictureInfo != null) {
			pictureInfo.removeDataListener(PictureWaterfallItemView.this);
			pictureInfo = null;
			if (pictureView != null) {
				pictureView.setImageData(null, null);
				pictureView.setImageDrawable(null);
			}
		}
	}

	public PictureInfo getPictureInfo() {
		return this.pictureInfo;
	}

	/** 设置控件回调 */
	public void setListener(ItemListener listener) {
		this.listener = listener;
	}
	
	public void setPictureViewerSkinProvider(PictureViewerSkinProvider skinProvider){
		this.skinProvider = skinProvider;
	}

	/** 设置图片信息 */
	@Override
	public void setPictureInfo(PictureInfo pictureInfo) {
		// Rebinding the same instance is a no-op, so a reused tile does not restart an ongoing
		// load.
		if (this.pictureInfo == pictureInfo)
			return;

		// The old picture's load is cancelled and this tile unregistered, so late data for it
		// cannot reach a tile reused for another picture.
		if (this.pictureInfo != null) {
			this.pictureInfo.cancelLoad();
			this.pictureInfo.removeDataListener(PictureWaterfallItemView.this);
		}

		this.pictureInfo = pictureInfo;
		// Null only unbinds; the previously shown image stays in the view.
		if (pictureInfo == null)
			return;

		loaded = false;

		// 如果保存了图片的宽高就不需要再次通知 List 更新 Item 的大小了
		if (this.pictureInfo.getImageHeight() > 0 && this.pictureInfo.getImageWidth() > 0) {
			loaded = true;
		}

		// 显示加载中的图片
		setImageDrawableByResourceID(PictureViewerSkinProvider.ImageResID.IDR_NAV_PICTURE_LOADING);

		// 开始加载数据
		this.pictureInfo.addDataListener(PictureWaterfallItemView.this);
		// The listener is registered before the load starts, so a result that arrives immediately
		// is still delivered.
		this.pictureInfo.prepareLoad();
		this.pictureInfo.startLoad(-1, -1);
	}

	/** 根据图片资源ID,设置图片的BitMap */
	private void setImageDrawableByResourceID(PictureViewerSkinProvider.ImageResID imageResID) {
		if (pictureView == null)
			return;
		// skinProvider is dereferenced without a check, so setPictureViewerSkinProvider must be
		// called before setPictureInfo or a failed load when pictureView exists.
		Drawable drawable = skinProvider.getImageDrawable(imageResID);
		pictureView.setScaleType(ImageView.ScaleType.CENTER);
		pictureView.setImageDrawable(drawable);
	}
		
	/** 显示错误图 */
	private void showErrorImage( ) {
		setImageDrawableByResourceID(PictureViewerSkinProvider.ImageResID.IDR_NAV_PICTURE_ERROR);
	}
}
