/*
 * Turns touch events on the paint canvas into either drawing strokes or zoom-and-pan changes of a
 * shared ImageTransform. Each event goes to the MultiTouchDetector first. Only while no scale is
 * in progress does it also reach the GestureDetector, whose scroll and tap callbacks build a Path
 * in image coordinates through startStroke, extendStroke and endStroke. A scale that begins
 * mid-stroke closes the stroke, and the scale callbacks rewrite translate and scale; when the
 * scale ends, an animator springs the transform back into view. setTransform must be called before
 * events arrive, and every result reaches the caller through ImageGestureListener.
 */
package gesture4;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.paint.widget.paint.PaintCanvasMetrics;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

/**
 * 处理画板的触摸事件：
 * 1. 多点触控缩放与平移，松手后回弹
 * 2. 单指滑动或单击绘制路径
 * 3. 不可绘制时的单击回调，以及长按回调
 */
public class ImageGestureHandler implements TouchHelper {

    /**
     * Coordinates given to onSingleTap and onLongClick are already mapped into image space through
     * the transform.
     */
    public interface ImageGestureListener {
        void onSingleTap(float x, float y);

        void onLongClick(float x, float y);

        /**
         * @param isScaling    缩放事件
         * @param strokeStart  画笔画下
         * @param event        触摸事件，caller 不应该拿着这个event引用
         */
        void onTransformChanged(boolean isScaling, boolean strokeStart, @Nullable MotionEvent event);

        /**
         * 开始新的path时回调，caller不应该拿着这个path引用，这个path会被不断修改
         */
        void onPathStart(Path path);

        /**
         * Receives the current stroke path when a scale begins less than 150 ms after that stroke
         * started, so a quick tap that turns into a pinch can still be handled as a tap.
         */
        void onTapPath(Path path);

        /**
         * Called with true when a stroke path starts inside the image, and with false when a
         * stroke ends while drawing is enabled.
         */
        void setDrawing(boolean b);
    }

    ///////////////////////////////////////////// 滑动、单击、长按的实现
    private final GestureDetector gestureDetector;

    ///////////////////////////////////////////// 缩放的实现
    private final MultiTouchDetector scaleDetector;

    /**
     * 当前笔画开始的时间
     */
    private long lastTapTime;

    /**
     * May be null; every call site checks it before use.
     */
    private ImageGestureListener listener;

    //////////////////////////////////////////////////////////// 一些基础属性和变量

    @NonNull
    private final PaintCanvasMetrics view;
    /**
     * Latest touch in view space, with the previous one kept in prevTouchX/prevTouchY;
     * extendStroke uses the pair as the control point and midpoint of each curve segment.
     */
    private float touchX;
    private float touchY;
    private float prevTouchX;
    private float prevTouchY;
    /**
     * 是否正在绘制笔画
     */
    private boolean gestureActive = false;
    /**
     * 本次触摸中是否已开始缩放，开始缩放后不再延续笔画
     */
    private boolean scaleStarted = false;
    /**
     * 是否可绘制
     */
    private boolean enabled = true;
    /**
     * 起笔时手指是否在图像区域之外(如果是，下次滑动时重新起笔)
     */
    private boolean startedOutside = false;
    /**
     * x，y是缩放的焦点
     */
    private float focusX, focusY;
    /**
     * setScale and both animators write its scale and translate fields directly, so the owner of
     * this instance sees every change.
     */
    private ImageTransform transform;

    //////////////////////////////////////////////////////////// 滑动时点移产生的操作

    /**
     * 滑动产生的path，坐标已换算到图像坐标系
     */
    private Path strokePath;

    /**
     * 上一次滑动的MotionEvent事件
     */
    private MotionEvent lastEvent;

    /**
     * Sum of focus moves of at most one pixel per axis during a scale; it is added to the
     * translate on the next larger move and then zeroed.
     */
    private float accumulatedX;
    private float accumulatedY;
    ///////////////////////////////////////////////////////// 缩放

    ///////////////////////////////////////////////////////// 动画
    private ValueAnimator zoomAnimator;

    /**
     * 缩放复位动画开始时的translate
     */
    private float zoomStartX;
    private float zoomStartY;
    /**
     * Animates translateX through its own float values, while translateY is interpolated by hand
     * from panStartY to panEndY with the same fraction.
     */
    private ValueAnimator panAnimator;
    private float panStartY;
    private float panEndY;

