/*
 * Draws a ToolBarHighlight behind its children and shifts it horizontally under the clickable
 * child a press lands on. dispatchTouchEvent runs normal dispatch first. When an ACTION_DOWN was
 * handled, it finds the topmost visible, enabled, clickable child under the point, calls
 * setShown(true) on the delegate and stores the offset between that child's center and the
 * layout's center. ACTION_UP or ACTION_CANCEL calls setShown(false). dispatchDraw translates the
 * canvas by the stored offset only while the delegate draws.
 */
package com.alrivik.ui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class GlowLinearLayout extends LinearLayout {

    private boolean glowEnabled = true;
    private float glowOffset = 0;

    /**
     * Created together with the view and never reassigned here.
     */
    private ToolBarHighlight glowDelegate = new ToolBarHighlight(this);

    public void resetGlow() {
        if (glowDelegate != null) {
            glowDelegate.loadDrawable();
        }
    }

    public GlowLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is drawn before super.dispatchDraw so children paint over it. The canvas
        // is shifted back so the children are not offset.
        if(glowEnabled && null != glowDelegate) {
            canvas.translate(glowOffset, 0);
            glowDelegate.draw(canvas);
            canvas.translate(-glowOffset, 0);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);

        // With the glow disabled, touches are still dispatched to children, but the press state
        // and offset are left unchanged.
        if(!glowEnabled) return ret;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if(ret) {
                    // Adding the scroll puts the point in the same coordinates as the children's
                    // hit rects.
                    float x = ev.getX() + getScrollX();
                    float y = ev.getY() + getScrollY();
                    Rect hitRect = new Rect();

                    // The walk starts from the last child, which is drawn on top, so overlapping
                    // children resolve to the upper one.
                    for (int i = getChildCount()-1; i >= 0; i--) {
                        View child = getChildAt(i);
                        if(child.getVisibility() != VISIBLE
                                || !child.isEnabled() || !child.isClickable()) {
                            continue;
                        }
                        child.getHitRect(hitRect);
                        if (hitRect.contains((int)x, (int)y)) {
                            setGlowDelegatePressed(true);
                            // Centers the highlight on the child. A child at left 100 with width
                            // 80 has its center at 140, and in a 400-wide layout this gives 140 -
                            // 200 = -60.
                            glowOffset = (child.getLeft() + child.getWidth() / 2) - (getWidth() / 2);
                            break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setGlowDelegatePressed(false);
                break;
            }
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(glowDelegate != null) {
            // Cancels any delegate animation still pending from before the view was attached.
            glowDelegate.cancelAnimation();
        }
    }

    public void setGlowDelegatePressed(boolean pressed) {
        if(glowDelegate != null) {
            glowDelegate.setShown(pressed);
        }
    }

    public void setGlowEnabled(boolean enabled) {
        this.glowEnabled = enabled;
    }
}
