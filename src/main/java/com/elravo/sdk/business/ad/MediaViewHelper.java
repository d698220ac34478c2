/*
 * Places an ad adapter's media view into a parent ViewGroup and decorates it with an overlay
 * (shake) view, slide style image, provider-supplied extra view and blurred background. show() is
 * the entry point: it tears down the previous render through destroy() when a media view is held,
 * asks the adapter for a new view, adds and binds it, then adds the decorations in a fixed order.
 * destroy() unbinds the adapter and removes the media view, blur view, overlay view and extra
 * view. The parent must be set, through the constructor or setParent(), before show(), because
 * every add goes through it.
 */
package com.elravo.sdk.business.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.INativeAdImageLayout;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.MediaViewInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.VideoAdAdapter;
import com.elravo.sdk.service.OverlayViewProvider;
import com.elravo.sdk.ui.BlurBackgroundView;
import com.elravo.sdk.util.ResUtils;

import java.util.Objects;

/**
 * 媒体视图渲染器，负责媒体视图的渲染、shakeView、slideView 等功能。
 */
public class MediaViewHelper {

    private static final String TAG = "MediaViewDecorator";
    @Nullable
    private VideoAdAdapter adapter;

    private ViewGroup mParent;
    @Nullable
    private View mediaView;
    @Nullable
    private View slideView;

    private View extraView;

    private BlurBackgroundView blurView;

    public MediaViewHelper(ViewGroup parent) {
        mParent = parent;
    }

    public MediaViewHelper() {
    }

    /**
     * Runs at most once while a blur view exists; it needs the slot's "enable_blur_bg" config to
     * equal 1 and mediaViewInfo.enableBlurBackground to be true.
     */
    private void addBlurBackground(@NonNull final VideoAdAdapter adapter, @Nullable final MediaViewInfo mediaViewInfo) {
        if (blurView != null) {
            return;
        }
        boolean supportBlurCPM = adapter.getAdTask().getAdContext().getConfig().getInt(adapter.getAdTask().getSlotKey(), "enable_blur_bg", 1) == 1;

        boolean enableBlurBackground = mediaViewInfo != null && mediaViewInfo.enableBlurBackground;
        if (!supportBlurCPM || !enableBlurBackground) {
            return;
        }
        blurView = new BlurBackgroundView(mediaViewInfo.mediaView.getContext(), adapter, mediaViewInfo.blurBackgroundBitmapOption);
        // Index 0 puts the blur behind every other child of mediaViewInfo.mediaView; note it goes
        // into that view, not into mParent.
        mediaViewInfo.mediaView.addView(blurView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * When there is no provider or it returns null, nothing is added and extraView stays null.
     */
    private void addExtraView(@NonNull final VideoAdAdapter adapter) {
        // 新插入前移除上次添加的 extraView
        removeExtraView();
        OverlayViewProvider provider = adapter.getAdAsset().getOverlayViewProvider();
        if (provider != null) {
            extraView = provider.createAdView(mParent.getContext(), adapter.getAdAsset());
            if (extraView != null) {
                mParent.addView(extraView);
            }
        }
    }

    /**
     * Acts only when both an adapter and a media view are held; show() sets the adapter after
     * adding the view, so a failed show leaves nothing to unbind.
     */
    private void unbindMediaView() {
        if (adapter != null && mediaView != null) {
            adapter.unbindMediaView(mediaView);
            adapter = null;
            ViewParent viewParent = mediaView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(mediaView);
            }
            mediaView = null;
        }
    }

    /**
     * 移除shakeView
     */
    private void removeOverlayView() {
        if (overlayView != null) {
            ViewParent viewParent = overlayView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(overlayView);
            }
            overlayView = null;
        }
    }

