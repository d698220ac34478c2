/*
 * A glow-enabled bar that lays out the items of a ToolBarItemGroup horizontally and forwards item
 * clicks and long clicks to a ToolBarItemListener. setInfo registers the bar as the group's click
 * and long-click listener and hides the bar when the group has no items. It rebuilds the child
 * views when the group object changed or its touchEnabled flag is set, padding one or two items
 * with blank weighted views. The background is a theme drawable named by backgroundImage, by
 * default "toolbar_bg.fixed.9.png", or a drawable set directly. While touch is disabled, the bar
 * swallows every touch event.
 */
package com.alrivik.ui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;

import java.util.EventListener;
import java.util.List;

public class ToolBar extends GlowLinearLayout
        implements View.OnClickListener, View.OnLongClickListener,
        Animation.AnimationListener, EventListener {

    protected ToolBarItemGroup info;
    protected ToolBarItemListener listener;
    protected String backgroundImage;
    private boolean touchEnabled = true;

    public ToolBar(Context context) {
        this(context, false);
    }

    public ToolBar(Context context, boolean supportFade) {
        this(context, supportFade, "toolbar_bg.fixed.9.png");
    }

    public ToolBar(Context context, boolean supportFade, String background) {
        super(context);
        backgroundImage = background;
        // Turns drawing on so draw and dispatchDraw run for this layout even when it has no
        // background.
        setWillNotDraw(false);
        setGlowEnabled(true);
    }

    protected void applyBackgroundImage() {
        // backgroundImage is null after setBgDrawable, so the directly set drawable is kept. The
        // method also returns quietly when there is no theme manager or theme.
        if (backgroundImage == null) {
            return;
        }
        ThemeManager theme = ThemeManager.getInstance();
        if(null == theme) return;
        Theme res = theme.getTheme();
        if (res == null) {
            return;
        }
        setBackgroundDrawable(res.getDrawable(backgroundImage));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so neither the items nor the glow handling in
        // GlowLinearLayout see it.
        if (!isEnableTouch()) {
            return true;
        }
        // The items are only visited once setInfo() has supplied a group.
        if (info != null) {
            List<ToolBarItem> items = info.items;
            for (ToolBarItem item : items) {
                item.getBackground();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        getVisibility();
        super.draw(canvas);
    }

    public ToolBarItemGroup getInfo() {
        return info;
    }

    public ToolBarItemListener getListener() {
        return listener;
    }

    public boolean isEnableTouch() {
        return touchEnabled;
    }

    /**
     * While an animation is attached this returns false. Once onAnimationEnd clears the animation,
     * the result depends only on visibility.
     */
    public boolean isShowing() {
        if (getAnimation() != null) {
            return getAnimation() == null;
        }
        return getVisibility() == View.VISIBLE;
    }

    private void removeFromParent(ToolBarItem item) {
        ViewParent parent = item.getParent();
        if (parent == null) {
            return;
        }
        // A view that still has a parent cannot be added to another ViewGroup, so items are
        // detached before setInfo adds them here. The cast assumes the parent is a ViewGroup.
        ViewGroup pv = ((ViewGroup) parent);
        pv.removeView(item);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation lets isShowing fall back to the visibility check.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded only for ToolBarItem views, and only when a listener is set.
        if (listener != null) {
            if (v instanceof ToolBarItem) {
                listener.onItemClick((ToolBarItem) v);
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            if (v instanceof ToolBarItem) {
                listener.onItemLongClick((ToolBarItem) v);
            }
        }
        // The long click is always reported as consumed, even when no listener is set.
        return true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setBackgroundImage(String bgImage) {
        backgroundImage = bgImage;
        applyBackgroundImage();
    }

    /**
     * Clearing the name keeps later setInfo calls from replacing this drawable with the theme
     * image.
     */
    public void setBgDrawable(Drawable bgdrawable) {
        setBackgroundDrawable(bgdrawable);
        backgroundImage = null;
    }

    public void setEnableTouch(boolean enabled) {
        if (enabled != touchEnabled) {
            touchEnabled = enabled;
        }
    }

    public void setInfo(ToolBarItemGroup info) {
        // Compares by identity, so passing the same group object again counts as unchanged.
        boolean modified = (this.info != info);
        this.info = info;

        // With a null group the reference is cleared, but the current child views, visibility and
        // background stay as they were.
        if (info == null) {
            return;
        }
        info.setClickListener(this);
        info.setLongClickListener(this);
        if (info.items.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        // Rebuild the item views only when the group changed or asks for it
        if (info.touchEnabled || modified) {
            removeAllViews();
            List<ToolBarItem> items = info.items;

            // One item: two blank views then the item, all with weight 1, so the item takes the
            // rightmost third.
            if (items.size() == 1) {
                removeFromParent(items.get(0));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layout.weight = 1;
                for (int i = 0; i < 2; i++) {
                    View view = new View(getContext());
                    addView(view, layout);
                }
                addView(items.get(0), layout);
            } else if (items.size() == 2) {
                removeFromParent(items.get(0));
                removeFromParent(items.get(1));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layout.weight = 1;
                addView(items.get(0), layout);
                View view = new View(getContext());
                addView(view, layout);
                addView(items.get(1), layout);
            } else if (items.size() > 2) {

                for (ToolBarItem item : items) {

                    removeFromParent(item);
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);

                    // The first rule that applies wins: a positive item width is used as a fixed
                    // width, a divider wraps its content, a nonzero weight is used as given, and
                    // anything else gets weight 1.
                    if (item.getItemWidth() > 0) {
                        layout.width = item.getItemWidth();
                    } else if (item.isDividerItem()) {
                        layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else if (item.getWeight() != 0) {
                        layout.weight = item.getWeight();
                    } else {
                        layout.weight = 1;
                    }
                    addView(item, layout);
                }
            }

            // Clearing the flag means a later setInfo with the same group rebuilds only if the
            // flag is set again.
            info.touchEnabled = false;
        }
        // Runs on every non-null setInfo, whether or not the views were rebuilt.
        applyBackgroundImage();
        if (info != null) {
            info.applyTheme();
        }

        // Reloads the highlight drawable so it matches the newly applied group and theme.
        resetGlow();
        invalidate();

    }

    public void setListener(ToolBarItemListener listener) {
        this.listener = listener;
    }

    public void setWillDrawWallpaper(boolean enable) {
    }

    private Rect tempRect = new Rect();
}
