/*
 * Routes a view's touch events to one of two paths. Pinch zoom and pan go through
 * MultiTouchDetector, which calls back the static handleScale, handleScaleEnd and animateFit
 * methods. One-finger drawing goes through a GestureDetector whose scroll and tap callbacks build
 * LayerSnapshot strokes in image coordinates. Both paths change the DisplayState passed to
 * setTransform, which must be set before touches arrive, and both ask the host to redraw. When a
 * zoom ends, animateFit eases the image back to scale 1 or back inside the view's edges. scrolling
 * marks a stroke in progress, scaleEnded blocks drawing once a zoom has begun, and pendingStroke
 * restarts a stroke after the finger re-enters the drawing area.
 */
package gesture2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import app.util.display.DisplayUtil2;

import com.bririlin.qieditorui.mosaic.paint.PaintingsGroupView;
import com.bririlin.qieditorui.mosaic.paint.ViewGeometry;

import layer.LayerSnapshot;

public class TouchController implements PointSource
{
    /**
     * True while a stroke is being drawn. The up or cancel handling in onTouchEvent closes a
     * stroke only while this flag is set.
     */
    private boolean scrolling = false;
    /**
     * Set when a zoom starts and cleared on the next down, so scroll callbacks that follow the
     * start of a pinch draw nothing.
     */
    private boolean scaleEnded = false;
    /**
     * Marks a finger that is outside the drawing area. The next scroll inside the area starts a
     * fresh stroke at its own point.
     */
    private boolean pendingStroke = false;

    private float previousX;
    private float previousY;
    private float currentX;
    private float currentY;

    /**
     * A focus movement of one pixel or less is kept here and added to the next larger step, so
     * slow pans are not lost.
     */
    private float residualX;
    private float residualY;
    /**
     * Boxed so that null can mean no previous focus. handleScaleEnd sets them to null when a zoom
     * starts, so the first handleScale call of a zoom does not pan.
     */
    private Float prevFocusX;
    private Float prevFocusY;
    private float focusX;
    private float focusY;

    /**
     * Zoom, pan, the animators and every stroke coordinate conversion read and write this state.
     */
    DisplayState transform;
    /**
     * Scratch rectangle that animateFit reuses for the image's extent on screen.
     */
    private final RectF imageBounds = new RectF();
    @NonNull
    private final ViewGeometry canvas;
    /**
     * Handles one-finger drawing. It sees events only while no zoom is in progress.
     */
    private final GestureDetector tapDetector;
    private final MultiTouchDetector scaleDetector;
    private ValueAnimator fitAnimator;
    private ValueAnimator panAnimator;

    /**
     * Copy of the latest scroll event inside the drawing area. It is recycled before being
     * replaced, and handleScaleEnd uses it to close a stroke that a pinch cut short.
     */
    private MotionEvent lastEvent;
    private LayerSnapshot currentStroke;

    /**
     * Small per-move factors are multiplied in here and applied together with the next factor that
     * differs from 1 by more than 0.005.
     */
    private float pendingScale = 1;
    /**
     * Time the current stroke started, used for the 150 ms check in handleScaleEnd.
     */
    private long lastTapTime;

