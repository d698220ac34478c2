/*
 * Builds the long-image crop screen: a preview, a scaled view and a crop overlay over one image
 * file, plus cancel, reset and submit controls and a loading mask. Shared state lives in
 * CropViewModel (reset availability, loading flag, crop result and close event), observed on the
 * presenter's view lifecycle. On submit the chosen segment is decoded on a worker and posted as
 * the crop result. Either the original path or a saved bitmap's path then goes to the preview
 * presenter before the close event fires. Static accessors let helper classes in this package
 * reach the window's private state.
 */
package com.alrivik.feature.study.main.detector.image.longcrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.detector.image.longcrop.widget.LongImageCropView;
import com.alrivik.feature.study.main.detector.image.longcrop.widget.LongImagePreviewView;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewPresenter;
import com.alrivik.feature.study.main.detector.image.preview.LongImageStat;
import com.alrivik.feature.study.main.detector.image.preview.PresenterHolder;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;

import java.util.HashMap;

import longimagecrop.CropCallbackListener;
import longimagecrop.CropPresenter;
import crop.CropRequest;
import crop.CropSource;
import longimagecrop.CropViewModel;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

@SuppressLint("ViewConstructor")
public class LongImageCropWindow extends AbsWindow implements PageIdentity {

    private LongImageCropView mCropView;
    private final CropRequest mRequest;
    private final CropViewModel mViewModel;
    private CameraLoadingView mCameraLoadingView;

    public LongImageCropWindow(Activity activity, CropViewModel viewModel, CropRequest request, CropPresenter presenter) {
        super(activity);
        setWindowNickName("long_image_crop");
        setEnableSwipeGesture(false);

        // One color is used for the background, the status bar and the navigation bar, so the
        // screen edges match.
        int topColor = 0xFFF2F3F7;
        setBackgroundColor(topColor);
        mStatusBarParam.setStatusBarColor(topColor);
        setWindowStatusBarMode(0);
        NavigationBarManager.getInstance().applyNavBarStyle(activity, topColor, NaviBarIconMode.DARK);
        LifecycleDispatcher viewLifecycleManager = presenter.getViewLifecycle();
        mViewModel = viewModel;
        mRequest = request;
        presenter.getViewLifecycle().addListener(new BarStateListener() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onResume() {

            }

            // The navigation bar style set above is restored only when the presenter's view
            // lifecycle reports destroy.
            @Override
            public void onDestroy() {
                NavigationBarManager.getInstance().restoreNavigationBar(activity);
            }

            @Override
            public void onPause() {

            }
        });
        View contentView = View.inflate(activity, R.layout.layout_long_image_crop, null);
        View iconCancel = contentView.findViewById(R.id.iv_cancel);
        View iconSubmit = contentView.findViewById(R.id.iv_submit);
        View iconResetLayout = contentView.findViewById(R.id.ll_reset);
        ImageView iconReset = contentView.findViewById(R.id.iv_reset);
        TextView tvCropReset = contentView.findViewById(R.id.tv_reset);
        View llCropTipTop = contentView.findViewById(R.id.ll_top_crop_tip);
        View llCropTipBottom = contentView.findViewById(R.id.ll_bottom_crop_tip);
        // Cancel only fires the close event. The stat goes to a worker thread so the click returns
        // at once.
        iconCancel.setOnClickListener(v -> {
            viewModel.getCloseEvent().setEvent(null);
            ThreadManager.execute(() -> LongImageStat.statCutClick(request.getStatInfo(), "back"));
        });

        // Boolean.TRUE.equals maps a null value to disabled. The text is black at 86 percent alpha
        // when enabled and 40 percent when disabled.
        viewModel.getResetEnabled().observe(viewLifecycleManager, enable -> {
            iconResetLayout.setEnabled(Boolean.TRUE.equals(enable));
            iconResetLayout.setClickable(Boolean.TRUE.equals(enable));
            iconReset.setImageResource(Boolean.TRUE.equals(enable) ? R.drawable.ic_reset_enable : R.drawable.ic_reset_unable);
            tvCropReset.setTextColor(ColorUtil.withAlpha(Boolean.TRUE.equals(enable) ? 0.86f : 0.4f, Color.BLACK));
        });

        LongImagePreviewView ivLongImage = contentView.findViewById(R.id.iv_long_image);
        ivLongImage.setImage(request.getImagePath());
        // Both image views show the same path with touch off, so only the crop view handles
        // gestures.
        ivLongImage.setTouchEnable(false);

        SubsamplingScaleImageView ivScaleView = contentView.findViewById(R.id.iv_scale_view);
        ivScaleView.setImage(ImageSource.c(request.getImagePath()));
        ivScaleView.setMinimumScaleType(5);
        ivScaleView.setTouchEnable(false);
        mCropView = contentView.findViewById(R.id.iv_crop_view);

