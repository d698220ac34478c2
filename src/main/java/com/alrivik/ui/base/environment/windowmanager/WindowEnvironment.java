/*
 * Builds a full-screen FrameLayout from four stacked child layers, added in draw order: a hidden
 * layer, a wallpaper layer holding a center-cropped image, a window layer holding WindowStack
 * children, and a function layer drawn on top. One WindowStack in the window layer is tracked as
 * current. Adding a stack with makeCurrent, switching stacks, or removing the current stack sends
 * code 11 to the outgoing stack's root and top windows and code 8 to the incoming ones, then makes
 * every other stack INVISIBLE. Stack lookups and counts go by child index in the window layer.
 * Whenever its bounds change, the view writes display size, layout size and density into static
 * fields of ScreenUtil and DeviceInfo2.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.prefs2.PrefsUtil;
import app.sysinfo.ScreenUtil;
import device.DeviceInfo2;

final class WindowEnvironment extends FrameLayout {
    /**
     * Shared by every instance and filled in place by getMetrics or getRealMetrics in onLayout, so
     * it holds the metrics from the most recent layout change.
     */
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();
    private final FrameLayout hiddenLayer;
    private WallpaperView wallpaperView;
    private final FrameLayout wallpaperLayer;
    private WindowLayer windowLayer;
    private FrameLayout functionLayer;
    /**
     * Scratch point that getRealSize fills in onLayout; only its x and y are read afterwards.
     */
    private Point windowSize;
    /**
     * Stays null until a stack is added with makeCurrent true; index lookups find it only while it
     * is still a child of the window layer.
     */
    private WindowStack currentStack;

    public WindowEnvironment(Context context) {
        super(context);
        this.windowSize = new Point();
        // -1 is MATCH_PARENT, so every layer fills this view; children added later draw above
        // earlier ones.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        this.hiddenLayer = new FrameLayout(context);
        this.addView(this.hiddenLayer, params);
        params = new FrameLayout.LayoutParams(-1, -1);
        this.wallpaperLayer = new FrameLayout(context);
        this.wallpaperView = new WallpaperView(context);
        this.wallpaperLayer.addView(this.wallpaperView, -1, -1);
        this.addView(this.wallpaperLayer, params);
        params = new FrameLayout.LayoutParams(-1, -1);
        this.windowLayer = new WindowLayer(context);
        this.addView(this.windowLayer, params);
        this.functionLayer = new FrameLayout(context);
        this.addView(this.functionLayer, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Counts only WindowStack children whose isTraceless() equals the argument; other child types
     * are skipped, so with one traceless and two common stacks, true gives 1 and false gives 2.
     */
    private int countWindowStacksByTraceless(boolean traceless) {
        int childCount = this.windowLayer.getChildCount();
        int i = 0;
        int count = 0;
        while (i < childCount) {
            View child = this.windowLayer.getChildAt(i);
            if (child instanceof WindowStack) {
                WindowStack stack = (WindowStack) child;
                if ((traceless && stack.isTraceless()) || (!traceless && !stack.isTraceless())) {
                    count += 1;
                }
            }
            i += 1;
        }
        return count;
    }

    /**
     * Code 14 reaches the new stack's root window before insertion, whether or not the stack
     * becomes current; index follows ViewGroup.addView, where -1 appends.
     */
    void addWindowStack(WindowStack stack, int index, boolean makeCurrent) {
        stack.getRootWindow().onWindowStateChange((byte) 14);
        if (makeCurrent) {
            this.windowLayer.addView(stack, index);
            int childCount = this.windowLayer.getChildCount();
            int j = 0;
            int i = 0;
            // childCount is read after insertion, so this pass reaches the new stack; there the
            // old current stack, if any, gets its animations cleared and code 11, and its top
            // window gets the same only when it is a separate window from the root.
            while (i < childCount) {
                if (stack == this.windowLayer.getChildAt(i)) {
                    if (this.currentStack != null) {
                        this.currentStack.getRootWindow().getWindowClassId();
                        this.currentStack.getRootWindow().clearAnimation();
                        this.currentStack.getRootWindow().onWindowStateChange((byte) 11);
                        if (this.currentStack.getStackTopWindow() != this.currentStack.getRootWindow()) {
                            this.currentStack.getStackTopWindow().getWindowClassId();
                            this.currentStack.getStackTopWindow().clearAnimation();
                            this.currentStack.getStackTopWindow().onWindowStateChange((byte) 11);
                        }
                    }
                    this.currentStack = stack;
                    this.currentStack.getRootWindow().getWindowClassId();
                    this.currentStack.getRootWindow().onWindowStateChange((byte) 8);
                    if (this.currentStack.getRootWindow() != this.currentStack.getStackTopWindow()) {
                        this.currentStack.getStackTopWindow().getWindowClassId();
                        this.currentStack.getStackTopWindow().onWindowStateChange((byte) 8);
                    }
                    this.currentStack.setVisibility(View.VISIBLE);
                }
                i += 1;
            }
            // Second pass leaves the new stack as the only visible child of the window layer.
            while (j < childCount) {
                View child = this.windowLayer.getChildAt(j);
                if (child != null && stack != child) {
                    child.setVisibility(View.INVISIBLE);
                }
                j += 1;
            }
        } else {
            // Inserted as INVISIBLE so it cannot cover the current stack; currentStack is left
            // unchanged.
            stack.setVisibility(View.INVISIBLE);
            this.windowLayer.addView(stack, index);
        }
    }

    /**
     * Returns false for an out-of-range index, and also when only one stack exists: that stack is
     * still destroyed, but its view stays in the layer.
     */
    boolean removeWindowStackAt(int index) {
        boolean inRange;
        if (index >= 0 && index <= this.windowLayer.getChildCount() - 1) {
            inRange = true;
        } else {
            inRange = false;
        }
        if (!inRange) {
            return false;
        }
        // The second destroy argument comes from this preference and defaults to true when the key
        // is unset.
        boolean destroyFixed = PrefsUtil.getBoolean("cms_window_stack_destroy_fixed_switch", true);
        getWindowStack(index).destroy(false, destroyFixed);
        if (this.windowLayer.getChildCount() == 1) {
            return false;
        }
        getWindowStack(index).getRootWindow().onWindowStateChange((byte) 15);
        if (this.currentStack == getWindowStack(index)) {
            // Computed before removal: with three stacks, removing current index 2 selects 1,
            // while removing index 0 selects 0, which after removal is the stack that was at index
            // 1.
            int nextIndex = index > 0 ? index - 1 : index;
            this.windowLayer.removeViewAt(index);
            // The removed view is no longer a child, so switchWindowStack finds no current index
            // (-1) and does not stop at the early return; code 11 then goes to the removed stack's
            // windows before the stack at nextIndex becomes current.
            switchWindowStack(nextIndex);
        } else {
            this.windowLayer.removeViewAt(index);
        }
        return true;
    }

    /**
     * Returns null outside 0..count-1; the cast assumes every window-layer child is a WindowStack.
     */
    WindowStack getWindowStack(int index) {
        boolean inRange;
        if (index >= 0 && index <= this.windowLayer.getChildCount() - 1) {
            inRange = true;
        } else {
            inRange = false;
        }
        if (inRange) {
            return (WindowStack) this.windowLayer.getChildAt(index);
        }
        return null;
    }

    void switchWindowStack(int index) {
        // Linear search for the current stack; ends at -1 if it is null or no longer a child.
        int currentIndex = 0;
        while (true) {
            if (currentIndex >= getWindowStackCount()) {
                currentIndex = -1;
                break;
            }
            if (this.currentStack == getWindowStack(currentIndex)) {
                break;
            }
            currentIndex += 1;
        }
        // Switching to the current stack does nothing, and neither does an out-of-range index.
        if (index == currentIndex) {
            return;
        }
        boolean inRange;
        if (index >= 0 && index <= this.windowLayer.getChildCount() - 1) {
            inRange = true;
        } else {
            inRange = false;
        }
        if (!inRange) {
            return;
        }
        int childCount = this.windowLayer.getChildCount();
        int i = 0;
        while (i < childCount) {
            if (i == index) {
                this.currentStack.getRootWindow().getWindowClassId();
                this.currentStack.getRootWindow().clearAnimation();
                this.currentStack.getRootWindow().onWindowStateChange((byte) 11);
                if (this.currentStack.getRootWindow() != this.currentStack.getStackTopWindow()) {
                    this.currentStack.getStackTopWindow().getWindowClassId();
                    this.currentStack.getStackTopWindow().clearAnimation();
                    this.currentStack.getStackTopWindow().onWindowStateChange((byte) 11);
                }
                this.currentStack = getWindowStack(index);
                this.currentStack.getRootWindow().getWindowClassId();
                this.currentStack.getRootWindow().onWindowStateChange((byte) 8);
                if (this.currentStack.getRootWindow() != this.currentStack.getStackTopWindow()) {
                    this.currentStack.getStackTopWindow().getWindowClassId();
                    this.currentStack.getStackTopWindow().onWindowStateChange((byte) 8);
                }
                this.currentStack.setVisibility(View.VISIBLE);
                this.currentStack.requestLayout();
                // The stack's last child draws topmost, so it is made visible as well as the stack
                // itself.
                View topChild = this.currentStack.getChildAt(this.currentStack.getChildCount() - 1);
                if (topChild != null) {
                    topChild.setVisibility(View.VISIBLE);
                }
            }
            i += 1;
        }
        // Separate pass so every stack except the target ends INVISIBLE, however many there are.
        i = 0;
        while (i < childCount) {
            if (i != index) {
                this.windowLayer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            i += 1;
        }
    }

    public int getCommonWindowStackCount() {
        return countWindowStacksByTraceless(false);
    }

    WindowStack getCurrentWindowStack() {
        return this.currentStack;
    }

    /**
     * Same search as in switchWindowStack; -1 means no child matches currentStack.
     */
    int getCurrentWindowStackIndex() {
        int i = 0;
        while (i < this.getWindowStackCount()) {
            if (this.currentStack == this.getWindowStack(i)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public FrameLayout getFunctionLayer() {
        return this.functionLayer;
    }

    public FrameLayout getHiddenLayer() {
        return this.hiddenLayer;
    }

    /**
     * The last child draws topmost; null when the function layer is empty.
     */
    public View getTopFunctionView() {
        int lastIndex = getFunctionLayer().getChildCount() - 1;
        if (lastIndex >= 0) {
            return getFunctionLayer().getChildAt(lastIndex);
        }
        return null;
    }

    /**
     * Walks from top to bottom and returns the first VISIBLE child, skipping INVISIBLE and GONE
     * ones; null if none qualify.
     */
    public View getTopVisibleFunctionView() {
        int i = getFunctionLayer().getChildCount() - 1;
        while (i >= 0) {
            View child = getFunctionLayer().getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
            i--;
        }
        return null;
    }

    public int getTracelessWindowStackCount() {
        return countWindowStacksByTraceless(true);
    }

    public Drawable getWallpaperDrawable() {
        return this.wallpaperView.getDrawable();
    }

    public FrameLayout getWallpaperLayer() {
        return this.wallpaperLayer;
    }

    public View getWallpaperView() {
        return this.wallpaperView;
    }

    /**
     * Counts every window-layer child, unlike the traceless counts, which skip non-WindowStack
     * children.
     */
    int getWindowStackCount() {
        return this.windowLayer.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Display display;
        DisplayMetrics metrics;
        // Only recomputed when bounds change. The full-screen branch uses the display's reported
        // app size and getMetrics; the other branch uses getRealSize and getRealMetrics, which
        // include system decoration areas.
        if (changed) {
            display = ((Activity) this.getContext()).getWindowManager().getDefaultDisplay();
            if (WelleVex2CollapseClickListener.isFullScreen((Activity) this.getContext())) {
                ScreenUtil.screenWidth = display.getWidth();
                ScreenUtil.screenHeight = display.getHeight();
                metrics = displayMetrics;
                display.getMetrics(metrics);
            } else {
                display.getRealSize(this.windowSize);
                ScreenUtil.screenWidth = this.windowSize.x;
                ScreenUtil.screenHeight = this.windowSize.y;
                metrics = displayMetrics;
                display.getRealMetrics(metrics);
            }
            // Layout size is this view's own bounds, e.g. left 0 and right 1080 give a layout
            // width of 1080, which can differ from the screen width.
            ScreenUtil.layoutWidth = right - left;
            ScreenUtil.layoutHeight = bottom - top;
            ScreenUtil.density = metrics.density;
            // DeviceInfo2 copies the ScreenUtil values, so it must be assigned after them.
            DeviceInfo2.screenHeight = ScreenUtil.screenHeight;
            DeviceInfo2.screenWidth = ScreenUtil.screenWidth;
            DeviceInfo2.windowWidth = ScreenUtil.layoutWidth;
            DeviceInfo2.windowHeight = ScreenUtil.layoutHeight;
        }
        // Called in both cases so the four layers are always laid out.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setSwitchListener(WindowLayerProvider listener) {
    }

    public void setWallpaper(Drawable drawable) {
        this.wallpaperView.setImageDrawable(drawable);
        // CENTER_CROP scales the image to fill the view while keeping its aspect ratio and crops
        // whatever overflows.
        this.wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private static class WallpaperView extends AppCompatImageView {
        private boolean mIsWallpaperDrawEnabled = true;

        public WallpaperView(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            // When the flag is false, nothing is drawn for this view, not even its background.
            if (!this.mIsWallpaperDrawEnabled) {
                return;
            }
            super.draw(canvas);
        }
    }

    private static class WindowLayer extends FrameLayout {
        private boolean mIsDispatchDrawBlocked;

        public WindowLayer(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // While blocked, no WindowStack children are drawn, though they keep their layout and
            // visibility.
            if (!this.mIsDispatchDrawBlocked) {
                super.dispatchDraw(canvas);
            }
        }

        public void setBlockDispatchDraw(boolean blocked) {
            // Invalidates only on an actual change, so lifting the block triggers a redraw and
            // repeated calls with the same value do not.
            if (this.mIsDispatchDrawBlocked != blocked) {
                this.mIsDispatchDrawBlocked = blocked;
                this.invalidate();
            }
        }
    }
}
