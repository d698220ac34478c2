/*
 * Shows a bitmap fitted to the view with optional word-box outlines over it, and lets the user
 * pan, pinch-zoom and tap or drag to select boxes. Every touch goes to a multi-touch scale
 * detector and, when no pinch is in progress, to a GestureDetector; their listener objects call
 * back into the package-level static methods here. Those methods update one shared ImageTransform,
 * which holds the base fit from computeFitLayout plus the user's zoom and offset, and they update
 * the checked and deselected word lists. moveTo pulls offsets back into range and can animate
 * them, while onDraw paints bitmap and boxes through the same transform that selectWordAt inverts
 * to hit-test touches. Selection and movement changes go out through listener fields that callers
 * set beforehand; any listener left null is skipped.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import paper.task.ShapeData;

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
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.listeners.StateListener;
import app.sysinfo.DimenUtil;
import zoomview.CancelAllCheckListener;
import zoomview.DeleteBoxListener;
import zoomview.IZoomMoveImageView;
import zoomview.QuitEditModeListener;
import zoomview.ViewBoundChangeListener;
import zoomview.WordBoxCheckedListener;
import zoomview.WordBoxFocusListener;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.universal.result.WindowWrapperCallback;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import gesture.ImageTransform;
import gesture4.MultiTouchDetector;

public class UniversalPreviewImageView extends View implements IZoomMoveImageView {
    /**
     * Length in milliseconds of the zoom-reset animation that onScaleEnd starts when a pinch
     * leaves the zoom below 1.
     */
    private static final long ANIM_DURATION = 200;
    private Bitmap bitmap;
    /**
     * Pixel size of the current bitmap; word-box corner points are fractions that are multiplied
     * by these values to reach bitmap coordinates.
     */
    protected int bitmapWidth;
    protected int bitmapHeight;
    /**
     * Receives onStop when a drag or pinch that moved the image ends, and onStart from
     * notifyCropRunnable one second later unless new movement removes that callback first.
     */
    private StateListener cropFinishListener;
    private DeleteBoxListener deleteBoxReSelectListener;
    private WordBoxCheckedListener wordBoxCheckedListener;
    private WordBoxFocusListener wordBoxFocusListener;
    private QuitEditModeListener quitEditModeListener;
    private ViewBoundChangeListener viewBoundChangeListener;
    /**
     * Gets onShow when a pinch that moved the image ends and onHide each time a pan ends.
     */
    private ResultWidgetListener picChangeListener;
    private CancelAllCheckListener cancelAllCheckListener;

    /**
     * Latest pinch focus in view coordinates, kept so the listener classes can read it through
     * getFocusX and getFocusY.
     */
    private float focusX;
    private float focusY;

    /**
     * Reference point for onScroll deltas; after each handled scroll step it is moved to the
     * current finger position, so each step applies only the new movement.
     */
    private float downX;
    private float downY;
    /**
     * The platform's scaled touch slop in pixels: the finger travel needed before a drag selects
     * another word box.
     */
    private final float touchSlop;
    /**
     * Holds the base fit (baseScale, baseX, baseY) and the user's zoom and offsets; drawing, hit
     * testing, clamping and the listener classes all read and write this one instance.
     */
    private final ImageTransform imageTransform = new ImageTransform();
    /**
     * Names of the selected boxes in the order they were selected, handed to
     * wordBoxCheckedListener; the same name may appear more than once.
     */
    private final List<String> checkedWords = new ArrayList<>();
    /**
     * Names removed through uncheckWord; touching such a box reports onDeleteBoxReSelect instead
     * of selecting it, and restoreWord moves them back into checkedWords.
     */
    private final List<String> deselectedWords = new ArrayList<>();
    /**
     * Reused by getViewBound, so each call overwrites the rectangle returned by the previous call;
     * a caller that needs two bounds at once must copy the first.
     */
    private final RectF viewBoundRect = new RectF();
    /**
     * Posted with a 1000 ms delay by handleTouchEnd and removed whenever the image moves again, so
     * onStart fires only after the image has rested for a full second.
     */
    private final Runnable notifyCropRunnable = new Runnable() {
        @Override
        public void run() {
            if (cropFinishListener != null) {
                cropFinishListener.onStart();
            }
        }
    };
    /**
     * True while a single-finger scroll is under way; it makes sure handleTouchEnd runs once,
     * either when the last finger lifts or when a pinch takes over.
     */
    protected boolean panning = false;
    protected GestureDetector gestureDetector;
    protected MultiTouchDetector scaleDetector;
    private float previewWidth;
    private float previewHeight;
    /**
     * Kept exclusive by the setters: setAllCheckState(true) clears singleSelect and
     * setSingleSelect(true) clears allChecked.
     */
    private boolean singleSelect;
    private boolean allChecked;
    /**
     * When false, touching a box only reports the current checked list and changes no selection.
     */
    private boolean keepSelection = true;
    /**
     * In focus mode only selected boxes are drawn and can be hit, and touching one focuses it and
     * scrolls to it instead of toggling it.
     */
    private boolean focusMode;
    /**
     * Limits the "not all checked" report to one per gesture; onTouchDown clears it.
     */
    private boolean cancelAllCheckSent;
    private String focusedWord;
    /**
     * Set by any pan or zoom step that changed the offsets; handleTouchEnd and onScaleEnd read it
     * to decide whether to report movement.
     */
    private boolean moved;
    /**
     * Boxed so that null can mean there is no earlier focus sample; onScaleBegin clears both, so
     * the first onScale of a pinch only records the focus.
     */
    private Float lastFocusX;
    private Float lastFocusY;
    /**
     * Once the image has panned in this gesture, a downward drag with the image top at the view
     * top keeps panning instead of selecting boxes.
     */
    private boolean hasScrolled;
    private ValueAnimator moveAnimator;
    private ValueAnimator cropAnimator;
    private ValueAnimator zoomResetAnimator;
    /**
     * Start and end values that the crop animator in setBitmapWithCrop interpolates between, from
     * the on-screen crop rectangle to the fitted layout.
     */
    private float cropStartScale, cropTargetScale, cropTargetX, cropTargetY;
    private final RectF cropStartRect = new RectF();
    /**
     * Offsets captured when the zoom-reset animation starts, read by the listener classes through
     * the static accessors.
     */
    private float resetStartX, resetStartY;
    /**
     * Pinch focus movements of one pixel or less are summed here and added with the next larger
     * step, so slow drift is not lost.
     */
    private float panRemainderX, panRemainderY;
    /**
     * Vertical endpoints of a moveTo animation; moveAnimator animates only X itself, and its
     * update listener reads these through the accessors.
     */
    private float animStartY, animTargetY;
    /**
     * Makes sure the bitmap swap in setBitmap happens only once per fade, even though the fade
     * listener also sees the end of the fade-in.
     */
    private boolean bitmapReady;
    /**
     * True from onScaleBegin to onScaleEnd; onScroll does nothing while it is set.
     */
    private boolean scaling;
    /**
     * Held as given rather than copied; this view changes the boxes' selected and enabled flags
     * and rebuilds their paths.
     */
    private List<ShapeData> wordBoxes;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One paint serves the outline and the fill of every box; onDraw sets its style and color
     * again for each box.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private boolean showWordBoxes = true;
    /**
     * Despite its name it is stamped when a pinch ends; onScroll ignores scrolls for 100 ms after
     * it so the fingers lifting do not pan.
     */
    private long lastTouchDownTime;
    /**
     * Cleared when setBitmapWithCrop starts its crop animation, so further crop calls are ignored
     * until setBitmap sets it again.
     */
    private boolean canUpdateBitmap = true;
    /**
     * Product of scale factors too close to 1 to apply (within 0.005); it is folded into the next
     * factor large enough to apply.
     */
    private float zoomScale = 1;
    private boolean drawRoundRectF;

    public UniversalPreviewImageView(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setColor(Color.WHITE);
        // The stroke is 1 dp converted to pixels, but never wider than 2 px.
        strokePaint.setStrokeWidth(Math.min(2, ResourceUtil.convertDpToPixel(1f)));
        gestureDetector = new GestureDetector(context, new PreviewGestureListener(this));
        scaleDetector = new MultiTouchDetector(context, new PreviewScaleListener(this));
        scaleDetector.setMinSpan(1);
        scaleDetector.setTouchSlop(1);
    }

    // Accessors used by the gesture and animation listeners of this view.
    static Runnable getNotifyCropRunnable(UniversalPreviewImageView view) {
        return view.notifyCropRunnable;
    }

    static boolean isMoved(UniversalPreviewImageView view) {
        return view.moved;
    }

    static ImageTransform getImageTransform(UniversalPreviewImageView view) {
        return view.imageTransform;
    }

    static StateListener getCropFinishListener(UniversalPreviewImageView view) {
        return view.cropFinishListener;
    }

    static float getResetStartY(UniversalPreviewImageView view) {
        return view.resetStartY;
    }

    static float getResetStartX(UniversalPreviewImageView view) {
        return view.resetStartX;
    }

    static float getFocusX(UniversalPreviewImageView view) {
        return view.focusX;
    }

    static float getFocusY(UniversalPreviewImageView view) {
        return view.focusY;
    }

    static float getAnimStartY(UniversalPreviewImageView view) {
        return view.animStartY;
    }

    static float getAnimTargetY(UniversalPreviewImageView view) {
        return view.animTargetY;
    }

    static void setMoved(UniversalPreviewImageView view, boolean moved) {
        view.moved = moved;
    }

    /**
     * Clearing every box's enabled flag makes all boxes hittable again for the new gesture;
     * selectWordAt sets the flag on a box it handles, so one drag across a box toggles it only
     * once.
     */
    static boolean onTouchDown(UniversalPreviewImageView view, MotionEvent e) {
        view.downX = e.getX();
        view.downY = e.getY();
        view.hasScrolled = false;
        view.panning = false;
        view.cancelAllCheckSent = false;
        view.moved = false;

        if (view.wordBoxes != null && !view.wordBoxes.isEmpty() && view.showWordBoxes) {
            for (ShapeData wordBox : view.wordBoxes) {
                wordBox.setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Pans by the change in pinch focus and zooms about the focus in the same event. For example,
     * factors 1.003 and 1.004 are only stored, giving zoomScale of about 1.00701, and a following
     * 1.01 zooms to zoom × 1.01 × 1.00701 and resets zoomScale to 1.
     */
    static boolean onScale(UniversalPreviewImageView view, MultiTouchDetector detector) {
        view.focusX = detector.getFocusX();
        view.focusY = detector.getFocusY();
        ImageTransform transform = view.imageTransform;
        if (view.lastFocusX != null && view.lastFocusY != null) {
            float dx = view.focusX - view.lastFocusX;
            float dy = view.focusY - view.lastFocusY;

            // Only movements over one pixel on either axis are applied; smaller ones go into the
            // remainder instead.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                view.moved = true;
                view.removeCallbacks(view.notifyCropRunnable);
                transform.offsetX = transform.offsetX + dx + view.panRemainderX;
                transform.offsetY = transform.offsetY + dy + view.panRemainderY;
                view.invalidate();
                view.panRemainderY = 0;
                view.panRemainderX = 0;
            } else {
                view.panRemainderX += dx;
                view.panRemainderY += dy;
            }
        }

        if (Math.abs(1 - detector.getScaleFactor()) > 0.005f) {
            // zoomAt limits the result to the range 0.3 to 4 and keeps the image point under the
            // focus in place.
            view.zoomAt(transform.zoom * detector.getScaleFactor() * view.zoomScale, view.focusX, view.focusY);
            view.moved = true;
            view.removeCallbacks(view.notifyCropRunnable);
            view.zoomScale = 1;
        } else {
            view.zoomScale *= detector.getScaleFactor();
        }

        view.lastFocusX = view.focusX;
        view.lastFocusY = view.focusY;

        return true;
    }

    /**
     * If a pinch starts during a pan, the pan is ended as if the finger had lifted, so the crop
     * listener gets its stop and the delayed start before the pinch takes over.
     */
    static boolean onScaleBegin(UniversalPreviewImageView view, MultiTouchDetector detector) {
        view.scaling = true;
        if (view.panning) {
            view.panning = false;
            view.handleTouchEnd(null);
        }
        view.lastFocusX = null;
        view.lastFocusY = null;
        return true;
    }

    /**
     * Stamps the end time for onScroll's 100 ms guard. A zoom below 1 is animated back to 1 from
     * the current offsets; otherwise moveTo, with isZoom and anim set, animates the image back
     * inside the view at its current zoom.
     */
    static void onScaleEnd(UniversalPreviewImageView view, MultiTouchDetector detector) {
        view.lastTouchDownTime = System.currentTimeMillis();
        view.scaling = false;
        if (view.moved && view.picChangeListener != null) {
            view.picChangeListener.onShow();
        }

        ImageTransform transform = view.imageTransform;
        if (transform.zoom < 1) {
            // Created once and reused; cancel stops a reset still running so the new start and end
            // values take over cleanly.
            if (view.zoomResetAnimator == null) {
                view.zoomResetAnimator = new ValueAnimator();
                view.zoomResetAnimator.setDuration(ANIM_DURATION);
                view.zoomResetAnimator.addUpdateListener(new PreviewFadeUpdateListener(view));
                view.zoomResetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                view.zoomResetAnimator.addListener(new PreviewAnimationEndListener(view));
            }

            view.zoomResetAnimator.cancel();
            view.resetStartX = transform.offsetX;
            view.resetStartY = transform.offsetY;
            view.zoomResetAnimator.setFloatValues(transform.zoom, 1);
            view.zoomResetAnimator.start();
        } else {
            view.moveTo(transform.offsetX, transform.offsetY, transform.offsetX, transform.offsetY, true, false, true);
        }
    }

    /**
     * Handles three cases. If the image is shifted down by the fit (baseY not 0) and its top is
     * still inside the view, the drag never pans, and at zoom 1 each touchSlop of travel selects
     * the box under the finger. At zoom 1 with the top at the view top, a downward drag before any
     * pan also selects. Every other drag pans the image. Returns false.
     */
    static boolean onScroll(UniversalPreviewImageView view, MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
        // Ignore scrolls during a pinch, right after one ends, and with several fingers
        if (!view.scaling && System.currentTimeMillis() - view.lastTouchDownTime >= 100 && event.getPointerCount() <= 1) {
            if (!view.panning) {
                view.panning = true;
            }
            float x = event.getX();
            float y = event.getY();
            float dx = view.downX - x;
            float dy = view.downY - y;
            RectF viewBound = view.getViewBound();
            double distance = Math.sqrt(dx * dx + dy * dy);
            ImageTransform transform = view.imageTransform;
            // Because downX and downY move forward after each selection, a long drag selects boxes
            // one slop-length at a time.
            if (transform.baseY != 0 && viewBound.top > 0) {
                if (transform.zoom == 1 && distance >= view.touchSlop) {
                    view.selectWordAt(event, true);
                    view.downX = x;
                    view.downY = y;
                }
            } else if (transform.zoom == 1 && viewBound.top == 0 && dy < 0 && !view.hasScrolled) {
                if (distance >= view.touchSlop) {
                    view.selectWordAt(event, true);
                    view.downX = x;
                    view.downY = y;
                }
            } else {
                // dx is down minus current, so subtracting it makes the image follow the finger.
                transform.offsetX -= dx;
                transform.offsetY -= dy;
                view.moved = true;
                view.removeCallbacks(view.notifyCropRunnable);
                view.hasScrolled = true;
                float offsetX = transform.offsetX;
                float offsetY = transform.offsetY;
                // Applies without animation but with isCurrent set, so each step is clamped at
                // once and the crop view is refreshed.
                view.moveTo(offsetX, offsetY, offsetX, offsetY, false, true, false);
                view.downX = x;
                view.downY = y;
            }
        }
        return false;
    }

    /**
     * Keeps the image point under the focus fixed on screen while the zoom changes; a target of 5,
     * for instance, is first reduced to 4.
     */
    private void zoomAt(float targetZoom, float focusX, float focusY) {
        // 捏合手势的焦点在图片上的坐标
        float focusIn = imageTransform.toImageX(focusX);
        float focusIy = imageTransform.toImageY(focusY);

        // Measured before the zoom changes, so these are the current on-screen positions of the
        // focus point.
        float translateX = imageTransform.toViewX(focusIn);
        float translateY = imageTransform.toViewY(focusIy);

        if(targetZoom > 4f){
            targetZoom = 4f;
        } else if (targetZoom < 0.3f) {
            targetZoom = 0.3f;
        }
        // 更新缩放比例
        imageTransform.zoom = targetZoom;
        // Solves view = base + offset + image × scale (the mapping onDraw applies) for the offset,
        // reading getScale again after zoom has been set.
        imageTransform.offsetX = translateX - focusIn * imageTransform.getScale() - imageTransform.baseX;
        imageTransform.offsetY = translateY - focusIy * imageTransform.getScale() - imageTransform.baseY;

        invalidate();
    }

    static void applyZoom(UniversalPreviewImageView view, float targetZoom, float focusX, float focusY) {
        view.zoomAt(targetZoom, focusX, focusY);
    }

    static boolean onSingleTap(UniversalPreviewImageView view, MotionEvent e) {
        view.selectWordAt(e, false);
        return true;
    }

    /**
     * Maps the touch into bitmap pixels, toggles or focuses the first matching box in list order,
     * then checks whether every box is now selected. A touch that hits no box asks the edit mode
     * to quit.
     */
    private void selectWordAt(MotionEvent event, boolean isScroll) {
        if (wordBoxes == null || wordBoxes.isEmpty() || !showWordBoxes) {
            return;
        }

        float touchX = event.getX();
        float touchY = event.getY();

        // Inverts onDraw's translate and scale: with baseX 10, offsetX 20, scale 2 and touchX 130,
        // imgX is (130 − 30) / 2 = 50.
        float imgX = (touchX - (imageTransform.baseX + this.imageTransform.offsetX)) / imageTransform.getScale();
        float imgY = (touchY - (imageTransform.baseY + this.imageTransform.offsetY)) / imageTransform.getScale();


        boolean selected = false;
        for (ShapeData wordBox : wordBoxes) {
            // Enabled here means the box was already handled in this gesture.
            if (wordBox.isEnabled()) {
                continue;
            }
            if (focusMode && !wordBox.isSelected()) {
                continue;
            }
            // A drag only adds to the selection and never clears a box.
            if (isScroll && wordBox.isSelected()) {
                continue;
            }
            if (pathContains(wordBox.getPath(), imgX, imgY)) {
                // Reports the current list with the last two flags false and returns before any
                // state change, the all-checked check or a redraw.
                if (!keepSelection && wordBoxCheckedListener != null) {
                    wordBoxCheckedListener.onWordBoxChecked(checkedWords, null, false, false);
                    return;
                }
                // A box the caller removed through uncheckWord is not selected again here; the
                // listener decides what to do with it.
                if (deselectedWords.contains(wordBox.getName()) && deleteBoxReSelectListener != null) {
                    deleteBoxReSelectListener.onDeleteBoxReSelect(wordBox.getName());
                    return;
                }
                if (focusMode) {
                    focusedWord = wordBox.getName();
                    scrollToWordBox(wordBox);
                    if (wordBoxFocusListener != null) {
                        wordBoxFocusListener.onFocusChange(focusedWord);
                    }
                } else if (singleSelect) {
                    // Touching the box that is already selected in single-select mode changes
                    // nothing, but still counts as a hit.
                    if (!wordBox.isSelected()) {
                        checkedWords.clear();
                        for (ShapeData shapeData : wordBoxes) {
                            shapeData.setSelected(false);
                        }
                        checkedWords.add(wordBox.getName());
                        wordBox.setSelected(true);
                        notifyWordChecked(wordBox, true);
                    }
                } else {
                    wordBox.setSelected(!wordBox.isSelected());
                    if (wordBox.isSelected()) {
                        // The name is added once per selected box, even when another box with the
                        // same name is already checked, so the list and the flags stay in step.
                        checkedWords.add(wordBox.getName());
                        notifyWordChecked(wordBox, true);
                    } else {
                        checkedWords.remove(wordBox.getName());
                        notifyWordChecked(null, true);
                    }
                }
                selected = true;
                wordBox.setEnabled(true);
                // The first box in a gesture that ends up deselected reports "not all checked"
                // once.
                if (!wordBox.isSelected()) {
                    if (cancelAllCheckListener != null && !cancelAllCheckSent) {
                        cancelAllCheckListener.onAllCheckStateChanged(false);
                        cancelAllCheckSent = true;
                    }
                }
                break;
            }
        }

        // Checked after every call, hit or not, so onAllCheckStateChanged(true) is sent each time
        // while every box is selected.
        boolean isAllChecked = true;
        for (ShapeData wordBox : wordBoxes) {
            if (!wordBox.isSelected()) {
                isAllChecked = false;
                break;
            }
        }
        if (isAllChecked) {
            if (cancelAllCheckListener != null) {
                cancelAllCheckListener.onAllCheckStateChanged(true);
            }
        }
        if (selected) {
            invalidate();
        } else if (quitEditModeListener != null) {
            quitEditModeListener.onQuitEditMode();
        }
    }

    /**
     * Passes the live checkedWords list; selectedWord is null for deselection and bulk changes.
     */
    private void notifyWordChecked(ShapeData selectedWord, boolean isFromImg) {
        if (wordBoxCheckedListener != null) {
            wordBoxCheckedListener.onWordBoxChecked(checkedWords, selectedWord, isFromImg, true);
        }
    }

    /**
     * Turns the path into a region clipped to its bounds truncated to whole pixels and tests the
     * truncated point, so hits are exact only to bitmap pixels. The paths are the ones onDraw last
     * built, in bitmap coordinates.
     */
    private boolean pathContains(Path path, float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * A null bitmap is ignored and the current bitmap stays.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        computeFitLayout();
        invalidate();
    }

    /**
     * Fits the bitmap inside the view with its aspect ratio kept and centers it horizontally.
     * Vertically it is centered within half the screen height, or placed at the top when taller.
     * Example: a 2000×1000 bitmap in a 1000×2000 view gives ratios 2 and 0.5, zoom 0.5 and a
     * 1000×500 preview; with a 2400 px screen, ty is (1200 − 500) / 2 = 350 and tx is 0.
     */
    private void computeFitLayout() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float widthRatio = bw * 1.0f / getWidth();
        float heightRatio = bh * 1.0f / getHeight();
        float zoom;
        if (widthRatio > heightRatio) {
            // 以View的宽为基准，则图片需要进行缩放
            zoom = 1.0f / widthRatio;
            previewWidth = getWidth();
            previewHeight = (int) (bh * zoom);
        } else {
            // 以View的高为基准，则图片需要进行缩放
            zoom = 1.0f / heightRatio;
            previewWidth = (int) (bw * zoom);
            previewHeight = getHeight();
        }
        // Uses half the screen height, not the view height, as the area in which the image is
        // centered.
        float availableH = DimenUtil.getScreenHeight() / 2F;
        float tx = (getWidth() - previewWidth) / 2F;
        float ty = (previewHeight >= availableH) ? 0 : (availableH - previewHeight) / 2F;
        imageTransform.baseScale = zoom;
        imageTransform.baseX = tx;
        imageTransform.baseY = ty;
    }

    /**
     * Brings a box into view, zooming on it when needed, and does nothing when the fit already
     * places the image more than 50 dp down with its top inside the view. A box outside the view
     * horizontally, or narrower than half of (view width − 140 dp), is zoomed so it spans that
     * width, within 1 to 3. The box center is then moved to 100 dp below the top. For example,
     * with w = 660 px a 110 px box at zoom 1 asks for zoom 6, which is reduced to 3.
     */
    public void scrollToWordBox(ShapeData wordBox) {
        RectF viewBound = getViewBound();

        if (imageTransform.baseY > DimenUtil.dpToPx(50) && viewBound.top > 0) {
            return;
        }

        PointF[] pointF = wordBox.getTag();
        // Large and zero seeds for the minimum and maximum of the box's corners in bitmap pixels.
        float left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        float right = 0, bottom = 0;
        for (PointF pointF1 : pointF) {
            left = Math.min(left, pointF1.x * bitmapWidth);
            top = Math.min(top, pointF1.y * bitmapHeight);
            right = Math.max(right, pointF1.x * bitmapWidth);
            bottom = Math.max(bottom, pointF1.y * bitmapHeight);
        }

        float leftX = imageTransform.toViewX(left);
        float rightX = imageTransform.toViewX(right);

        float scaleScrollX = (leftX + rightX) / 2;
        float scaleScrollY = (imageTransform.toViewY(top) + imageTransform.toViewY(bottom)) / 2;

        float lineWidth = Math.abs(rightX - leftX);
        boolean zoomChange = false;
        float w = getWidth() - DimenUtil.dpToPx(140);

        if (leftX < 0 || rightX > getWidth() || lineWidth < w / 2) {

            // A zero-width box is not zoomed, which also avoids dividing by zero.
            if (lineWidth != 0) {
                zoomChange = true;

                float zoom = w / lineWidth * imageTransform.zoom;
                zoom = Math.max(zoom, 1f);
                zoom = Math.min(3, zoom);

                zoomAt(zoom, scaleScrollX, scaleScrollY);

                // zoomAt has moved the image, so the box center is measured again.
                scaleScrollX = (imageTransform.toViewX(left) + imageTransform.toViewX(right)) / 2;
                scaleScrollY = (imageTransform.toViewY(top) + imageTransform.toViewY(bottom)) / 2;
            }

        }

        // Without a zoom change x stays 0 and the horizontal position is kept.
        float x = 0;
        if (zoomChange) {
            x = getWidth() / 2F - scaleScrollX;
        }
        float y = DimenUtil.dpToPx(100) - scaleScrollY;

        float startX = imageTransform.offsetX;
        float startY = imageTransform.offsetY;
        imageTransform.offsetX = x + startX;
        imageTransform.offsetY = startY + y;

        if (zoomChange) {
            // Keep the zoomed image inside the view horizontally and its top edge at the top
            RectF zoomedBound = getViewBound();
            float previewBitmapWidth = getRealPreviewWidth();
            float targetX = imageTransform.offsetX;
            float targetY = imageTransform.offsetY;
            if (zoomedBound.width() <= getWidth()) {
                // When the zoomed image is no wider than the view it is centered: the offset is
                // (width − zoom × width) / 2.
                targetX = (previewBitmapWidth - imageTransform.zoom * previewBitmapWidth) / 2;
            } else if (zoomedBound.left > 0 && zoomedBound.right >= getWidth()) {
                targetX -= zoomedBound.left;
            } else if (zoomedBound.right < getWidth() && zoomedBound.left <= 0) {
                targetX += getWidth() - zoomedBound.right;
            }
            if (zoomedBound.top > 0) {
                targetY -= zoomedBound.top;
            }
            imageTransform.offsetX = targetX;
            imageTransform.offsetY = targetY;
            invalidate();
        } else {
            // Without a zoom the vertical shift is animated through moveTo, which also keeps the
            // top edge from moving below the view top.
            moveTo(startX, startY, startX, startY + y, false, true, true);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(imageTransform.baseX + this.imageTransform.offsetX, imageTransform.baseY + this.imageTransform.offsetY);
        canvas.scale(this.imageTransform.getScale(), this.imageTransform.getScale());
        bitmapPaint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawColor(ColorUtil.withAlpha(0.1f, Color.BLACK));
        if (wordBoxes != null && !wordBoxes.isEmpty() && showWordBoxes) {
            for (ShapeData wordBox : wordBoxes) {
                if (focusMode && !wordBox.isSelected()) {
                    continue;
                }
                boolean focus = false;
                if (focusMode && focusedWord != null) {
                    focus = focusedWord.equals(wordBox.getName());
                }
                // Each path is rebuilt every frame from the fractional corners times the bitmap
                // size; pathContains tests these same paths, so hit testing follows the last frame
                // drawn.
                PointF[] pointF = wordBox.getTag();
                Path path = wordBox.getPath();
                path.reset();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(wordBox.isSelected() ? Color.parseColor("#0D53FF") : Color.WHITE);
                if (focus) {
                    strokePaint.setColor(Color.parseColor("#FF9E0D"));
                }
                float width = bitmapWidth;
                float height = bitmapHeight;
                boolean isRectRoundF = false;
                // A round rectangle with a 3 dp radius is used only for four corners ordered
                // top-left, top-right, bottom-right, bottom-left whose edges line up at
                // whole-pixel precision; the rectangle runs from corner 0 to corner 2.
                if (drawRoundRectF && pointF.length == 4) {
                    boolean isHorizontal0 = (int) (pointF[0].y * height) == (int) (pointF[1].y * height);
                    boolean isHorizontal1 = (int) (pointF[2].y * height) == (int) (pointF[3].y * height);
                    boolean isVertical0 = (int) (pointF[0].x * width) == (int) (pointF[3].x * width);
                    boolean isVertical1 = (int) (pointF[1].x * width) == (int) (pointF[2].x * width);
                    if (isHorizontal0 && isHorizontal1 && isVertical0 && isVertical1) {
                        isRectRoundF = true;
                        path.moveTo(pointF[0].x * width, pointF[0].y * height);
                        path.addRoundRect(pointF[0].x * width, pointF[0].y * height, pointF[2].x * width, pointF[2].y * height, ResourceUtil.convertDpToPixel(3), ResourceUtil.convertDpToPixel(3), Path.Direction.CW);
                    }
                }
                // Any other shape is drawn as a closed polygon through its corners in order.
                if (!isRectRoundF) {
                    for (int i = 0; i < pointF.length; i++) {
                        PointF pointF1 = pointF[i];
                        if (i == 0) {
                            path.moveTo(pointF1.x * width, pointF1.y * height);
                        } else {
                            path.lineTo(pointF1.x * width, pointF1.y * height);
                        }
                    }
                }
                path.close();

                // Each box is drawn twice with the same path: an outline colored by its selected
                // and focus state, then a translucent fill.
                canvas.drawPath(path, strokePaint);
                strokePaint.setStyle(Paint.Style.FILL);
                if (wordBox.isSelected()) {
                    strokePaint.setColor(Color.parseColor(focus ? "#4DFFC670" : "#4D0D53FF"));
                } else {
                    strokePaint.setColor(Color.parseColor("#4DFFFFFF"));
                }
                canvas.drawPath(path, strokePaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (previewWidth <= 0 || previewHeight <= 0) {
            computeFitLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyBitmap(bitmap);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            consumed |= gestureDetector.onTouchEvent(event) | true;
        } else {
            consumed |= true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (panning) {
                panning = false;
                handleTouchEnd(event);
            }
        }
        return consumed;
    }

    /**
     * When the image moved, reports stop now and start after 1000 ms, then hides the picture
     * listener. onScaleBegin calls this with a null event.
     */
    private void handleTouchEnd(MotionEvent event) {
        if (moved) {
            moved = false;
            this.postDelayed(notifyCropRunnable, 1000);
            if (cropFinishListener != null) {
                cropFinishListener.onStop();
            }
        }
        if (picChangeListener != null) {
            picChangeListener.onHide();
        }
    }

    /**
     * Allows crop updates again. The first bitmap is applied at once, stopping any view animation;
     * a later one fades the view to 0.85 alpha over 150 ms, swaps at the end and fades back. The
     * listener stays on the view's animator for the fade-in too, and bitmapReady keeps that second
     * end from swapping again.
     */
    public void setBitmap(final Bitmap bitmapDirect) {
        canUpdateBitmap = true;
        boolean shouldAnimate = bitmap != null;
        if (shouldAnimate) {
            bitmapReady = false;
            animate().alpha(0.85f).setDuration(150).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!bitmapReady) {
                        bitmapReady = true;
                        applyBitmap(bitmapDirect);
                        animate().alpha(1f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
                    }
                }
            }).start();
        } else {
            animate().cancel();
            applyBitmap(bitmapDirect);
        }
    }

    /**
     * With allChecked and keepSelection, every new box is selected and the full list is reported;
     * otherwise the boxes keep their own flags and checkedWords is left as it was.
     */
    public void setWordBoxes(List<ShapeData> wordBoxes, boolean keepSelection) {
        this.wordBoxes = wordBoxes;
        this.keepSelection = keepSelection;
        if (wordBoxes != null && allChecked && !wordBoxes.isEmpty() && keepSelection) {
            checkedWords.clear();
            for (ShapeData wordBox : wordBoxes) {
                wordBox.setSelected(true);
                checkedWords.add(wordBox.getName());
            }
            notifyWordChecked(null, false);
        }
        invalidate();
    }

    /** Whether any word boxes are set on the preview. */
    public boolean hasWordBoxes() {
        return wordBoxes != null && !wordBoxes.isEmpty();
    }

    /**
     * Same as setWordBoxes with keepSelection true.
     */
    public void setWordRectFData(List<ShapeData> wordBoxes) {
        setWordBoxes(wordBoxes, true);
    }

    public void setOnDeleteBoxReSelectListener(DeleteBoxListener listener) {
        deleteBoxReSelectListener = listener;
    }

    public void setWordBoxCheckedListener(WordBoxCheckedListener listener) {
        wordBoxCheckedListener = listener;
    }

    public void setWordBoxFocusChangeListener(WordBoxFocusListener listener) {
        wordBoxFocusListener = listener;
    }

    public void setQuitEditModeListener(QuitEditModeListener listener) {
        quitEditModeListener = listener;
    }

    /**
     * The listener must also be a WindowWrapperCallback, because moveTo casts it to reach its
     * window.
     */
    public void setViewBoundChangeListener(ViewBoundChangeListener listener) {
        viewBoundChangeListener = listener;
    }

    public void setOnPicChangeListener(ResultWidgetListener listener) {
        picChangeListener = listener;
    }

    public void setCancelAllCheckListener(CancelAllCheckListener listener) {
        cancelAllCheckListener = listener;
    }

    /**
     * Selects or clears every box and rebuilds checkedWords to match, then reports with no
     * selected word and isFromImg false. Turning it on also leaves single-select mode and forgets
     * removed words; with no boxes only the flags change.
     */
    public void setAllCheckState(boolean allChecked) {
        this.allChecked = allChecked;
        if (allChecked) {
            singleSelect = false;
            deselectedWords.clear();
        }
        if (wordBoxes != null && wordBoxes.size() > 0) {
            checkedWords.clear();
            for (ShapeData wordBox : wordBoxes) {
                wordBox.setSelected(allChecked);
                if (wordBox.isSelected()) {
                    checkedWords.add(wordBox.getName());
                }
            }
            notifyWordChecked(null, false);
            invalidate();
        }
    }

    /**
     * Ignored while boxes are hidden, and turning it off when already off does nothing. Turning it
     * off puts zoom and offsets straight back to 1 and 0 with no animation; turning it on with a
     * word scrolls to the first box with that name, each time it is called.
     */
    public void setFocusMode(boolean focusMode, String focusedWord) {
        if (!showWordBoxes) {
            return;
        }
        if (!focusMode && this.focusMode == focusMode) {
            return;
        }
        this.focusMode = focusMode;
        this.focusedWord = focusedWord;
        if (!focusMode) {
            imageTransform.zoom = 1f;
            imageTransform.offsetX = 0;
            imageTransform.offsetY = 0;
        }
        if (focusMode && focusedWord != null && wordBoxes != null) {
            for (ShapeData wordBox : wordBoxes) {
                if (focusedWord.equals(wordBox.getName())) {
                    this.scrollToWordBox(wordBox);
                    break;
                }
            }
        }
        invalidate();
    }

    /**
     * Only changes the mode; current selections stay until the next touch or call.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        if (singleSelect) {
            allChecked = false;
        }
    }

    public void setShowWordBoxRect(boolean showWordBoxRect) {
        this.showWordBoxes = showWordBoxRect;
        invalidate();
    }

    /**
     * Works only in single-select mode. Every box named word is selected and the rest cleared;
     * position ends at the last match. With smooth scrolling the image is shifted by one box
     * height in bitmap pixels, forward by the matched box and backward by the box before it.
     * Example: a box spanning y 0.40 to 0.45 on a 2000 px bitmap gives dy = 100.
     */
    public void selectWordByText(String word, boolean isReverse, boolean isSmoothScroll) {
        if (!singleSelect || wordBoxes == null || wordBoxes.isEmpty() || word == null) {
            return;
        }
        checkedWords.clear();
        ShapeData selected = null;
        int position = 0;
        for (int i = 0, wordBoxesSize = wordBoxes.size(); i < wordBoxesSize; i++) {
            ShapeData wordBox = wordBoxes.get(i);
            if (word.equals(wordBox.getName())) {
                wordBox.setSelected(true);
                checkedWords.add(wordBox.getName());
                selected = wordBox;
                position = i;
            } else {
                wordBox.setSelected(false);
            }
        }
        if (selected != null && isSmoothScroll) {
            PointF[] tag;
            if (!isReverse) {//下一个
                tag = selected.getTag();
            } else {//上一个
                int pos;
                // The box before the match is used, or the first box when the match is at index 0.
                if (position > 0 && position < wordBoxes.size()) {
                    pos = position - 1;
                } else {
                    pos = 0;
                }
                tag = wordBoxes.get(pos).getTag();
            }

            if (tag != null && tag.length > 0) {
                float minY = Float.MAX_VALUE, maxY = Float.MIN_VALUE;
                for (PointF pointF : tag) {
                    minY = Math.min(pointF.y, minY);
                    maxY = Math.max(pointF.y, maxY);
                }

                float dy = Math.abs(maxY - minY) * bitmapHeight * (isReverse ? -1 : 1);
                float x = imageTransform.offsetX, y = imageTransform.offsetY;
                // The target is stored before moveTo so the bounds it measures describe the new
                // position.
                imageTransform.offsetY += dy;
                moveTo(x, y, x, y + dy, false, true, true);
            }
        }
        invalidate();
    }

    /**
     * Puts every removed name back into checkedWords and selects the boxes with those names, then
     * reports the first box named wordName, whether or not it was among them. A null name or no
     * boxes leaves everything unchanged.
     */
    public void restoreWord(String wordName) {
        if (wordName == null || wordBoxes == null) {
            return;
        }
        checkedWords.addAll(deselectedWords);
        for (ShapeData wordBox : wordBoxes) {
            if (deselectedWords.contains(wordBox.getName())) {
                wordBox.setSelected(true);
            }
        }
        deselectedWords.clear();
        invalidate();

        for (ShapeData shape : wordBoxes) {
            if (wordName.equals(shape.getName())) {
                notifyWordChecked(shape, true);
                break;
            }
        }
    }

    /**
     * Removes one occurrence of the name from checkedWords, records it as removed (duplicates can
     * build up) and clears only the first box with that name; no listener is called.
     */
    public void uncheckWord(String wordName) {
        if (wordName == null || wordBoxes == null) {
            return;
        }
        checkedWords.remove(wordName);
        deselectedWords.add(wordName);

        for (ShapeData wordBox : wordBoxes) {
            if (wordName.equals(wordBox.getName())) {
                wordBox.setSelected(false);
                invalidate();
                break;
            }
        }
    }

    /**
     * Neither redraws nor clamps; the reset shows on the next draw.
     */
    public void resetZoom() {
        this.imageTransform.zoom = 1;
        this.imageTransform.offsetX = 0;
        this.imageTransform.offsetY = 0;
    }

    /**
     * Uses the same mapping as selectWordAt but tests every box, ignoring the enabled flags and
     * focus mode.
     */
    public boolean isPointInWordBox(float x, float y) {
        if (wordBoxes == null || wordBoxes.isEmpty() || !showWordBoxes) {
            return false;
        }

        float imgX = (x - (imageTransform.baseX + this.imageTransform.offsetX)) / imageTransform.getScale();
        float imgY = (y - (imageTransform.baseY + this.imageTransform.offsetY)) / imageTransform.getScale();

        for (ShapeData wordBox : wordBoxes) {
            if (pathContains(wordBox.getPath(), imgX, imgY)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCancelledWords() {
        return !deselectedWords.isEmpty();
    }

    /**
     * Clamps target offsets and applies or animates them. Callers in this class store the target
     * in imageTransform first, so the bounds measured here describe that target. Vertically,
     * isZoom centers an image that fits and otherwise pulls edges to the view; isCurrent keeps the
     * top from going below 0 and keeps the bottom from rising above maxImgH. Horizontally a narrow
     * image is centered: width 1080 at zoom 0.8 gives x = (1080 − 864) / 2 = 108.
     */
    public void moveTo(float startX, float startY, float x, float y, boolean isZoom, boolean isCurrent, boolean anim) {
        RectF viewBound = getViewBound();

        float previewBitmapWidth = getRealPreviewWidth();
        float previewBitmapHeight = getRealPreviewHeight();
        float availableHeight = DimenUtil.getScreenHeight() / 2F;
        if (isZoom) {
            if (viewBound.height() <= getHeight()) {
                y = (previewBitmapHeight - previewBitmapHeight * imageTransform.zoom) / 2;
            } else {
                //到了顶部
                if (viewBound.top > 0 && viewBound.bottom >= getHeight()) {
                    y -= viewBound.top;
                } else if (viewBound.bottom < getHeight() && viewBound.top <= 0) {
                    //到了底部
                    y += getHeight() - viewBound.bottom;
                }
            }

        } else {
            if (isCurrent) {
                // The bottom limit is 150 dp in focus mode, otherwise half the screen height minus
                // 35 dp, and never more than the bitmap height.
                float mMaxBottomInset = focusMode ? DimenUtil.dpToPx(150) : availableHeight - DimenUtil.dpToPx(35);
                float maxImgH = Math.min(bitmapHeight, mMaxBottomInset);
                //需要正好好卡在位置
                if (viewBound.top > 0) {
                    y -= viewBound.top;
                } else if (viewBound.top < 0) {
                    if (viewBound.height() > maxImgH) {

                        if (viewBound.bottom < maxImgH) {
                            y += maxImgH - viewBound.bottom;
                        }
                    }
                }
            }
        }
        if (viewBound.width() <= getWidth()) {
            x = (previewBitmapWidth - previewBitmapWidth * imageTransform.zoom) / 2;
        } else {
            if (viewBound.left > 0 && viewBound.right >= getWidth()) {
                x += -viewBound.left;
            } else if (viewBound.right < getWidth() && viewBound.left <= 0) {
                x += getWidth() - viewBound.right;
            }
        }

        // The animator is made once; X runs through its values, and the Y endpoints go through
        // animStartY and animTargetY.
        if (anim) {
            if (moveAnimator == null) {
                moveAnimator = new ValueAnimator();
                moveAnimator.setDuration(200);
                moveAnimator.addUpdateListener(new PreviewSizeUpdateListener(this));
                moveAnimator.addListener(new PreviewRestoreAnimationListener(this));
                moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            moveAnimator.setFloatValues(startX, x);
            animStartY = startY;
            animTargetY = y;
            moveAnimator.start();
        } else {
            imageTransform.offsetX = x;
            imageTransform.offsetY = y;
            invalidate();
        }

        // Only moves marked isCurrent refresh the crop view of the window behind the listener.
        if (viewBoundChangeListener != null && isCurrent) {
            UniversalResultWindow.refreshCropView(((WindowWrapperCallback) viewBoundChangeListener).window);
        }
    }

    @Override
    public RectF getViewBound() {
        float previewBitmapWidth = getRealPreviewWidth();
        float previewBitmapHeight = getRealPreviewHeight();

        float scaledWidth = previewBitmapWidth * imageTransform.zoom;
        float scaledHeight = previewBitmapHeight * imageTransform.zoom;

        float scaledX = imageTransform.toViewX(0);
        float scaledY = imageTransform.toViewY(0);

        viewBoundRect.set(scaledX, scaledY, scaledX + scaledWidth, scaledY + scaledHeight);
        return viewBoundRect;
    }

    @Override
    public float getRealPreviewWidth() {
        return previewWidth;
    }

    @Override
    public float getRealPreviewHeight() {
        return previewHeight;
    }

    public void setCropFinishListener(StateListener listener) {
        this.cropFinishListener = listener;
    }

    /**
     * Shows a new bitmap first at the crop rectangle it came from, then after 200 ms animates it
     * over 400 ms into the fitted layout. Without a portrait flag, a usable crop rectangle or an
     * existing preview size it simply applies the bitmap. The fit is taken within the smaller of
     * view and current preview, and only one preview side is updated. Example: a 1080×1440 preview
     * and a 540×960 bitmap give ratios 0.5 and 0.667, scale 1.5, previewWidth 810 and cropTargetX
     * 135.
     */
    public void setBitmapWithCrop(final Bitmap targetBitmap, final RectF targetCropRect, final boolean imPortrait) {
        if (!canUpdateBitmap) {
            return;
        }
        if (targetBitmap == null || targetBitmap.getWidth() == 0 || targetBitmap.getHeight() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!imPortrait || targetCropRect == null || targetCropRect.width() == 0 || targetCropRect.height() == 0 || previewWidth == 0 || previewHeight == 0) {
            applyBitmap(targetBitmap);
            return;
        }
        canUpdateBitmap = false;
        bitmap = targetBitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewWidth = Math.min(getWidth(), previewWidth);
        float viewHeight = Math.min(getHeight(), previewHeight);
        float widthRatio = bitmapWidth * 1.0f / viewWidth;
        float heightRatio = bitmapHeight * 1.0f / viewHeight;
        if (widthRatio > heightRatio) {
            // 以View的宽为基准，则图片需要进行缩放
            cropTargetScale = 1.0f / widthRatio;
            previewHeight = (int) (bitmapHeight * cropTargetScale);
        } else {
            // 以View的高为基准，则图片需要进行缩放
            cropTargetScale = 1.0f / heightRatio;
            previewWidth = (int) (bitmapWidth * cropTargetScale);
        }
        // The start scale makes the bitmap exactly as wide as the crop rectangle, drawn from its
        // top-left corner.
        cropStartScale = targetCropRect.width() / bitmapWidth;
        float availableH = DimenUtil.getScreenHeight() / 2F;
        cropTargetX = (getWidth() - previewWidth) / 2F;
        cropTargetY = (previewHeight >= availableH) ? 0 : (availableH - previewHeight) / 2F;
        float scale = cropStartScale;
        cropStartRect.set(targetCropRect);
        imageTransform.baseScale = scale;
        imageTransform.baseX = targetCropRect.left;
        imageTransform.baseY = targetCropRect.top;

        invalidate();
        postDelayed(() -> {
            if (cropAnimator == null) {
                cropAnimator = ValueAnimator.ofFloat(0, 1);
                cropAnimator.setDuration(400);
                cropAnimator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    imageTransform.baseScale = cropStartScale + (cropTargetScale - cropStartScale) * fraction;
                    imageTransform.baseX = cropStartRect.left + (cropTargetX - cropStartRect.left) * fraction;
                    imageTransform.baseY = cropStartRect.top + (cropTargetY - cropStartRect.top) * fraction;
                    invalidate();
                });
                cropAnimator.setInterpolator(new DecelerateInterpolator());
            }
            // end jumps a crop animation that is still running to its last frame before the new
            // one starts.
            cropAnimator.end();
            cropAnimator.start();
        }, 200);
    }

    /**
     * Maps a view rectangle into bitmap pixels and divides by the bitmap size, returning x,y pairs
     * for top-left, top-right, bottom-right and bottom-left; without a usable bitmap it returns
     * the whole-image unit square. For example, image x from 100 to 300 on a 1000 px bitmap gives
     * 0.1 and 0.3.
     */
    public float[] getNormalizedRectCorners(RectF rect) {
        float[] normalized = new float[8];
        if(bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0){
            return new float[]{0,0,1,0,1,1,0,1};
        }
        float left = imageTransform.toImageX(rect.left);
        float right = imageTransform.toImageX(rect.right);
        float top = imageTransform.toImageY(rect.top);
        float bottom = imageTransform.toImageY(rect.bottom);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        normalized[0] = left / width;
        normalized[1] = top / height;
        normalized[2] = right / width;
        normalized[3] = top / height;
        normalized[4] = right / width;
        normalized[5] = bottom / height;
        normalized[6] = left / width;
        normalized[7] = bottom / height;
        return normalized;
    }

    /**
     * Takes effect on the next draw; this setter does not redraw.
     */
    public void setDrawRoundRectF(boolean drawRoundRectF) {
        this.drawRoundRectF = drawRoundRectF;
    }
}
