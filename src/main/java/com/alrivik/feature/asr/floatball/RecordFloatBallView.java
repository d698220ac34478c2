/*
 * Hosts one draggable ball view inside a FrameLayout and moves it by translation, not by layout
 * position. The constructor reads the system touch slop and then calls initView and updateUI, so a
 * subclass must create ballView and set ballWidth and ballHeight inside initView. The first layout
 * places the ball at the right edge. After that, onTouchEvent uses the slop to tell a tap from a
 * drag, keeps the ball inside the bounds while it is dragged, and snaps it to the nearer side on
 * release. The empty hooks let subclasses react to a tap, the start of a drag and docking.
 */
package com.alrivik.feature.asr.floatball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

public abstract class RecordFloatBallView extends FrameLayout {
    protected int ballWidth;
    protected int ballHeight;
    protected View ballView;

    private boolean firstLayout = true;
    /**
     * Keeps this much space free at the top and bottom while dragging; the horizontal range has no
     * margin, so the ball can sit flush against either side.
     */
    private int edgeMargin = DimenUtil.dpToPxI(20.0F);
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * After the first layout this holds the ball's starting translation; during a gesture it holds
     * the last pointer position.
     */
    private float dragOffsetX = 0;
    private float dragOffsetY = 0;
    private boolean dragging = false;
    /**
     * Set only when ACTION_DOWN lands inside the ball; if it is unset, later moves and releases
     * are treated as neither a drag nor a tap.
     */
    private boolean pressedOnBall = false;
    private int touchSlop;

    public RecordFloatBallView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initView(context);
        updateUI();
    }

    public void initView(Context context) {
        ballView = new View(context);
    }

    public void onBallTap(MotionEvent event) {

    }

    public void onDragStart() {

    }

    public void onDockLeft() {

    }

    public void onDockRight() {

    }

    public void updateUI()  {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only once, so later layouts do not undo where the user dragged the ball. Example: a
        // parent 1920 px tall, a ball 156 px tall and 138 dp at 3x density (414 px) give a Y of
        // 1350.
        if (firstLayout) {
            // Initial position: right edge, above the bottom
            firstLayout = false;
            dragOffsetX = getMeasuredWidth() - ballWidth;
            dragOffsetY = getMeasuredHeight() - ballHeight - DimenUtil.dpToPxI(138.0F);
            ballView.setTranslationX(dragOffsetX);
            ballView.setTranslationY(dragOffsetY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                dragOffsetX = touchDownX;
                dragOffsetY = touchDownY;
                dragging = false;
                pressedOnBall = false;

                float motionX = event.getX();
                float motionY = event.getY();
                // Strict bounds, so a touch exactly on the ball's edge misses it and is passed to
                // the default handling.
                boolean ballHit = motionX > ballView.getTranslationX() && motionX < ballView.getTranslationX() + ballWidth
                        && motionY > ballView.getTranslationY() && motionY < ballView.getTranslationY() + ballHeight;
                if (ballHit) {
                    pressedOnBall = true;
                    return true;
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the pointer moves beyond the slop on either axis from
                // the down point; for example, with a slop of 24 px a 30 px horizontal move starts
                // it.
                if (pressedOnBall && !dragging) {
                    float deltaX = event.getX() - touchDownX;
                    float deltaY = event.getY() - touchDownY;
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        dragging = true;
                        onDragStart();
                    }
                }
                if (dragging) {
                    // Measured from the previous event, not from the down point, so the ball does
                    // not jump when a drag begins.
                    float deltaX = event.getX() - dragOffsetX;
                    float deltaY = event.getY() - dragOffsetY;

                    float x = ballView.getTranslationX() + deltaX;
                    if (x < 0) {
                        x = 0;
                    }
                    if (x > getMeasuredWidth() - ballWidth) {
                        x = getMeasuredWidth() - ballWidth;
                    }
                    float y = ballView.getTranslationY() + deltaY;
                    if (y < edgeMargin) {
                        y = edgeMargin;
                    }
                    if (y > getMeasuredHeight() - edgeMargin - ballHeight) {
                        y = getMeasuredHeight() - edgeMargin - ballHeight;
                    }
                    ballView.setTranslationX(x);
                    ballView.setTranslationY(y);
                }
                // Updated on every move, even before dragging starts, so the reference stays
                // current while the pointer is still within the slop.
                dragOffsetX = event.getX();
                dragOffsetY = event.getY();
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snap to the nearer horizontal edge
                    float tranX = 0;
                    // Compares the ball's centre with the parent's midpoint in integer pixels.
                    // Example: width 1080, a ball 312 px wide at X 300 gives 456 < 540, so it
                    // docks left at 0; a tie docks right.
                    if ((int) ballView.getTranslationX() + ballWidth / 2 < getMeasuredWidth() / 2) {
                        tranX = 0;
                        onDockLeft();
                    } else {
                        onDockRight();
                        tranX = getMeasuredWidth() - ballWidth;
                    }
                    // Only X is animated; Y keeps the clamped drag position.
                    ballView.animate().translationX(tranX).setDuration(200).start();
                } else if (pressedOnBall){
                    onBallTap(event);
                }
                dragging = false;
                pressedOnBall = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
