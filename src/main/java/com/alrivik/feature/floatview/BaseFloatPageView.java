/*
 * Hosts one container view inside a full-size FrameLayout and moves it only by translation, so
 * dragging never re-lays out the parent. On the first layout, updatePosition places the container
 * at the bottom right. After that, onTouchEvent hit-tests presses against the container's
 * translated rectangle and turns a press into a drag once it passes the touch slop. It clamps each
 * move inside the margins and, on release, either snaps to an edge or reports a tap. Subclasses
 * supply the container, the edge-snap hooks and the theme refresh, while fixedWidth and
 * panelHeight give the size the touch code uses in place of measured values.
 */
package com.alrivik.feature.floatview;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;

import app.sysinfo.DimenUtil;

/**
 * 主要用于处理带有拖拽功能的View
 */
public abstract class BaseFloatPageView extends FrameLayout {

    /**
     * Width used for hit tests and clamping; 0 means fall back to the container's measured width.
     */
    protected int fixedWidth = 0;

    protected boolean enableDrag = true;

    /**
     * When true, a drag release always snaps right and stickToLeft is never called.
     */
    protected boolean alreadyStickRight = false;
    /**
     * Cleared by the first onLayout so the default placement runs only once.
     */
    protected boolean layoutPending = true;

    protected View container;

    protected int edgeMargin = 0;
    protected int rightMargin = 0;
    protected int panelHeight;
    protected int bottomMargin = DimenUtil.dpToPx(10f);
    protected int topMargin = 0;
    private float downX = 0;
    private float downY = 0;

    /**
     * updatePosition stores the computed placement here, but onTouchEvent reuses both fields as
     * the previous pointer position during a gesture.
     */
    protected float posX = 0;
    protected float posY = 0;

    private boolean dragging = false;
    private boolean pressed = false;
    private final int touchSlop;
    protected boolean stickRightOnInit = false;
    private long downTime;
    /**
     * The squared slop lets the tap test compare a squared distance without taking a square root.
     */
    private final float touchSlopSquared;