    /**
     * Reused across calls to hold the scaled image bounds in view space inside handleScaleEnd.
     */
    private final RectF tempRect = new RectF();
    /**
     * Product of scale factors within 0.005 of 1, held back and folded into the next applied
     * factor. For example, factors 1.003 then 1.004 are only stored, and a following 1.01 applies
     * scale × 1.01 × 1.003 × 1.004.
     */
    private float pendingScale = 1;
    /**
     * Focus from the previous onScale call. It is null right after a scale begins, so the first
     * onScale only records the focus and does not pan.
     */
    private Float lastFocusX;
    private Float lastFocusY;

    /**
     * transform is still null after construction, so setTransform has to run before the first
     * touch event.
     */
    public ImageGestureHandler(Context context, @NonNull PaintCanvasMetrics view) {
        this.view = view;
        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent event) {
                        touchX = event.getX();
                        touchY = event.getY();
                        // Every new touch starts with no open stroke and no scale seen, which lets
                        // extendStroke draw again.
                        gestureActive = false;
                        scaleStarted = false;
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                        if (listener != null) {
                            // Relies on transform having been set, because the press is reported
                            // in image coordinates.
                            listener.onLongClick(transform.toImageX(event.getX()), transform.toImageY(event.getY()));
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                        // Returns false when extendStroke refuses to draw, for example when
                        // disabled, outside the image or after a scale.
                        return ImageGestureHandler.this.extendStroke(downEvent, moveEvent, distanceX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        boolean ret = false;
                        // Shifts the stored touch so the tap becomes the newest point.
                        prevTouchX = touchX;
                        prevTouchY = touchY;
                        touchX = event.getX();
                        touchY = event.getY();

                        // When drawing is disabled, a tap becomes a click callback instead of a
                        // dot.
                        if (!enabled) {
                            if (listener != null) {
                                listener.onSingleTap(transform.toImageX(event.getX()), transform.toImageY(event.getY()));
                            }
                        } else {
                            gestureActive = true;
                            startStroke(event);
                            // offset by one pixel so a single tap still yields a short stroke
                            event.offsetLocation(1.0f, 1.f);
                            // gestureActive is already true, so this call does not restart the
                            // path. startStroke stored the tap point before the offset, so a tap
                            // at (50,50) yields a curve with control point (50,50) ending at
                            // (50.5,50.5).
                            extendStroke(event, event, 1.0f, 1.0f);
                            endStroke(event);
                            gestureActive = false;
                            if (listener != null) {
                                // Reports the finished dot with its final event.
                                listener.onTransformChanged(false, false, event);
                            }
                            ret = true;
                        }
                        return ret;
                    }
                });