    public TouchController(Context context, @NonNull ViewGeometry viewGeometry)
    {
        canvas = viewGeometry;
        //点击，上下
        GestureDetector.SimpleOnGestureListener gsl = new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent ev)
            {
                return handleDown(TouchController.this, ev);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return TouchController.this.handleScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent ev)
            {
                return handleSingleTapUp(TouchController.this, ev);
            }
        };
        tapDetector = new GestureDetector(context, gsl);

        //缩放，双击，性质是变换
        ScaleHandler scaleListener = new ScaleHandler(this);
        // ScaleHandler only carries this controller. The detector casts its listener back to
        // ScaleHandler to reach the controller and call the static handlers.
        scaleDetector = new MultiTouchDetector(context, scaleListener);
        // A slop and a minimum span of 1 px let a zoom begin after very little movement.
        scaleDetector.setMinSpan(1);
        scaleDetector.setTouchSlop(1);
    }

    /**
     * Each new gesture clears the flags, so a one-finger drag can draw again after a pinch, and
     * records the touch point.
     */
    static boolean handleDown(final TouchController me, MotionEvent ev)
    {
        me.currentY = ev.getY();
        me.currentX = ev.getX();
        me.scrolling = false;
        me.scaleEnded = false;

        return true;
    }

    /**
     * A tap draws a dot. It opens a stroke at the tap point, feeds an event shifted by one pixel
     * through handleScroll to add a tiny segment, then closes the stroke.
     */
    static boolean handleSingleTapUp(final TouchController me, MotionEvent ev)
    {
        me.previousX = me.currentX;
        me.previousY = me.currentY;
        me.currentX = ev.getX();
        me.currentY = ev.getY();

        // Setting scrolling before startStroke stops handleScroll from opening a second stroke.
        me.scrolling = true;
        me.startStroke(ev);

        MotionEvent my=ev;
        my.offsetLocation(1,1);
        me.handleScroll(my,my,1,1);

        me.endStroke(ev);
        me.scrolling = false;
        TouchCallback callback = me.host;
        if (callback != null)
        {
            ((PaintingsGroupView) callback).refreshViews(false, false, ev);
        }

        return true;
    }

    // keeps track of focus for canvas pan and scale
    static boolean handleScale(final TouchController me, MultiTouchDetector scaleDetector)
    {
        // Called on each move while zooming. It pans by how far the focus moved, then zooms about
        // the focus. Example: focus steps of 0.6, 0.6 and then 2 px leave 1.2 in residualX, and
        // the 2 px step moves translateX by 3.2.
        me.focusX = scaleDetector.getFocusX();
        me.focusY = scaleDetector.getFocusY();
        if (me.prevFocusX != null && me.prevFocusY != null)
        {
            float dx = me.focusX - me.prevFocusX;
            float dy = me.focusY - me.prevFocusY;
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1)
            {
                me.transform.translateX = me.transform.translateX + dx + me.residualX;
                me.transform.translateY = me.transform.translateY + dy + me.residualY;
                if (me.host != null)
                {
                    ((PaintingsGroupView) me.host).refreshViews(true, false, null);
                }

                me.residualX = me.residualY = 0;
            }
            else
            {
                me.residualX += dx;
                me.residualY += dy;
            }
        }

        //慢慢放
        if (Math.abs(1 - (scaleDetector.getScaleFactor())) > 0.005f)
        {
            // Example: factors 1.002 and 1.003 are held as about 1.005 in pendingScale, and a
            // following 1.01 multiplies scale by about 1.015.
            me.setScale(me.transform.scale * scaleDetector.getScaleFactor()*me.pendingScale);
            me.pendingScale = 1;
        }
        else
        {
            //临时存储pendingScale
            me.pendingScale *= scaleDetector.getScaleFactor();
        }

        me.prevFocusX = me.focusX;
        me.prevFocusY = me.focusY;
        return true;
    }

    /**
     * Runs when the detector starts a zoom. It blocks one-finger drawing for the rest of the
     * gesture and closes any open stroke with the last scroll event. A stroke started less than
     * 150 ms earlier counts as the pinch's first finger and is removed from the host.
     */
    static boolean handleScaleEnd(final TouchController me, MultiTouchDetector scaleDetector)
    {
        me.scaleEnded = true;

        if (me.scrolling)
        {
            long tapTime = System.currentTimeMillis();
            if (tapTime - me.lastTapTime < 150)
            {
                TouchCallback callback = me.host;
                if (callback != null && me.currentStroke != null)
                {
                    // With the time zeroed, a later call cannot match this stroke again.
                    me.lastTapTime = 0;
                    ((PaintingsGroupView) callback).removeStrokesOf(me.currentStroke);
                }
            }
            me.scrolling = false;
            me.endStroke(me.lastEvent);
        }

        me.prevFocusX = null;
        me.prevFocusY = null;
        return true;
    }

    /**
     * Called when a zoom ends. Below scale 1, it animates back to scale 1 and zero translation.
     * Otherwise it animates only the translation: it centres an axis where the image fits in the
     * view, and on the other axis it closes any gap at an edge.
     */
    static void animateFit(final TouchController me, MultiTouchDetector scaleDetector)
    {
        DisplayState xform = me.transform;
        if (xform.scale < 1)
        {
            if (me.fitAnimator == null)
            {
                me.fitAnimator = new ValueAnimator();
                me.fitAnimator.setDuration(200);
                //fit 输出画面，更新界面
                me.fitAnimator.addUpdateListener(new ScaleAnimatorUpdater(me));
                me.fitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            // Cancelling first restarts the animation from the current values if an earlier fit is
            // still running.
            me.fitAnimator.cancel();
            me.fitStartX = xform.translateX;
            me.fitStartY = xform.translateY;
            me.fitAnimator.setFloatValues(xform.scale, 1);
            me.fitAnimator.start();
        }
        else
        {
            // The current translation is used as the start of the pan.
            float screenRight = xform.translateX;
            float screenTop = xform.translateY;
            float screenBottomMax = me.canvas.getCenterHeight() * xform.scale;
            float screenRightMax = me.canvas.getCenterWidth() * xform.scale;
            float screenLeft = xform.toScreenX(0);
            float screenTop1 = xform.toScreenY(0);
            // The centre area, scaled by scale alone and not by baseScale, placed at the screen
            // position of image point (0,0).
            me.imageBounds.set(screenLeft, screenTop1, screenLeft + screenRightMax, screenTop1 + screenBottomMax);

            float translateXTarget = xform.translateX;
            float translateYTarget = xform.translateY;
            float w = me.canvas.getCenterWidth();
            float h = me.canvas.getCenterHeight();

            // The horizontal edges keep a 24 dp margin; the vertical edges use none.
            float edgeMagin = DisplayUtil2.dpToPx(24);

            //NOTE: translate是目标区域左上角屏幕坐标
            //高度不超过视图，则居中
            if (me.imageBounds.height() <= me.canvas.getViewHeight())
            {
                // Example: h 800 at scale 1.2 gives (800 − 960) / 2 = −80.
                translateYTarget = (h - xform.scale * h) / 2;
            }
            else if (me.imageBounds.top > 0 && me.imageBounds.bottom >= me.canvas.getViewHeight())
            {
                // Gap above while the bottom is still past the view: shift up until the top sits
                // at 0.
                translateYTarget -= me.imageBounds.top;
            }
            else if (me.imageBounds.bottom < me.canvas.getViewHeight() && me.imageBounds.top <= 0)
            {
                // Gap below: shift down until the bottom meets the bottom of the view.
                translateYTarget += me.canvas.getViewHeight() - me.imageBounds.bottom;
            }

            if (me.imageBounds.width() <= me.canvas.getViewWidth())
            {
                translateXTarget = (w - xform.scale * w) / 2;
            }
            else if (me.imageBounds.left > edgeMagin && me.imageBounds.right >= (me.canvas.getViewWidth() + edgeMagin))
            {
                // Same as the vertical case, except the left edge settles at edgeMagin and the
                // right edge settles edgeMagin inside the view's width.
                translateXTarget = translateXTarget - me.imageBounds.left + edgeMagin;
            }
            else if (me.imageBounds.right < (me.canvas.getViewWidth() - edgeMagin) && me.imageBounds.left <= edgeMagin)
            {
                translateXTarget += me.canvas.getViewWidth() - me.imageBounds.right - edgeMagin;
            }

            if (me.panAnimator == null)
            {
                me.panAnimator = new ValueAnimator();
                me.panAnimator.setDuration(200);
                me.panAnimator.addUpdateListener(new PanAnimatorUpdater(me));
                me.panAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            // The animator drives translateX. translateY follows panStartY to panEndY in
            // PanAnimatorUpdater.
            me.panAnimator.setFloatValues(screenRight, translateXTarget);
            me.panStartY = screenTop;
            me.panEndY = translateYTarget;
            me.panAnimator.start();
        }
    }

    /**
     * Start and end values that the animator listeners read on each frame.
     */
    float fitStartX;
    float fitStartY;
    float panStartY;
    float panEndY;

    /**
     * Cast to PaintingsGroupView wherever it is used. While it is null, no stroke is created and
     * nothing is redrawn.
     */
    TouchCallback host;

    /**
     * Converts the touch point and the centre area's edges into image coordinates and checks that
     * the point lies within them. The edges are narrowed by 8 dp on the left and right and shifted
     * by the translation.
     */
    private boolean isInsideBounds(MotionEvent e)
    {
        float x = transform.toImageX(e.getX());
        float y = transform.toImageY(e.getY());
        float edgeMargin = DisplayUtil2.dpToPxRounded(8);
        float left = transform.toImageX(edgeMargin + canvas.getViewWidth() / 2.0F - canvas.getCenterWidth() / 2.0F + transform.translateX);
        float top = transform.toImageY(canvas.getViewHeight() / 2.0F - canvas.getCenterHeight() / 2.0F + transform.translateY);
        float right = transform.toImageX(-edgeMargin + canvas.getViewWidth() / 2.0F + canvas.getCenterWidth() / 2.0F + transform.translateX);
        float bottom = transform.toImageY(canvas.getViewHeight() / 2.0F + canvas.getCenterHeight() / 2.0F + transform.translateY);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        //不在绘制区域内
        if (!isInsideBounds(e2))
        {
            // The open stroke is not closed here; the next scroll inside the area starts a new
            // one.
            pendingStroke = true;
            return false;
        }

        //吃掉多点触控的，否则画个大花图
        if (scaleEnded)
        {
            scrolling = false;
            return false;
        }

        // The first scroll of a drag starts the stroke at the drag's down point, e1.
        if (!scrolling)
        {
            scrolling = true;
            startStroke(e1);
        }
        //发现上次stroke中间跳出屏幕，这次stroke是新的
        if (pendingStroke)
        {
            //之前是不在手绘区域，这次在了，可以设置起点，相当于断了
            pendingStroke = false;
            startStroke(e2);
        }

        if (lastEvent != null)//吃掉上次的
        {
            lastEvent.recycle();
        }

        lastEvent = MotionEvent.obtain(e2);

        previousX = currentX;
        previousY = currentY;
        currentX = e2.getX();
        currentY = e2.getY();

        //画线
        if (currentStroke != null)
        {
            // Adds a quadratic segment to the midpoint of the last two points, with the previous
            // point as control, for a smooth line. The points are converted to image coordinates,
            // so the stroke stays fixed to the image when the zoom or pan changes.
            currentStroke.quadTo(transform.toImageX(previousX),
                    transform.toImageY(previousY),
                    transform.toImageX((currentX + previousX) / 2),
                    transform.toImageY((currentY + previousY) / 2));
        }

        TouchCallback callback = host;
        if (callback != null)
        {
            ((PaintingsGroupView) callback).refreshViews(false, false, e2);
        }

        return true;
    }

    /**
     * Resets both the previous and the current point to the event. A stroke is created only when
     * there is a host and the point is inside the drawing area; otherwise pendingStroke makes a
     * later in-area scroll begin one.
     */
    private void startStroke(MotionEvent ev)
    {
        currentX = previousX = ev.getX();
        currentY = previousY = ev.getY();
        boolean inside = isInsideBounds(ev);
        if (host != null && inside)
        {
            currentStroke = new LayerSnapshot();
            currentStroke.moveTo(transform.toImageX(currentX), transform.toImageY(currentY));

            ((PaintingsGroupView) host).setPainting(true);
            ((PaintingsGroupView) host).addStroke(currentStroke);
            lastTapTime = System.currentTimeMillis();
            ((PaintingsGroupView) host).refreshViews(false, true, ev);
        }
        pendingStroke = !inside;
    }

    private void endStroke(MotionEvent ev)
    {
        previousX = currentX;
        previousY = currentY;
        currentX = ev.getX();
        currentY = ev.getY();
        if (host != null)
        {
            ((PaintingsGroupView) host).refreshViews(false, false, ev);
            ((PaintingsGroupView) host).setPainting(false);
        }
    }

    /**
     * Clamps the zoom to 0.25–6 and recomputes the translation so the image point under the focus
     * stays in place on screen. Example: with origin 0 and baseScale 1, focus 100 and translate 50
     * give image x 50; scale 2 gives translate −100 + 100 = 0, and image x 50 maps back to 100.
     */
    final void setScale(float scale)
    {
        float focusImageX = transform.toImageX(focusX);
        float focusImageY = transform.toImageY(focusY);
        float focusScreenX = transform.toScreenX(focusImageX);
        float focusScreenY = transform.toScreenY(focusImageY);
        if (scale > 6)
        {
            scale = 6;
        }
        else if (scale < 0.25)
        {
            scale = (float) 0.25;
        }

        transform.scale = scale;
        //自己做缩放、平移
        transform.translateX = -focusImageX * transform.getTotalScale() + focusScreenX - transform.originX;
        transform.translateY = -focusImageY * transform.getTotalScale() + focusScreenY - transform.originY;
        if (host != null)
        {
            ((PaintingsGroupView) host).refreshViews(true, false, null);
        }
    }

    public float getCurrentX()
    {
        return currentX;
    }

    public float getCurrentY()
    {
        return currentY;
    }

    public void setTransform(DisplayState xform)
    {
        transform = xform;
    }

    public boolean onTouchEvent(@NonNull final MotionEvent ev)
    {
        boolean result;
        // The zoom detector sees every event first. The drawing detector is skipped while a zoom
        // is active, so pinch moves do not draw.
        scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress())
        {
            result = tapDetector.onTouchEvent(ev);
            result = result || true;
        }
        else
        {
            result = true;
        }
        // A finished touch closes any open stroke and drops the saved scroll event.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL ||
                ev.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            if (scrolling)
            {
                scrolling = false;
                if (lastEvent != null)
                {
                    lastEvent.recycle();
                }
                lastEvent = null;
                endStroke(ev);
            }
        }
        return result;
    }

    /**
     * Every use of the host casts it to PaintingsGroupView.
     */
    public interface TouchCallback
    {
    }

    //缩放监听，持有外部的TouchController
    static class ScaleHandler implements MultiTouchDetector.ScaleListener
    {
        final TouchController outer;
        ScaleHandler(TouchController controller)
        {
            outer = controller;
        }
    }

    public void setHost(TouchCallback callback)
    {
        host = callback;
    }

    public void setTouchCallback(TouchCallback callback)
    {
        setHost(callback);
    }

    public void setDisplayState(DisplayState xform)
    {
        setTransform(xform);
    }

    public boolean handleTouchEvent(@NonNull final MotionEvent ev)
    {
        return onTouchEvent(ev);
    }

    public float getTouchX()
    {
        return getCurrentX();
    }

    public float getTouchY()
    {
        return getCurrentY();
    }
}