        // 更新crop view，只host view被加载出来才能调用
        ivLongImage.post(() -> {
            // inJustDecodeBounds reads only the file's pixel width and height, without allocating
            // a bitmap. Those sizes and the laid-out view size set the crop view's ratio before
            // the request's initial offsets are applied.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(request.getImagePath(), options);
            mCropView.updateRatio(ivLongImage.getWidth(), ivLongImage.getHeight(),
                    options.outWidth, options.outHeight);
            mCropView.setOffsets(request.getTopOffset(), request.getBottomOffset());
        });
        // The callback listener gets the preview so crop moves can update its visible region. The
        // drag handler gets both tip views.
        mCropView.setCropCallbackListener(new CropCallbackListener(this, ivLongImage));
        mCropView.setCropDragListener(new CropDragHandler(this, ivLongImage, llCropTipTop, llCropTipBottom));

        iconResetLayout.setOnClickListener(v -> {
            // Reset puts the crop view back and disables the button until dispatchPreviewUpdate
            // sets reset-enabled true again.
            mCropView.reset();
            viewModel.getResetEnabled().setValue(false);
            ThreadManager.execute(() -> LongImageStat.statCutClick(request.getStatInfo(), "restore"));
        });

        iconSubmit.setOnClickListener(v -> {
            // The ratios are read on the main thread before the worker starts. The mask shows only
            // when something is cropped, so a submit with both ratios zero runs without the
            // loading mask.
            float topOffset = mCropView.getTopOffsetRatio();
            float bottomOffset = mCropView.getBottomOffsetRatio();
            if (topOffset != 0 || bottomOffset != 0) {
                viewModel.getLoading().setValue(true);
            }
            ThreadManager.execute(() -> {
                Bitmap bitmap = ivLongImage.decodeSegment(topOffset, bottomOffset);
                // postEvent is used because this runs on a worker thread.
                viewModel.getCropResult().postEvent(bitmap);
                LongImageStat.statCutClick(request.getStatInfo(), "complete");
            });
        });

        getLayerContainer().addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCameraLoadingView = new CameraLoadingView(activity);
        mCameraLoadingView.setVisibility(GONE);
        mCameraLoadingView.setLoadingText(ResourceUtil.getString(R.string.LongImageCropWindow_55aa91ed));
        mCameraLoadingView.setMaskColor(0xB3FFFFFF);
        getLayerContainer().addView(mCameraLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewModel.getLoading().observe(viewLifecycleManager, handling -> {
            if (Boolean.TRUE.equals(handling)) {
                mCameraLoadingView.show();
            } else {
                mCameraLoadingView.hide();
            }
        });
        ThreadManager.execute(() -> {
            HashMap<String, String> statParams = LongImageStat.buildStatParams(request.getStatInfo());
            StatAgent.onEvent(StatEvent.create("page_visual_webphoto", "longpic_cut_show",
                    SpmUtils.build("visual", "webphoto", "longpic_cut", "show"), "visual"), statParams);
        });

        // Without a crop source the result is ignored. A null bitmap sends the unchanged image
        // path and the current offsets to the preview presenter and closes at once. Otherwise the
        // bitmap is saved on a worker, and SaveCropTask is posted through ThreadManager.post to
        // finish.
        viewModel.getCropResult().observeEvent(presenter.getViewLifecycle(), bitmap -> {
            CropSource source = request.getCropSource();
            if (source == null) {
                return;
            }
            // The offsets are captured here, so the worker and SaveCropTask use the values from
            // when the result arrived, not later crop view state.
            float top = mCropView.getTopOffset();
            float bottom = mCropView.getBottomOffset();
            if (bitmap == null) {
                // The crop source must be a PresenterHolder. Its presenter receives the path and
                // the offsets.
                LongImagePreviewPresenter.updateImageUrl(((PresenterHolder) request.getCropSource()).presenter, request.getImagePath(), top, bottom);
                viewModel.getCloseEvent().setEvent(null);
            } else {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        String newFilePath = presenter.saveBitmap(bitmap);
                        ThreadManager.post(2, new SaveCropTask(LongImageCropWindow.this, newFilePath, top, bottom));
                    }
                });
            }
        });
    }

    /**
     * Applies a new crop region to the preview's visible region. It posts reset-enabled true only
     * when the value is not already true, so repeated moves queue no redundant posts. postValue
     * lets callers off the main thread use this method.
     */
    public static void dispatchPreviewUpdate(LongImageCropWindow window, LongImagePreviewView ivPreviewImage, float topOffset, float bottomOffset, float previewRatio) {
        ivPreviewImage.setVisibleRegion(topOffset, bottomOffset, previewRatio);
        CropViewModel viewModel = window.mViewModel;
        if (!Boolean.TRUE.equals(viewModel.getResetEnabled().getValue())) {
            viewModel.getResetEnabled().postValue(true);
        }
    }

    /**
     * These package-level accessors give SaveCropTask, CropDragHandler and TrackCropActionTask the
     * request, crop view and view model.
     */
    static CropRequest getRequest(LongImageCropWindow window) {
        return window.mRequest;
    }

    static LongImageCropView getCropView(LongImageCropWindow window) {
        return window.mCropView;
    }

    static CropViewModel getViewModel(LongImageCropWindow window) {
        return window.mViewModel;
    }

    /**
     * The fixed SPM and page name identify this window in page stats.
     */
    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public String getPageName() {
        return "page_long_image_crop";
    }
}
