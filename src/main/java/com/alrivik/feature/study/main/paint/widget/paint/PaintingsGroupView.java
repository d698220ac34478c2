/*
 * Hosts the paint-to-erase editor: a background layer with the decoded image, a foreground layer
 * with mask paths, and a magnifier, all sharing one ImageTransform that the gesture handler
 * updates. loadOriginBitmap decodes an image on a worker thread, then fits it to the view through
 * computeFitMatrix and updateMatrix. Gesture callbacks add, select or remove paths on the
 * foreground layer. redo() moves the last paths from the foreground into redoList and undo() puts
 * them back; each change publishes hint, path-count and list-count values to the PaintViewModel.
 * bindData must run before any callback that reads the view model.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.animation.AnimationListener;

import app.functions.BooleanCallback;

import app.eraser.stats.EraserStatHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;

import gesture4.ImageGestureHandler;
import gesture4.ImageTransform;
import gesture4.PaintPath;

import io.reactivex.Observable;

import app.scan3.PaperPathCollection;
import app.scan3.ScanTaskBuilder;

import statdef.SpmBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class PaintingsGroupView extends FrameLayout implements PaintCanvasMetrics,
        ImageGestureHandler.ImageGestureListener, MagnifyingGlassView.ScaleProvider {
    private PaintViewModel viewModel;
    private ScanTaskBuilder pageInfo;
    private BackgroundView backgroundView;
    private ForegroundPaintView foregroundView;
    private ImageTransform matrixBean;
    private @Nullable
    Bitmap currentBitmap;
    private ImageGestureHandler touchHandler;
    private GlassViewShadowLayout glassLayout;
    /**
     * True while the magnifier sits at the start edge; onTransformChanged flips it when the finger
     * reaches the magnifier's corner.
     */
    private boolean glassOnLeft = true;
    /**
     * These two hold the fitted image's shown width and height (entries 3 and 4 of
     * computeFitMatrix), not a center point.
     */
    private float centerWidth = 0;
    private float centerHeight = 0;

    private Disposable bitmapDisposable;
    private final CompositeDisposable loadDisposables = new CompositeDisposable();
    /**
     * Holds paths that redo() and setAllSelected(false) took out of the foreground layer; undo()
     * pops them back from the end.
     */
    private final List<PaintPath> redoList = new ArrayList<>();
    /**
     * Bound to the main looper; it only carries the delayed hide of the stroke-width preview.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int defaultStrokeSize = DimenUtil.dpToPx(21);
    /**
     * Width of the preview circle drawn in dispatchDraw; null means no preview is shown.
     */
    private Integer strokeWidth;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean painting = false;

    /**
     * A single thread, so bitmap decodes run one at a time in the order they were requested.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Makes the done signal in updateMatrix fire only for the first successful fit.
     */
    private boolean scaleInitialized = false;

    public PaintingsGroupView(@NonNull final Context context) {
        super(context);
        initViews(context);
    }

    public PaintingsGroupView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaintingsGroupView(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Counts object paths once per distinct object id and every other path on its own. Example:
     * paths with ids A, A, B plus two plain paths give 2 + 2 = 4.
     */
    private int getRedoPathSize() {
        final Set<String> ids = new HashSet<>();
        int all = 0;
        for (PaintPath path : redoList) {
            if (path.isObjectPath()) {
                ids.add(path.getObjectId());
            } else {
                all++;
            }
        }
        return ids.size() + all;
    }

    /**
     * A FileCache gives its file path and a SmartImageCache gives getPath2(). Any other item,
     * including null (instanceof is false for null), gives an empty string.
     */
    public static String getCacheContent(CacheItem item) {
        if (item instanceof CacheItem.FileCache) {
            return ((CacheItem.FileCache) item).getFilePath();
        } else if (item instanceof CacheItem.SmartImageCache) {
            return ((CacheItem.SmartImageCache) item).getPath2();
        }
        return "";
    }

    public static String getCacheContentById(String localId) {
        final CacheItem item = CacheManager.getInstance().getCacher().getItem(localId);
        return getCacheContent(item);
    }

    /**
     * Children are added in drawing order: image at the bottom, mask paths above it, magnifier on
     * top. All three share one ImageTransform, so a gesture that changes it moves every layer
     * together.
     */
    public void initViews(@NonNull final Context context) {
        setWillNotDraw(false);
        foregroundView = new ForegroundPaintView(context);
        backgroundView = new BackgroundView(context);
        glassLayout = new GlassViewShadowLayout(context);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The 144dp magnifier size must match the 144dp corner test in onTransformChanged.
        addView(glassLayout, DimenUtil.dpToPx(144), DimenUtil.dpToPx(144));
        glassLayout.setVisibility(View.GONE);
        touchHandler = new ImageGestureHandler(getContext(), this);
        touchHandler.setListener(this);
        matrixBean = new ImageTransform();
        backgroundView.setTransform(matrixBean);
        foregroundView.setTransform(matrixBean);
        touchHandler.setTransform(matrixBean);
        // The magnifier gets both layers as ViewDrawListener, so it can call draw(Canvas) on each
        // of them.
        final ArrayList<ViewDrawListener> listenerList = new ArrayList<>();
        listenerList.add(backgroundView);
        listenerList.add(foregroundView);
        glassLayout.setViewDrawListenerList(listenerList);
        glassLayout.setTouchSource(touchHandler);
        glassLayout.setOnMagnifyScaleValueListener(this);
        foregroundView.setTouchTracker(touchHandler);
    }

    public Bitmap getStubMaskBitmap() {
        return foregroundView.getStubMaskBitmap();
    }

    public Bitmap getPaintMaskBitmap() {
        return foregroundView.getPaintMaskBitmap();
    }

    public void bindData(@NonNull final ScanTaskBuilder pageInfo, @NonNull PaintViewModel viewModel) {
        this.viewModel = viewModel;
        this.pageInfo = pageInfo;
    }

    /**
     * 返回 {缩放比例, 水平偏移, 垂直偏移, 显示宽度, 显示高度}
     */
    public float[] computeFitMatrix(int sourceWidth, int sourceHeight) {
        // Returns null before layout; updateMatrix checks the width first, so it never indexes a
        // null array.
        if (getWidth() == 0) {
            return null;
        }
        // Each ratio says how many source pixels fall on one view pixel along that axis. The
        // larger ratio decides the scale, so the whole image fits.
        final float widthScale = sourceWidth * 1.0f / getViewWidth();
        final float hightScale = sourceHeight * 1.0f / getViewHeight();
        float newWidth;
        float newHeight;
        final float matrixRatio;
        // Example: view 1080x1920 px with 24dp = 72 px, so the usable width is 1008. A 2000x3000
        // source gives 1.984 against 1.5625, so the scale is about 0.504, the shown size 1008x1512
        // and the offsets 36 and 204.
        if (widthScale > hightScale) {
            matrixRatio = 1 / widthScale;
            newWidth = getViewWidth();
            newHeight = (int) (sourceHeight * matrixRatio);
        } else {
            matrixRatio = 1 / hightScale;
            newHeight = getViewHeight();
            newWidth = (int) (sourceWidth * matrixRatio);
        }
        // The offsets use the full width while the scale uses getViewWidth, so the fitted image
        // keeps half of the 24dp margin on each side.
        final float centerWidth = (getWidth() - newWidth) / 2f;
        final float centerHeight = (getHeight() - newHeight) / 2f;
        return new float[]{matrixRatio, centerWidth, centerHeight, newWidth, newHeight};
    }

    /** The same as computeFitMatrix: {scale, x offset, y offset, shown width, shown height}. */
    public float[] calculateImageRect(int sourceWidth, int sourceHeight) {
        return computeFitMatrix(sourceWidth, sourceHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        // Without a bitmap or a laid-out size there is nothing to fit. loadOriginBitmap and
        // onSizeChanged both call this, so whichever comes last does the fit.
        if (currentBitmap != null && getWidth() != 0) {
            final float[] fitMatrix = computeFitMatrix(currentBitmap.getWidth(), currentBitmap.getHeight());
            matrixBean.fitScale = fitMatrix[0];
            matrixBean.originX = fitMatrix[1];
            matrixBean.originY = fitMatrix[2];
            centerWidth = fitMatrix[3];
            centerHeight = fitMatrix[4];
            if (!scaleInitialized) {
                // viewModel must already be bound here, or this throws.
                viewModel.getDoneLiveData().emit(null);
                scaleInitialized = true;
            }
        }
    }

    @Override
    public void setDrawing(boolean painting) {
        // The flag is only cleared here. It is set again in onTransformChanged, which emits the
        // start signals only once per stroke.
        if (!painting) {
            this.painting = painting;
        }
        if (!painting) {
            // Ending a stroke publishes the page signal.
            viewModel.getPageLiveData().emit(null);
        }
        foregroundView.setIsPainting(painting);
        // The magnifier is shown only while a stroke is in progress.
        glassLayout.setVisibility(painting ? VISIBLE : GONE);
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public float getViewWidth() {
        // Leaves a 24dp horizontal margin out of the fit width; the height uses the full view.
        return getWidth() - DimenUtil.dpToPx(24);
    }

    @Override
    public float getViewHeight() {
        return getHeight();
    }

    @Override
    public float getCenterWidth() {
        return centerWidth;
    }

    @Override
    public float getCenterHeight() {
        return centerHeight;
    }

    public void setIsShowOriginBitmap(boolean isShow) {
        foregroundView.setIsShowOriginBitmap(isShow);
    }

    public void setPaintEnable(boolean value) {
        // Enabling touch painting turns automatic mode off, and disabling it turns automatic mode
        // on.
        touchHandler.setEnabled(value);
        foregroundView.setEnableAutomaticMode(!value);
    }

    public void release() {
        foregroundView.recycleMaskBitmap();
        backgroundView.recycleBitmap();
        if (bitmapDisposable != null) {
            bitmapDisposable.dispose();
        }
        // Clearing the composite disposes every load still in flight, not only the one in
        // bitmapDisposable.
        loadDisposables.clear();
    }

    public ImageTransform getMatrixBean() {
        return matrixBean;
    }

    public void undo() {
        // Takes the newest stored entry. An object path brings back, as one group, every stored
        // path with the same object id, or every select-all path when it is a select-all path.
        if (!redoList.isEmpty()) {
            final PaintPath path = redoList.remove(redoList.size() - 1);
            final List<PaintPath> pathList = new ArrayList<>();
            pathList.add(path);
            if (path.isObjectPath()) {
                final Iterator<PaintPath> iterator = redoList.iterator();
                while (iterator.hasNext()) {
                    final PaintPath next = iterator.next();
                    if (path.isSelectAll()) {
                        if (next.isSelectAll()) {
                            iterator.remove();
                            pathList.add(next);
                        }
                    } else {
                        // The null check keeps paths without an object id from being grouped
                        // together.
                        if (path.getObjectId() != null && path.getObjectId().equals(next.getObjectId())) {
                            iterator.remove();
                            pathList.add(next);
                        }
                    }
                }

                if (path.isSelectAll()) {
                    // Restoring a select-all group marks the selection pair as all selected again.
                    viewModel.getSelectionPairLiveData().setValue(new Pair<>(true, false));
                }
            }


            foregroundView.restorePaths(pathList);
            foregroundView.invalidate();
            // Every undo and redo republishes three values: whether any path exists, the
            // foreground path count, and the grouped count of stored entries.
            final int pathSize = foregroundView.getPathSize();
            viewModel.getHintLiveData().setValue(pathSize > 0);
            viewModel.getPathSizeLiveData().emit(pathSize);
            viewModel.getIndexLiveData().emit(getRedoPathSize());
        }
    }

    public void resetToInitScale(boolean doAnimation, int duration, AnimationListener listener) {
        if (!doAnimation) {
            matrixBean.scale = 1;
            matrixBean.translateX = 0;
            matrixBean.translateY = 0;
            // With a null event, the magnifier keeps its current side.
            onTransformChanged(true, false, null);
        } else {
            // Each frame moves the current values part of the way toward scale 1 and offset 0.
            // Because the animated value reaches 1 at the end, the last frame sets scale to 1 and
            // the offsets to 0.
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(animation -> {
                final float value = (float) animation.getAnimatedValue();
                matrixBean.scale += (1.0f - matrixBean.scale) * value;
                matrixBean.translateX *= 1.0f - value;
                matrixBean.translateY *= 1.0f - value;
                onTransformChanged(true, false, null);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * 应用擦除信息
     *
     * @param targets 可以是一个物体id的容器
     */
    public void applyMaskResult(@Nullable final PaperPathCollection paperPathItem, Set<String> targets, boolean all) {
        // toPaintPaths needs the image size, so nothing is drawn before a bitmap has loaded.
        if (currentBitmap == null) {
            return;
        }
        if (paperPathItem == null
                || paperPathItem.getItems() == null
                || paperPathItem.getItems().isEmpty()) {
            // An empty or missing collection merges an empty list rather than leaving the call
            // with nothing to do.
            foregroundView.mergePathList(new ArrayList<>());
            return;
        }

        //根据缩放比例来设置虚线框的宽度
        final int dashSize;
        // The zero check avoids dividing by zero before any scale is known.
        if (matrixBean.getTotalScale() == 0) {
            dashSize = DimenUtil.dpToPx(3);
        } else {
            // Dividing by the total scale keeps the dash width fixed on screen. Example: dpToPx(3)
            // = 9 px at scale 2 gives (int) 4.5 = 4.
            dashSize = (int) (DimenUtil.dpToPx(3) / matrixBean.getTotalScale());
        }
        foregroundView.setDashSize(dashSize);

        final int pointSize;
        if (matrixBean.getTotalScale() == 0) {
            pointSize = DimenUtil.dpToPx(1);
        } else {
            pointSize = (int) (DimenUtil.dpToPx(1) / matrixBean.getTotalScale());
        }
        // The targets set picks which objects toPaintPaths turns into paths; pointSize is scaled
        // the same way as the dash width.
        final List<PaintPath> pathList = paperPathItem.toPaintPaths(currentBitmap.getWidth(), currentBitmap.getHeight(), targets, pointSize);
        foregroundView.mergePathList(pathList);
    }

    /** Draws the auto-detected mask: the same as applyMaskResult. */
    public void showAutoMask(@Nullable final PaperPathCollection paperPathItem, Set<String> targets, boolean all) {
        applyMaskResult(paperPathItem, targets, all);
    }

    public void redo() {
        // Takes the newest foreground paths out and keeps them in redoList; the counts below are
        // published even when nothing was taken.
        final List<PaintPath> redoPath = foregroundView.takeLastPaths();
        if (!redoPath.isEmpty()) {
            if (redoPath.get(0).isSelectAll()) {
                // Taking back a select-all group clears the all-selected state.
                viewModel.getSelectionPairLiveData().setValue(new Pair<>(false, false));
            }
            redoList.addAll(redoPath);
            foregroundView.invalidate();
        }
        final int pathSize = foregroundView.getPathSize();
        viewModel.getHintLiveData().setValue(pathSize > 0);
        viewModel.getPathSizeLiveData().emit(pathSize);
        viewModel.getIndexLiveData().emit(getRedoPathSize());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending stroke-width hide so it does not run after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    public void loadOriginBitmap(String cid, BooleanCallback<Bitmap, Unit> callback, boolean resetMask) {
        // Looks up the cache item, resolves its path and decodes it on the single-thread executor,
        // then handles the result on the main thread.
        bitmapDisposable = Observable.just(cid)
                .map(s -> CacheManager.getInstance().getCacher().getItem(s))
                .map(PaintingsGroupView::getCacheContent)
                .map(CameraBitmapUtils::decodeBitmap)
                .subscribeOn(new ExecutorScheduler(executor, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The mask bitmap is rebuilt only when there was no usable bitmap or its size
                    // changed; a same-sized image keeps the existing mask and paths.
                    boolean isSizeChange = currentBitmap == null
                            || currentBitmap.isRecycled()
                            || currentBitmap.getWidth() != bitmap.getWidth()
                            || currentBitmap.getHeight() != bitmap.getHeight();
                    currentBitmap = bitmap;
                    if (isSizeChange) {
                        foregroundView.recycleMaskBitmap();
                        foregroundView.initMaskBitmap(bitmap);
                        // Existing paths are cleared only when the caller asks for it through
                        // resetMask.
                        if (!foregroundView.getPathList().isEmpty() && resetMask) {
                            clearPaths();
                        }
                    }
                    // Before layout the fit is left to onSizeChanged.
                    if (getWidth() != 0) {
                        updateMatrix();
                    }
                    // The old background bitmap is recycled before the new one is set.
                    backgroundView.recycleBitmap();
                    backgroundView.setOriginBitmap(bitmap);
                    backgroundView.invalidate();
                    if (callback != null) {
                        callback.invoke(bitmap);
                    }
                }, throwable -> {
                    // A missing item or an undecodable file leaves the current image as it is.
                });
        // Every load is tracked, so release() can cancel loads that an older bitmapDisposable no
        // longer points to.
        loadDisposables.add(bitmapDisposable);
    }

    @Override
    public void onTransformChanged(boolean needInvalidateBackgroundview, boolean isScaling, @Nullable MotionEvent event) {
        // Each transform change redraws this view, the mask layer and the magnifier. The image
        // layer is redrawn only when the caller asks, since only that layer depends on the flag.
        super.invalidate();
        foregroundView.invalidate();
        glassLayout.invalidate();
        if (needInvalidateBackgroundview) {
            backgroundView.invalidate();
        }
        if (event != null) {
            //手指进入放大镜所在区域时对调放大镜的位置
            final float locationX = event.getX();
            final float locationY = event.getY();
            // During a scale gesture, the magnifier goes to the start edge unless the touch is
            // inside the top-start 144dp square.
            if (isScaling) {
                glassOnLeft = locationX > DimenUtil.dpToPx(144) || locationY > DimenUtil.dpToPx(144);
            } else {
                // Otherwise it switches sides with a lag: it moves to the end edge when the finger
                // enters the top-start square, and back only when the finger enters the top-end
                // square. This stops it from flipping back and forth near one edge.
                if (glassOnLeft && (locationX <= DimenUtil.dpToPx(144) && locationY <= DimenUtil.dpToPx(144))) {
                    glassOnLeft = false;
                }
                if (!glassOnLeft && (locationX >= getWidth() - DimenUtil.dpToPx(144) && locationY <= DimenUtil.dpToPx(144))) {
                    glassOnLeft = true;
                }
            }
        }
        // Changing gravity and setting the params again moves the magnifier.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) (glassLayout.getLayoutParams());
        if (glassOnLeft) {
            layoutParams.gravity = Gravity.START;
        } else {
            layoutParams.gravity = Gravity.END;
        }
        glassLayout.setLayoutParams(layoutParams);
        // The first update of a stroke emits the start signals once. setDrawing(false)
        // resets the flag.
        if (!painting) {
            painting = true;
            viewModel.getFileLiveData().emit(null);
            viewModel.getDialogLiveData().emit(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The preview is drawn after the children, so it sits on top of all layers.
        super.dispatchDraw(canvas);
        if (strokeWidth != null) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(ColorUtil.withAlpha(0.6f, Color.parseColor("#3B45EF")));
            // Example: a 63 px stroke gives a radius of 31.5.
            final float radio = strokeWidth / 2f;
            final float centerX = getWidth() / 2f;
            // originY plus the shown height is the fitted image's bottom edge, so the circle's
            // bottom sits 5dp above it, centered horizontally.
            final float centerY = getCenterHeight() + matrixBean.originY - DimenUtil.dpToPx(5) - radio;
            canvas.drawCircle(centerX, centerY, radio, circlePaint);
            // A 1dp outline, more opaque than the fill, is drawn over the filled circle.
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(ResourceUtil.dpToPxF(1));
            circlePaint.setColor(ColorUtil.withAlpha(0.8f, Color.parseColor("#3B45EF")));
            canvas.drawCircle(centerX, centerY, radio, circlePaint);
        }
    }

    @Override
    public void onTapPath(Path newPath) {
        // A tap on a path removes it from the mask layer, then the hint and count are republished.
        foregroundView.removePath(newPath);
        final int pathSize = foregroundView.getPathSize();
        viewModel.getHintLiveData().setValue(pathSize > 0);
        viewModel.getPathSizeLiveData().emit(pathSize);
    }

    @Override
    public void onPathStart(Path newPath) {
        // Dividing by the total scale keeps new strokes the same width on screen at any zoom.
        // Example: 63 px at scale 1.5 gives 42.
        int strokeWidth = defaultStrokeSize;
        if (matrixBean.getTotalScale() != 0) {
            strokeWidth = (int) (strokeWidth / matrixBean.getTotalScale());
        }
        foregroundView.addPath(new PaintPath(newPath, strokeWidth));
        viewModel.getPageSignal().emit(null);
        final int pathSize = foregroundView.getPathSize();
        viewModel.getHintLiveData().setValue(pathSize > 0);
        viewModel.getPathSizeLiveData().emit(pathSize);
    }

    @Override
    public void onSingleTap(float x, float y) {
        viewModel.getFileLiveData().emit(null);
        // After a successful selection, the selection pair is brought in line with whether every
        // path is now checked. Nothing changes when the pair has no value yet.
        final boolean isSelected = foregroundView.selectPathAt(x, y);
        if (isSelected) {
            final Pair<Boolean, Boolean> currentSelection = viewModel.getSelectionPairLiveData().getValue();
            if (currentSelection != null) {
                final boolean isAllChecked = foregroundView.isAllChecked();
                if (currentSelection.first == Boolean.FALSE && isAllChecked) {
                    viewModel.getSelectionPairLiveData().setValue(new Pair<>(true, false));
                }
                if (currentSelection.first == Boolean.TRUE && !isAllChecked) {
                    viewModel.getSelectionPairLiveData().setValue(new Pair<>(false, false));
                }
            }
        }
        final int pathSize = foregroundView.getPathSize();
        viewModel.getHintLiveData().setValue(pathSize > 0);
        viewModel.getPathSizeLiveData().emit(pathSize);
        if (isSelected) {
            // The stat event is sent through ThreadManager.execute and only when a tap selected a
            // path.
            ThreadManager.execute(() -> {
                Map<String, String> commonStats = EraserStatHelper.buildCommonParams(pageInfo, viewModel.getSelectedTool());
                final Map<String, String> params = new HashMap<>(commonStats);
                StatAgent.onEvent(StatEvent.create("page_visual_eraser", "auto_eraser_frame_click",
                        SpmBuilder.build("visual", "eraser", "auto_eraser_frame", "click"), "visual"), params);
            });
        }
    }

    @Override
    public void onLongClick(float x, float y) {

    }

    @Override
    public float getScale() {
        // Caps the magnifier zoom at 1.3. A stroke that would grow past 24dp at 1.3 gets 24dp /
        // stroke instead; for the 21dp default, 27.3dp exceeds 24dp, so the scale is 24/21 ≈ 1.14.
        final int currentSize = (int) (DimenUtil.dpToPx(24));
        if ((defaultStrokeSize * 1.3f) > currentSize) {
            return currentSize * 1.0f / defaultStrokeSize;
        }
        return 1.3f;
    }

    public void setAllSelected(boolean state) {
        // Unchecking all paths stores every foreground path in redoList; checking them again
        // removes those same paths from it.
        foregroundView.setTemporaryPathsChecked(state);
        if (!state) {
            redoList.addAll(foregroundView.getPathList());
        } else {
            redoList.removeAll(foregroundView.getPathList());
        }
        final int pathSize = foregroundView.getPathSize();
        viewModel.getHintLiveData().setValue(pathSize > 0);
        viewModel.getPathSizeLiveData().emit(pathSize);
        viewModel.getIndexLiveData().emit(getRedoPathSize());
    }

    public PointF getFirstShapeCenterPointF() {
        final RectF regionRectF = foregroundView.getFirstShapeRegionRectF();
        if (regionRectF != null) {
            // The first shape's rectangle is in image coordinates; mapX and mapY turn its center
            // into view coordinates. Returns null when there is no shape.
            return new PointF(matrixBean.mapX(regionRectF.centerX()), matrixBean.mapY(regionRectF.centerY()));
        }
        return null;
    }

    public void clearPaths() {
        // Empties the stored paths and publishes zero for all three counts without reading the
        // foreground layer again.
        foregroundView.resetSelection();
        if (!redoList.isEmpty()) {
            redoList.clear();
        }
        viewModel.getHintLiveData().setValue(false);
        viewModel.getPathSizeLiveData().emit(0);
        viewModel.getIndexLiveData().emit(0);
    }

    public Set<String> getPaintObjectIdSet() {
        return foregroundView.getRemoveObjectIdSet();
    }

    public Bitmap getOriginBitmap() {
        return backgroundView.getOriginBitmap();
    }

    public void showStrokeWidth(int width) {
        // Also becomes the default stroke for later paths, so the preview shows the size the next
        // stroke will have.
        strokeWidth = width;
        defaultStrokeSize = width;
        invalidate();
        // Cancelling the pending hide means repeated changes keep the preview up until 2000 ms
        // after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            strokeWidth = null;
            invalidate();
        }, 2000);
    }
}
