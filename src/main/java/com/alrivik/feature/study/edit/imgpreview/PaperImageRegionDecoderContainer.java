/*
 * One paper page is shown in a subsampling scale image view inside a TargetViewParent, with an
 * ImageView for a compare bitmap and a tool container stacked above it. loadPage resolves the
 * page's cache path and sets the image; once the view reports ready, it records the fit scale,
 * hands the on-screen image bounds to the tool container and reports success. A highlight guide
 * starts only when the image is ready, measured and at fit scale, using an animation view created
 * on demand that resetHighlight tears down. updatePage decodes the visible part of the source file
 * in the background and swaps it in, and refresh swaps back and recycles that bitmap.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.contour.ContourResult;
import app.image2.ImageUtils2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.FilterConfigCmsModel;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.animation.MaskHighLightAnimationView;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.ReflectiveFactory;
import com.alrivik.feature.study.result.imagebg.region.SkiaImageDecoder;
import com.alrivik.feature.study.result.imagebg.region.SkiaImageRegionDecoder;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.IOException;
import java.util.HashMap;

class PaperImageRegionDecoderContainer extends AbsPaperImageViewContainer {


    private final ImageView compareImageView;
    @NonNull
    private final SubsamplingScaleImageView scaleImageView;
    private TargetViewParent targetViewParent;
    private final ImagePreviewToolContianer toolContainer;
    /**
     * Set by updatePage and cleared by refresh. The background decode checks it on the UI thread,
     * so a refresh that lands first gets the decoded bitmap recycled instead of shown.
     */
    private boolean compareRequested;
    private boolean imageReady;
    /**
     * True while compareImageView stands in for the scale view; it stops new decodes and highlight
     * requests.
     */
    private boolean compareShown;
    /**
     * Updated from scale-change callbacks; containsItem compares it to fitScale to allow a
     * highlight only when the page is not zoomed.
     */
    private float currentScale = 0;
    /**
     * A request waits here until every start condition holds; activeHighlight keeps the one that
     * was set up, and resetHighlight clears both.
     */
    private ContourResult pendingHighlight;
    /**
     * Path of the image now set on the scale view; a highlight is used only when its image path
     * equals this.
     */
    private String cachePath;
    private MaskHighLightAnimationView highlightView;

    private ContourResult activeHighlight;

    /**
     * 当满足高亮条件的时候尝试开启高亮显示。
     * 如果满足条件的话，create highlight 动画View，并在显示后撤掉scaleImageView
     *
     * @return 是否成功尝试开启动画。
     */
    private boolean checkStartHighLightGuideAnimator() {
        // Called from containsItem, the image-ready listener and layout changes, so whichever
        // comes last starts the animation. The pending request is taken before the path check, so
        // a result for a different image is dropped rather than retried.
        if (imageReady && fitScale != 0 && scaleImageView.getMeasuredWidth() != 0 && pendingHighlight != null) {
            ContourResult result = pendingHighlight;
            pendingHighlight = null;
            if (TextUtils.equals(result.getImagePath(), cachePath)) {
                int[] size = new int[2];
                size[0] = scaleImageView.getMeasuredWidth();
                size[1] = scaleImageView.getMeasuredHeight();
                activeHighlight = result;
                // Created once and reused until resetHighlight drops it; added last, it draws
                // above the tool container.
                if (highlightView == null) {
                    highlightView = new MaskHighLightAnimationView(getContext(), 0, ThreadManager.getWorkExecutor());
                    highlightView.setAnimatorListener(new DecoderAnimationListener(this));
                    addView(highlightView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                highlightView.setHighlight(result.getImagePath(), result.getContours(), result.getBoundingBox());
                highlightView.setOnAnimationStep(new HighlightAnimationEndListener(this, result));
                // On TRUE a stat event is sent off the UI thread; on any other value the teardown
                // is posted to the UI thread.
                highlightView.prepareAsync(size, aBoolean -> {
                    if (aBoolean == Boolean.TRUE) {
                        int type = result.getImageType();
                        HashMap<String, String> stats = viewModel.getEditContext().buildStatParams();
                        StatEvent animationTriggerEvent = EditStatHelper.exportChangeFilename;
                        animationTriggerEvent = StatEvent.create("page_visual_preview", "animation_guide_trigger", SpmUtils.joinWithDots("visual", "preview", "animation_guide", "trigger"));
                        // Type 1024 is sent as "handwrite" and 64 as "watermark"; any other type
                        // is sent as its number, e.g. 8 becomes "8".
                        if (type == 1024) {
                            stats.put("query", "handwrite");
                        } else if (type == 64) {
                            stats.put("query", "watermark");
                        } else {
                            stats.put("query", type + "");
                        }
                        StatEvent finalAnimationTriggerEvent = animationTriggerEvent;
                        ThreadManager.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                StatAgent.onEvent(finalAnimationTriggerEvent, stats);
                            }
                        });
                    } else {
                        post(() -> resetHighlight());
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the container's lock with showHighlightView. With nothing pending or active it
     * returns false without touching views. It returns true only when an animation view existed;
     * that view is hidden, the scale view restored, and release is posted so it runs after the
     * current UI work.
     */
    private synchronized boolean resetHighlight() {
        if (activeHighlight == null && pendingHighlight == null) {
            return false;
        }
        activeHighlight = null;
        pendingHighlight = null;
        if (highlightView != null) {
            scaleImageView.setVisibility(VISIBLE);
            highlightView.setVisibility(GONE);
            MaskHighLightAnimationView tmp = highlightView;
            highlightView = null;
            post(tmp::release);
            return true;
        }
        return false;
    }

    private float fitScale = 0;
    private final CyleRioViewModel viewModel;

    public static void onHighlightAnimationStep(PaperImageRegionDecoderContainer container, ContourResult result) {
        container.viewModel.getHighlightGuideType().postData(result.getImageType());
    }

    /**
     * INVISIBLE rather than GONE keeps the scale view's size and layout while the overlay shows;
     * the lock keeps this from racing a teardown.
     */
    static void showHighlightView(PaperImageRegionDecoderContainer container) {
        synchronized (container) {
            MaskHighLightAnimationView view = container.highlightView;
            if (view != null) {
                view.setVisibility(VISIBLE);
                container.scaleImageView.setVisibility(INVISIBLE);
            }
        }
    }

    static boolean tryResetHighlight(PaperImageRegionDecoderContainer container) {
        return container.resetHighlight();
    }

    @Override
    public void release() {
        // The guide type goes back to -1 only when a view was really removed.
        if (resetHighlight()) {
            viewModel.getHighlightGuideType().setData(-1);
        }
    }

    @Override
    public void setCompareMode(boolean compareMode) {
        if (compareMode) {
            toolContainer.setVisibility(VISIBLE);
        } else {
            toolContainer.setVisibility(GONE);
        }
    }

    @Override
    public void resetZoom() {
        toolContainer.resetZoom();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scaleImageView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scaleImageView.canScrollVertically(direction);
    }

    @Override
    public void refresh() {
        // Cleared first so a decode still in flight is recycled when it arrives. The bitmap is
        // detached from the ImageView before recycling so the view never draws a recycled bitmap.
        compareRequested = false;
        if (!compareShown) {
            return;
        }
        compareShown = false;
        scaleImageView.setVisibility(VISIBLE);
        compareImageView.setVisibility(INVISIBLE);
        if (compareImageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) compareImageView.getDrawable()).getBitmap();
            compareImageView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public boolean containsItem(ContourResult result) {
        // Accepted when compare is not shown and the image is either still loading, which queues
        // it, or at exactly fitScale. A queued request returns false now but can still start from
        // the ready listener or a layout change.
        if (!compareShown && (!imageReady || currentScale == fitScale)) {
            pendingHighlight = result;
            return checkStartHighLightGuideAnimator();
        }
        return false;
    }

    @Override
    public void releaseModel(PagePreviewViewModel<?> imageViewModel) {
        // Both ids are cleared so the next loadPage with the same path loads it again.
        scaleImageView.reset(true);
        imageId = null;
        imageKey = null;
    }

    static void setCurrentScale(PaperImageRegionDecoderContainer container, float currentScale) {
        container.currentScale = currentScale;
    }

    @Override
    public void loadPage(PaperImage page, @NonNull PagePreviewViewModel imageViewModel, StatefulPageView.State state, ValueCallback<Boolean> onLoadResult) {
        // imageId is the path last handed to the view, and imageKey a path being resolved. A match
        // reports true at once, even before the ready listener has fired.
        if (TextUtils.equals(imageId, page.getFilePath())) {
            if (onLoadResult != null) {
                onLoadResult.onReceiveValue(true);
            }
            return;
        } else if (TextUtils.equals(imageKey, page.getFilePath())) {
            if (onLoadResult != null) {
                onLoadResult.onReceiveValue(true);
            }
            return;
        } else {
            imageKey = page.getFilePath();
        }
        // An empty cache path reports failure. In that case neither id keeps the path, so a
        // repeat call with this page tries to load it again.
        String cachePath = CyleRioUtils.resolveCacheText(page.getFilePath());
        if (TextUtils.isEmpty(cachePath)) {
            imageKey = null;
            if (onLoadResult != null) {
                onLoadResult.onReceiveValue(false);
            }
            return;
        } else {
            // The ready flag is reset so highlight checks wait for the new image, and the tool
            // container stays hidden until bounds are known.
            imageReady = false;
            this.cachePath = cachePath;
            ImageSource imageSource = ImageSource.fromPath(cachePath);
            scaleImageView.setImage(imageSource);
            toolContainer.setVisibility(INVISIBLE);
            // The !imageReady guard makes this run once per load. fitScale is the scale right
            // after loading. Mapping (0,0,w,h) through the display matrix gives on-screen bounds,
            // e.g. 1000x2000 at scale 0.5 with an x offset of 50 gives (50,0)-(550,1000).
            scaleImageView.setImageReadyListener((width, height) -> {
                if (scaleImageView.isReady() && !imageReady) {
                    setCurrentScale(PaperImageRegionDecoderContainer.this, fitScale = scaleImageView.getScale());
                    Matrix matrix = new Matrix();
                    scaleImageView.getDisplayMatrix(matrix);
                    RectF bound = new RectF(0, 0, width, height);
                    matrix.mapRect(bound);
                    toolContainer.setBounds(bound);
                    imageReady = true;
                    if (onLoadResult != null) {
                        onLoadResult.onReceiveValue(true);
                    }
                    checkStartHighLightGuideAnimator();
                }
            });
        }
        // Once the image is handed off, the path moves from the in-progress key to the loaded id.
        imageId = page.getFilePath();
        imageKey = null;
    }

    @Override
    public Matrix getActualMatrix() {
        return scaleImageView.getImageMatrix();
    }

    @Override
    public void clearSelection() {
        toolContainer.resetZoom();
    }

    public PaperImageRegionDecoderContainer(@NonNull Context context, CyleRioViewModel viewModel) {
        super(context);
        targetViewParent = new TargetViewParent(context);
        scaleImageView = new SubsamplingScaleImageView(context);
        LayoutParams lp = new LayoutParams(-1, -1);
        // Skia decoders in ARGB_8888 are used only when the config flag asks for them; otherwise
        // the view's own decoders stay.
        if (FilterConfigCmsModel.useSkiaDecoder()) {
            scaleImageView.setBitmapDecoderFactory(new ReflectiveFactory<>(SkiaImageDecoder.class, Bitmap.Config.ARGB_8888));
            scaleImageView.setRegionDecoderFactory(new ReflectiveFactory<>(SkiaImageRegionDecoder.class, Bitmap.Config.ARGB_8888));
        }
        this.viewModel = viewModel;
        scaleImageView.setMinimumScaleType(6);
        scaleImageView.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                setCurrentScale(PaperImageRegionDecoderContainer.this, newScale);
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {

            }
        });
        // Covers a highlight request that arrived before the view had its first width.
        scaleImageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (scaleImageView.getMeasuredWidth() > 0) {
                checkStartHighLightGuideAnimator();
            }
        });
        // Child order sets drawing order: scale view at the bottom, then the compare image, then
        // the tool container.
        targetViewParent.addView(scaleImageView);
        addView(targetViewParent, lp);
        //给图片添加对比显示效果图
        compareImageView = new ImageView(context);
        compareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(compareImageView, lp);
        lp = new LayoutParams(-1, -1);
        toolContainer = new ImagePreviewToolContianer(context, viewModel);
        this.addView(toolContainer, lp);
    }

    /**
     * 显示当前可见区域对应的原图，用于对比效果
     *
     * @param pageModel 页面数据
     * @param rotate    额外旋转角度
     */
    @Override
    public void updatePage(PaperImage pageModel, int rotate) {
        // A repeat call while compare is shown only re-marks the request.
        if (!scaleImageView.isReady()) {
            return;
        }
        compareRequested = true;
        if (compareShown) {
            return;
        }
        int bitmapWidth = scaleImageView.getSWidth();
        int bitmapHeight = scaleImageView.getSHeight();
        int viewWidth = scaleImageView.getWidth();
        Rect visibleRectAbs = new Rect();
        scaleImageView.visibleFileRect(visibleRectAbs);
        RectF rectF = new RectF();
        // The visible source rect becomes fractions of the source size so it can be applied to the
        // preview file, whose pixel size can differ. Example: (0,500)-(1000,1500) in a 1000x2000
        // source gives (0,0.25)-(1,0.75).
        if (visibleRectAbs.width() != 0 && visibleRectAbs.height() != 0) {
            rectF.set(
                    visibleRectAbs.left * 1.0f / bitmapWidth,
                    visibleRectAbs.top * 1.0f / bitmapHeight,
                    visibleRectAbs.right * 1.0f / bitmapWidth,
                    visibleRectAbs.bottom * 1.0f / bitmapHeight
            );
            String previewImagePath = CacheItem.resolvePath(pageModel.getFilePath());
            if (TextUtils.isEmpty(previewImagePath)) {
                return;
            }
            // EXIF rotation plus the extra angle; the fractions are rotated only when the total is
            // non-zero.
            int angle = ImageUtils2.getExifRotation(previewImagePath);
            angle += rotate;
            if (angle != 0) {
                rectF = ImageUtils2.rotateRectF(rectF, angle);
            }
            RectF finalRect = rectF;
            int finalAngle = angle;
            ThreadManager.runOnBackground(() -> {
                try {
                    //读取Bitmap的size大小；

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the file's size without pixels, and a zero size
                    // ends the task with nothing shown.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(previewImagePath, options);
                    if (options.outWidth == 0 || options.outHeight == 0) {
                        return;
                    }
                    Rect rect = new Rect();
                    // Floor and ceil widen to whole pixels and clamp to the file, e.g. 0.25 to
                    // 0.75 of a 4000-pixel height gives 1000 to 3000.
                    rect.set((int) Math.max(0, Math.floor(finalRect.left * (float) options.outWidth)),
                            (int) Math.max(0, Math.floor(finalRect.top * (float) options.outHeight)),
                            (int) Math.min(options.outWidth, Math.ceil(finalRect.right * (float) options.outWidth)),
                            (int) Math.min(options.outHeight, Math.ceil(finalRect.bottom * (float) options.outHeight)));
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(previewImagePath, false);
                    options.inJustDecodeBounds = false;
                    // Integer ratio of region width to view width, e.g. 3000 over 1080 gives 2. A
                    // region narrower than the view gives 0, which BitmapFactory treats as 1.
                    options.inSampleSize = rect.width() / viewWidth;
                    Bitmap bitmap;
                    try {
                        bitmap = decoder.decodeRegion(new Rect(rect), options);
                    } finally {
                        // Recycled in finally so the decoder is freed even if decodeRegion throws.
                        decoder.recycle();
                    }
                    if (finalAngle != 0) {
                        bitmap = ImageUtils2.rotateBitmap(bitmap, finalAngle);
                    }
                    Bitmap finalBitmap = bitmap;
                    // Checked on the UI thread because refresh may have run while decoding.
                    post(() -> {
                        if (compareRequested) {
                            compareShown = true;
                            scaleImageView.setVisibility(INVISIBLE);
                            compareImageView.setImageBitmap(finalBitmap);
                            compareImageView.setVisibility(VISIBLE);
                        } else if (finalBitmap != null) {
                            finalBitmap.recycle();
                        }
                    });
                } catch (IOException e) {
                    // On an IOException nothing is shown and compareShown stays false, so a later
                    // updatePage tries again.
                    Logger2.d();
                }
            });
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setCompareButtonEnable(boolean enable) {
        // Posted so the button change runs on the tool container's UI queue.
        if (enable) {
            toolContainer.post(() -> ImagePreviewToolContianer.enableCompareButton(toolContainer));
        } else {
            toolContainer.post(() -> ImagePreviewToolContianer.disableCompareButton(toolContainer));
        }
    }


    @Override
    public SubsamplingScaleImageView getActualView() {
        return this.scaleImageView;
    }

    @Override
    public TargetViewParent getTargetViewParent() {
        return targetViewParent;
    }
}