        // All three callbacks delegate to the handle methods; returning true from onScale makes
        // the detector take the current span as the previous span.
        scaleDetector =
                new MultiTouchDetector(
                        context,
                        new MultiTouchDetector.ScaleListener() {
                            @Override
                            public void onScaleEnd(MultiTouchDetector detector) {
                                handleScaleEnd(detector);
                            }

                            @Override
                            public boolean onScale(MultiTouchDetector detector) {
                                handleScale(detector);
                                return true;
                            }

                            @Override
                            public boolean onScaleBegin(MultiTouchDetector detector) {
                                handleScaleBegin(detector);
                                return true;
                            }
                        });
        // Lowers the span and slop to one pixel, so a pinch begins as soon as the span changes by
        // more than a pixel rather than by the detector's default of twice the system touch slop.
        scaleDetector.setMinSpan(1);
        scaleDetector.setTouchSlop(1);
    }

    /**
     * 缩放结束后回弹：缩放比例小于1时恢复到1，否则把图像平移回可视区域
     */
    private void handleScaleEnd(MultiTouchDetector detector) {
        // When zoomed out below 1, the scale animates back to 1 over 200 ms. setScale's translate
        // is then replaced by a linear shrink toward zero, so at fraction 0.5 each translate is
        // half its start value.
        if (transform.scale < 1.0f) {
            // Created once and reused; cancel stops a running reset before the start values are
            // captured again.
            if (zoomAnimator == null) {
                zoomAnimator = new ValueAnimator();
                zoomAnimator.setDuration(200);
                zoomAnimator.addUpdateListener(
                        valueAnimator -> {
                            float animatedValue = (float) valueAnimator.getAnimatedValue();
                            float frac = valueAnimator.getAnimatedFraction();
                            setScale(animatedValue);
                            this.transform.translateX = zoomStartX * (1.0f - frac);
                            this.transform.translateY = zoomStartY * (1.0f - frac);
                            if (this.listener != null) {
                                this.listener.onTransformChanged(true, false, null);
                            }
                        });
                zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            zoomAnimator.cancel();

            // Start translate read by the update listener on every frame.
            zoomStartX = transform.translateX;
            zoomStartY = transform.translateY;
            zoomAnimator.setFloatValues(transform.scale, 1f);
            zoomAnimator.start();
        } else {
            float startTranslateX = transform.translateX;
            float startTranslateY = transform.translateY;
            // tempRect becomes the scaled image bounds in view space, with its top-left corner
            // placed where image point (0,0) lands.
            float nowWidth = view.getCenterWidth() * transform.scale;
            float nowHeight = view.getCenterHeight() * transform.scale;
            float leftX = transform.toViewX(0);
            float topY = transform.toViewY(0);
            tempRect.set(leftX, topY, leftX + nowWidth, topY + nowHeight);
            float endTranslateX = transform.translateX;
            float endTranslateY = transform.translateY;
            float centerWidth = view.getCenterWidth();
            float centerHeight = view.getCenterHeight();

            // check if need to translate to view's center
            if (tempRect.height() <= view.getViewHeight()) {
                // A height that fits the view is recentred: translateY becomes centerHeight × (1 −
                // scale) / 2, so a centre height of 1000 at scale 1.2 gives −100.
                float offset = centerHeight - transform.scale * centerHeight;
                endTranslateY = offset / 2;
            } else if (tempRect.top > 0 && tempRect.bottom >= view.getViewHeight()) {
                // The top edge sits below the view top while the image overflows downward, so it
                // shifts up by top to close the gap.
                endTranslateY = endTranslateY - tempRect.top;
            } else if (tempRect.bottom < view.getViewHeight() && tempRect.top <= 0) {
                // The bottom edge sits above the view bottom while the top is off screen, so it
                // shifts down by the gap.
                endTranslateY += view.getViewHeight() - tempRect.bottom;
            }

            // The horizontal checks work like the vertical ones but keep a 24 dp margin on the
            // left.
            float paddingHorizontal = ResourceUtil.dpToPx(24f);
            if (tempRect.width() <= view.getViewWidth()) {
                float offset = centerWidth - transform.scale * centerWidth;
                endTranslateX = offset / 2;
            } else if (tempRect.left > paddingHorizontal && tempRect.right >= view.getViewWidth() + paddingHorizontal) {
                // Moves the left edge back to exactly the margin.
                endTranslateX = endTranslateX - tempRect.left + paddingHorizontal;
            } else if (tempRect.right < view.getViewWidth() + paddingHorizontal && tempRect.left <= paddingHorizontal) {
                // Pulls the right edge out to the view width plus the margin.
                endTranslateX += view.getViewWidth() - tempRect.right + paddingHorizontal;
            }

            // Created once; only translateX is given float values, and the update listener
            // computes translateY from the two fields.
            if (panAnimator == null) {
                panAnimator = new ValueAnimator();
                panAnimator.setDuration(200);
                panAnimator.addUpdateListener(valueAnimator -> {
                    float animatedValue = (float) valueAnimator.getAnimatedValue();
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    this.transform.translateX = animatedValue;
                    this.transform.translateY = panStartY + (panEndY - panStartY) * animatedFraction;
                    if (this.listener != null) {
                        this.listener.onTransformChanged(true, false, null);
                    }
                });
                panAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            panAnimator.setFloatValues(startTranslateX, endTranslateX);
            // Set before start because the update listener reads them on every frame.
            panStartY = startTranslateY;
            panEndY = endTranslateY;
            panAnimator.start();
        }
    }

    /**
     * 缩放过程中：焦点移动超过1像素时平移图像，比例变化明显时应用缩放
     */
    private boolean handleScale(MultiTouchDetector detector) {
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        // Small focus moves are saved up; once either axis moves more than a pixel, the move plus
        // the saved amount is applied. For example, 0.4 and 0.5 are saved, and then 2 moves
        // translate by 2.9.
        Float lastX = lastFocusX;
        if (lastX != null && lastFocusY != null) {
            float dx = focusX - lastX;
            float dy = focusY - lastFocusY;
            if (!(Math.abs(dx) > 1.0f) && !(Math.abs(dy) > 1.0f)) {
                accumulatedX += dx;
                accumulatedY += dy;
            } else {
                transform.translateX = transform.translateX + dx + accumulatedX;
                transform.translateY = transform.translateY + dy + accumulatedY;
                if (listener != null) {
                    listener.onTransformChanged(true, false, null);
                }
                accumulatedY = 0.0f;
                accumulatedX = 0.0f;
            }
        }
        // Only factors more than 0.5 percent away from 1 are applied, together with any held-back
        // product.
        if (Math.abs(1.0f - detector.getScaleFactor()) > 0.005f) {
            setScale(transform.scale * detector.getScaleFactor() * pendingScale);
            pendingScale = 1.0f;
        } else {
            pendingScale *= detector.getScaleFactor();
        }
        // Kept for the pan delta of the next onScale.
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    /**
     * 缩放开始：结束正在绘制的笔画，笔画开始不足150ms时作为点击路径回调
     */
    private boolean handleScaleBegin(MultiTouchDetector detector) {
        // Blocks extendStroke from drawing until the next onDown resets the flag.
        scaleStarted = true;
        if (gestureActive) {
            System.currentTimeMillis();
            // The path is handed out only if the stroke began less than 150 ms ago and both the
            // listener and the path exist. lastTapTime is cleared before the callback.
            if (System.currentTimeMillis() - lastTapTime < 150L) {
                if (listener != null) {
                    Path path = strokePath;
                    if (path != null) {
                        lastTapTime = 0L;
                        listener.onTapPath(path);
                    }
                }
            }
            // Closes the stroke with the last copied scroll event, because the current event may
            // be a pointer change.
            gestureActive = false;
            endStroke(lastEvent);
        }
        // Clears the focus so the first onScale does not pan using the focus of an earlier
        // gesture.
        lastFocusX = null;
        lastFocusY = null;
        return true;
    }


    /**
     * The instance is shared; this handler mutates it and other code reads it.
     */
    public void setTransform(ImageTransform transform) {
        this.transform = transform;
    }

    /**
     * Returns true in every path. The scale detector always sees the event, but the gesture
     * detector only sees it while no scale runs, so scrolls and taps do not fire mid-pinch.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        } else {
            handled = true;
        }

        int action = event.getAction();

        // On up, cancel or outside, any still-open stroke is ended and the copied event is
        // released.
        if (action == 1 || action == 3 || action == 4) {
            if (gestureActive) {
                gestureActive = false;
                if (lastEvent != null) {
                    lastEvent.recycle();
                }
                lastEvent = null;
                endStroke(event);
            }
        }

        return handled;
    }


    public void setListener(ImageGestureListener listener) {
        this.listener = listener;
    }

    /**
     * When false, taps go to onSingleTap and scrolls draw nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Tests the touch in image coordinates against a box the size of the centre area, centred in
     * the view, moved by translate, shifted right by 8 dp, and mapped into image coordinates.
     */
    private boolean isInsideImage(MotionEvent event) {
        float touchX = this.transform.toImageX(event.getX());
        float touchY = this.transform.toImageY(event.getY());
        int padding = ResourceUtil.defaultPadding;
        float insertValue = DimenUtil.dpToPx(8f);
        float left = transform.toImageX(insertValue + view.getViewWidth() / 2f - view.getCenterWidth() / 2f + transform.translateX);
        float top = transform.toImageY(view.getViewHeight() / 2f - view.getCenterHeight() / 2f + transform.translateY);
        float right = transform.toImageX(DimenUtil.dpToPx(8f) + view.getViewWidth() / 2f + view.getCenterWidth() / 2f + transform.translateX);
        float bottom = transform.toImageY(view.getViewHeight() / 2f + view.getCenterHeight() / 2f + transform.translateY);
        boolean isInside = touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
        return isInside;
    }

    /**
     * The guards run in order: disabled, outside the image, and after a scale. A scroll outside
     * the image is skipped without ending the stroke.
     */
    private boolean extendStroke(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (!enabled) {
            return false;
        }

        if (!isInsideImage(moveEvent)) {
            return false;
        }
        if (scaleStarted) {
            gestureActive = false;
            return false;
        }

        // The first accepted scroll of a touch starts the path at the down event.
        if (!gestureActive) {
            gestureActive = true;
            startStroke(downEvent);
        }

        // If the stroke began outside the image, it restarts at this move now that the finger is
        // inside.
        if (this.startedOutside) {
            this.startedOutside = false;
            this.startStroke(moveEvent);
        }

        // The copy outlives this callback and is what handleScaleBegin passes to endStroke; the
        // previous copy is recycled first.
        if (this.lastEvent != null) {
            this.lastEvent.recycle();
        }

        lastEvent = MotionEvent.obtain(moveEvent);
        this.prevTouchX = this.touchX;
        this.prevTouchY = this.touchY;
        this.touchX = moveEvent.getX();
        this.touchY = moveEvent.getY();
        // Smooths the line by using the previous point as the control and the midpoint as the end.
        // From (100,100) to (110,104), the curve ends at (105,102) in view space before mapping.
        if (this.strokePath != null) {
            float prevX = transform.toImageX(this.prevTouchX);
            float prevY = transform.toImageY(this.prevTouchY);
            float currX = transform.toImageX((this.touchX + this.prevTouchX) / 2.0F);
            float currY = transform.toImageY((this.touchY + this.prevTouchY) / 2.0F);
            strokePath.quadTo(prevX, prevY, currX, currY);
        }

        if (this.listener != null) {
            this.listener.onTransformChanged(false, false, moveEvent);
        }

        return true;
    }

    /**
     * Both touch pairs collapse onto the event point, so the next segment starts here.
     */
    private void startStroke(MotionEvent event) {
        this.touchX = event.getX();
        this.prevTouchX = this.touchX;
        this.touchY = event.getY();
        this.prevTouchY = this.touchY;
        boolean inside = isInsideImage(event);
        // A new path starts only when a listener exists, the point is inside the image and drawing
        // is enabled; lastTapTime marks its start for the 150 ms check.
        if (listener != null && inside && enabled) {
            this.strokePath = new Path();
            float x = transform.toImageX(this.touchX);
            float y = transform.toImageY(this.touchY);
            this.strokePath.moveTo(x, y);
            listener.setDrawing(true);
            this.listener.onPathStart(this.strokePath);
            this.lastTapTime = System.currentTimeMillis();
            this.listener.onTransformChanged(false, true, event);
        }
        // Recorded whether or not a path was created, so extendStroke can restart once inside.
        this.startedOutside = !inside;
    }

    /**
     * Only while enabled does it update the touch position and report the end; otherwise nothing
     * happens.
     */
    private void endStroke(MotionEvent event) {
        if (enabled) {
            this.prevTouchX = this.touchX;
            this.prevTouchY = this.touchY;
            this.touchX = event.getX();
            this.touchY = event.getY();
            if (this.listener != null) {
                this.listener.onTransformChanged(false, false, event);
                this.listener.setDrawing(false);
            }
        }
    }

    /**
     * 保持当前焦点位置不变地缩放，缩放比例限制在0.25到6之间
     *
     * @param scale 目标缩放比例
     */
    private void setScale(float scale) {
        // Maps the focus to image space before changing scale, so the same image point can be
        // pinned under the finger afterwards.
        float imageMappedX = transform.toImageX(focusX);
        float imageMappedY = transform.toImageY(focusY);
        float viewMappedX = transform.toViewX(imageMappedX);
        float viewMappedY = transform.toViewY(imageMappedY);
        // The scale is clamped to between 0.25 and 6.
        if (scale > 6.0f) {
            scale = 6.0f;
        } else if (scale < 0.25f) {
            scale = 0.25f;
        }
        // 放大的逻辑
        transform.scale = scale;
        // Solves toViewX(imageX) = viewX for translate. With fitScale 1, origin 0, translate 0 and
        // focus 100, going from scale 1 to 2 gives translateX −100, which keeps image x 100 at
        // view x 100.
        transform.translateX = -imageMappedX * transform.getTotalScale() + viewMappedX - transform.originX;
        transform.translateY = -imageMappedY * transform.getTotalScale() + viewMappedY - transform.originY;

        if (listener != null) {
            listener.onTransformChanged(true, false, null);
        }
    }

    /**
     * Latest touch in view coordinates, updated by taps, scrolls and stroke start and end.
     */
    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getTouchY() {
        return touchY;
    }
}