    public BaseFloatPageView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // createContainer is called from this constructor, so an override runs before the
        // subclass's own fields are initialized and must not rely on them.
        createContainer(context);
        touchSlopSquared = touchSlop * touchSlop;
    }

    public void hide() {
        setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    /**
     * Scales by screen width over a 375-unit design width, not by density, then rounds: on a 750
     * px wide screen dpToPx(10) is 10 * 2 + 0.5 = 20.5, truncated to 20.
     */
    protected static int dpToPx(float dp) {
        float pxValue = dp * (DimenUtil.getScreenWidth() / 375f) + 0.5f;
        return (int) pxValue;
    }

    public abstract void onThemeChanged3();

    public void createContainer(Context context) {
        container = new View(context);
    }

    private int getContainerWidth() {
        return fixedWidth == 0 ? container.getMeasuredWidth() : fixedWidth;
    }

    /**
     * 更新位置
     * 计算宽高涉及到测量，必须在layout 之后进行操作才准确
     */
    public void updatePosition() {
        // Free horizontal space: a 1080 px parent and a 276 px container give 804, so rightMargin
        // 0 puts posX at 804, flush right.
        int cWidth = getMeasuredWidth() - getContainerWidth();
        // Clamps cWidth - rightMargin into [0, cWidth]; a margin larger than the free space yields
        // 0, and a negative margin yields cWidth.
        posX = cWidth - rightMargin < 0 ? 0 :
                (
                        cWidth - rightMargin < cWidth ? cWidth - rightMargin : cWidth
                );

        // Example: height 2000, panelHeight 230 and bottomMargin 30 give minBottomY 1770 and posY
        // 1740, which is then kept between topMargin and minBottomY - topMargin.
        int minBottomY = getMeasuredHeight() - panelHeight;
        posY = minBottomY - bottomMargin;
        if (posY < topMargin) {
            posY = topMargin;
        } else if (posY > minBottomY - topMargin) {
            posY = minBottomY - topMargin;
        }
        container.setTranslationX(posX);
        container.setTranslationY(posY);
    }

    public void onTap(MotionEvent event) {

    }

    /**
     * Closes the panel; a later show() brings it back.
     */
    public void dismiss() {
        hide();
    }

    /**
     * Stops the container's edge-snap animation before the panel is dropped.
     */
    protected void onRelease() {
        container.animate().cancel();
    }

    /**
     * Drops the panel: hides it and takes it out of its parent.
     */
    public void release() {
        hide();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        onThemeChanged3();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The default placement is skipped entirely when stickRightOnInit is set; layoutPending is
        // cleared first so later layouts never move a container the user has dragged.
        if (!stickRightOnInit && layoutPending) {
            layoutPending = false;
            updatePosition();
        }
    }

    protected void onDragStart() {

    }

    protected abstract void stickToLeft();

    protected abstract void stickToRight();

    protected void onStuckLeft(boolean isbybottom) {

    }

    protected void onStuckRight(boolean isbybottom) {

    }

    protected void onDragEnd() {

    }

    protected boolean isDragging() {
        return dragging;
    }

    /**
     * Left threshold for onStuckLeft after a drag release; with the default 0 the callback fires
     * only at translation 0 or less.
     */
    protected int getCanStayOnLeftEdgeDistance() {
        return 0;
    }

    protected int getCanStayOnRightEdgeDistance() {
        return 0;
    }

    public void onPanelExpand() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // From here on, posX/posY track the last pointer position, so each MOVE applies
                // only the delta since the previous event.
                posX = downX;
                posY = downY;
                dragging = false;
                pressed = false;

                downTime = SystemClock.elapsedRealtime();
                float x = event.getX();
                float y = event.getY();
                // The comparisons are strict, so a touch exactly on the border counts as a miss;
                // the height comes from panelHeight, not from the measured height.
                boolean hit = x > container.getTranslationX()
                        && x < container.getTranslationX() + getContainerWidth()
                        && y > container.getTranslationY()
                        && y < container.getTranslationY() + panelHeight;
                if (hit) {
                    pressed = true;
                    // Returning true claims the gesture so that MOVE and UP events arrive here; on
                    // a miss, the default handling decides.
                    return true;
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    float endX = container.getTranslationX();
                    // Snaps by the container's centre: with width 1080 and a 276 px container at
                    // 300, the centre 438 lies left of 540, so it goes left to edgeMargin.
                    if (!alreadyStickRight && (int) endX + getContainerWidth() / 2 < getMeasuredWidth() / 2) {
                        endX = edgeMargin;
                        stickToLeft();
                    } else {
                        stickToRight();
                        endX = getMeasuredWidth() - edgeMargin - getContainerWidth();
                    }
                    // AiAgentTaskFloatPanel 吸边不使用动画
                    if (!(this instanceof AiAgentTaskFloatPanel)) {
                        container.animate().translationX(endX).setDuration(200).start();
                    }
                    // This is read right after the animation is started, so it holds the
                    // translation at that moment, not the animated end position.
                    float finalX = container.getTranslationX();
                    if (finalX <= getCanStayOnLeftEdgeDistance()) {
                        onStuckLeft(true);
                    } else if (finalX >= getMeasuredWidth() - getContainerWidth() + getCanStayOnRightEdgeDistance()) {
                        onStuckRight(true);
                    }
                    onDragEnd();
                } else {
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    // A tap needs a press that started on the container, lasted at most 200 ms,
                    // used one pointer, was not a cancel and stayed within the touch slop radius.
                    boolean tap = SystemClock.elapsedRealtime() - downTime <= 200
                            && event.getPointerCount() <= 1 && event.getAction() != MotionEvent.ACTION_CANCEL
                            && deltaX * deltaX + deltaY * deltaY <= touchSlopSquared
                            && pressed;
                    if (tap) {
                        onTap(event);
                    }
                }
                dragging = false;
                pressed = false;
                // UP and CANCEL are always consumed, and both flags are reset so the next gesture
                // starts clean.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (enableDrag) {
                    if (pressed && !dragging) {
                        float deltaX = event.getX() - downX;
                        float deltaY = event.getY() - downY;
                        // The slop is checked per axis against the down point; the first move past
                        // it starts the drag and calls onDragStart, then onPanelExpand.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            dragging = true;
                            onDragStart();
                            onPanelExpand();
                        }
                    }
                    if (dragging) {
                        float deltaX = event.getX() - posX;
                        float deltaY = event.getY() - posY;
                        // Moves by the delta since the previous event, then clamps so the
                        // container stays edgeMargin from both sides and topMargin from the top
                        // and bottom.
                        float translationX = container.getTranslationX() + deltaX;
                        if (translationX < edgeMargin) {
                            translationX = edgeMargin;
                        }
                        if (translationX > getMeasuredWidth() - edgeMargin - getContainerWidth()) {
                            translationX = getMeasuredWidth() - edgeMargin - getContainerWidth();
                        }
                        float translationY = container.getTranslationY() + deltaY;
                        if (translationY < topMargin) {
                            translationY = topMargin;
                        }
                        if (translationY > getMeasuredHeight() - topMargin - panelHeight) {
                            translationY = getMeasuredHeight() - topMargin - panelHeight;
                        }
                        container.setTranslationX(translationX);
                        container.setTranslationY(translationY);
                    }
                    posX = event.getX();
                    posY = event.getY();
                }
                // MOVE is consumed even when dragging is disabled or the press missed the
                // container.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAlreadyStickRight(boolean alreadyStickRight) {
        this.alreadyStickRight = alreadyStickRight;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    /**
     * Must be set before the first layout to make onLayout skip updatePosition.
     */
    public void setOnStagRightWhenInit(boolean stickRightOnInit) {
        this.stickRightOnInit = stickRightOnInit;
    }
}