    /**
     * 摧毁 blurView
     */
    private void destroyBlurView() {
        if (blurView != null) {
            ViewParent viewParent = blurView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(blurView);
            }
            blurView.destroy();
            blurView = null;
        }
    }


    /**
     * Custom-video ads return early from show(), after the previous render has already been
     * destroyed.
     */
    private boolean isCustomVideoAd(AdnAdapter adapter) {
        // 带自定义视频的视频广告不在此渲染
        return adapter.getAdAsset().isVideo() && adapter.getAdAsset().getCustomizeVideo() != null;
    }

    /**
     * Middle slide style: drops the previous slide view, fetches the adapter's slide view, asks
     * the touch service to hide it if present, and draws a slide background image in mParent at
     * height ratio 0.67; the fetched slide view is not added to a parent here.
     */
    private void applySlideStyle() {
        if (adapter != null) {
            ISdkViewTouchService touchService = adapter.getAdAsset().getViewTouchService();
            if (touchService != null && touchService.isSlideStyleMiddle()) {
                removeSlideView();
                slideView = adapter.getSlideView();
                if (slideView != null) {
                    touchService.hideSlideViewIfNeed();
                }
                addShakeImage(mParent, "noah_hc_slide_bg", 0.67f);
            } else if (mParent != null && mParent.getRootView() != null) {
                // 隐藏 eagle 样式的滑动提示文字
                View view = mParent.getRootView().findViewById(ResUtils.getViewId("noah_slide_eagle_tv"));
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void removeSlideView() {
        if (slideView != null) {
            ViewParent viewParent = slideView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(slideView);
            }
            slideView = null;
        }
    }

    /**
     * 移除额外添加的view
     */
    private void removeExtraView() {
        if (extraView != null) {
            ViewParent viewParent = extraView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(extraView);
            }
            extraView = null;
        }
    }

    /**
     * Null adapter returns before anything is touched; a custom video ad or a null media view
     * returns after the old render is gone, leaving the parent empty of this helper's views.
     */
    public void show(VideoAdAdapter adapter, @Nullable MediaViewInfo mediaViewInfo) {
        if (adapter == null) {
            return;
        }

        // Destroying before the custom-video check clears the previous ad even when the new one is
        // not rendered here.
        if (this.mediaView != null) {
            //退出前先调用destroy方法，移除之前在做的操作。
            destroy();
        }
        if (isCustomVideoAd(adapter)) {
            return;
        }

        if (mediaViewInfo != null) {
            adapter.setMediaViewInfo(mediaViewInfo);
        }
        View mediaView = adapter.getMediaView();
        if (mediaView == null) {
            return;
        }

        adapter.getAdAsset().getCreateType();
        this.mediaView = mediaView;

        renderImageLayout(mediaView, adapter);
        // Layout params in order of precedence: mediaViewInfo's params, then the view's own, else
        // MATCH_PARENT centered FrameLayout params.
        ViewGroup.LayoutParams layoutParams = mediaViewInfo != null ? mediaViewInfo.mediaViewLayoutParams : null;

        if (layoutParams == null) {
            layoutParams = mediaView.getLayoutParams();
            if (layoutParams == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                layoutParams = params;
            }
        }
        mediaView.setLayoutParams(layoutParams);
        mParent.addView(mediaView);
        // Stored only once the view is in the parent, which keeps unbindMediaView's "both set"
        // condition meaningful.
        this.adapter = adapter;
        adapter.bindMediaView(mediaView);

        // Decorations are added after the media view, so they are layered above it in mParent.
        addOverlayView(adapter, mediaViewInfo != null ? mediaViewInfo.shakeLayoutParams : null);
        applySlideStyle();
        addExtraView(adapter);
        addBlurBackground(adapter, mediaViewInfo);
    }

    /**
     * Shake and slide images added through addShakeImage are not tracked here.
     */
    public void destroy() {
        unbindMediaView();
        destroyBlurView();
        // 移除shakeView
        removeOverlayView();
        // 移除额外view
        removeExtraView();
    }

    public void setParent(ViewGroup parent) {
        this.mParent = parent;
    }

    public View getCurrentView() {
        return mediaView;
    }

    @Nullable
    public ViewGroup getParent() {
        return mParent;
    }

    /**
     * Holds the adapter's shake view while it sits in mParent.
     */
    private View overlayView;

    /**
     * Writes the overlay's own width and height into the passed params object, keeping its gravity
     * and margins; with no params a centered WRAP_CONTENT FrameLayout params is used.
     */
    private void addOverlayView(@NonNull final VideoAdAdapter adapter, ViewGroup.LayoutParams layoutParams) {
        //移除之前的shakeView
        removeOverlayView();

        overlayView = adapter.getShakeView();
        if (overlayView != null) {
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            if (overlayView.getLayoutParams() != null) {
                layoutParams.width = overlayView.getLayoutParams().width;
                layoutParams.height = overlayView.getLayoutParams().height;
            }
            mParent.addView(overlayView, layoutParams);
            addShakeView(adapter);
        }
    }

    /**
     * Only shake style 1 gets the image; it goes into the child tagged 604 when found, otherwise
     * mParent, at height ratio 0.8.
     */
    private void addShakeView(@NonNull VideoAdAdapter adapter) {
        if (adapter.getAdAsset().getShakeStyle() == 1) {
            ViewGroup interactContainer = (ViewGroup) mParent.findViewWithTag(604);
            Objects.toString(interactContainer);
            addShakeImage(interactContainer == null ? mParent : interactContainer, "noah_hc_shake_bg", 0.8f);
        }
    }

    /**
     * Deferred to the next global layout so the parent's size is known; width is half the shorter
     * side, for example a 1080x600 parent gives 300x240 at ratio 0.8. The listener removes itself
     * after adding once, but stays registered if an exception is thrown before that and tries
     * again on the next layout. The image is tagged with its resource name.
     */
    private void addShakeImage(ViewGroup parentView, String resName, float heightRatio) {
        if (parentView == null || !parentView.getViewTreeObserver().isAlive()) {
            return;
        }
        ViewTreeObserver vto = parentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int currentWidth = (int) ((parentView.getWidth() > parentView.getHeight() ?
                            parentView.getHeight() : parentView.getWidth()) * 0.5);
                    FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(currentWidth, (int) (currentWidth * heightRatio), Gravity.CENTER);
                    ImageView imgShowView = new ImageView(parentView.getContext());
                    imgShowView.setImageResource(ResUtils.getDrawableId(resName));
                    imgShowView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgShowView.setTag(resName);
                    parentView.addView(imgShowView, imgParams);

                    if (parentView.getViewTreeObserver().isAlive()) {
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (Exception exception) {
                    RunLog.e(TAG, "addShakeViewAdjustParent error", exception);
                }
            }
        });
    }


    /**
     * 渲染图片比例。
     */
    public static void renderImageLayout(@Nullable View layoutView, AdnAdapter renderAdapter) {
        if (layoutView instanceof INativeAdImageLayout) {
            final INativeAdImageLayout imageLayout = (INativeAdImageLayout) layoutView;
            int assetsType = renderAdapter.getAdAsset().getTemplateId();
            int adSize = renderAdapter.getAdAsset().getCreateType();
            double verticalTypeDisplayRate = 0;

            if (adSize == 9 || adSize == 5) {
                verticalTypeDisplayRate = renderAdapter.getAdTask().getRequestInfo().verticalTypeDisplayRate;
            }
            MediaViewInfo mediaViewInfo = renderAdapter instanceof VideoAdAdapter ? ((VideoAdAdapter) renderAdapter).getMediaViewInfo() : null;
            imageLayout.render(verticalTypeDisplayRate, adSize, assetsType, mediaViewInfo != null ? mediaViewInfo.extImageBitmapOption : null);
        }
    }

}
