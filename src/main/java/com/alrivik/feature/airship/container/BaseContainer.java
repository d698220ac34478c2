/*
 * Lays out an airship page inside a FrameLayout as up to five parts: a banner hanging above the
 * top edge, a slide bar and action bar stacked from the top, a content view, and a tool bar on the
 * bottom edge. Subclasses create the parts and attach them through the setters, which keep a field
 * reference and add the child. Measuring and layout switch on the config type: for "window" the
 * content covers the whole container under the bars, otherwise it fills only the space the visible
 * bars leave. The container also observes a Lifecycle and forwards each event to the content view
 * until it is destroyed.
 */
package com.alrivik.feature.airship.container;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.ui.resource.ResourceUtil;

import airship.util.AirShipUtils;

import airship.container.ContentView;

import app.sysinfo.DimenUtil;

public class BaseContainer extends FrameLayout implements DefaultLifecycleObserver {

    private Lifecycle lifecycle;
    /**
     * Its type is read by onMeasure and onLayout to pick the content's size and position;
     * subclasses also use it to build the parts.
     */
    protected AirShipConfig state;

    protected View slideBar;
    protected View actionBar;
    protected ContentView contentView;
    protected View toolBar;
    protected View bannerView;

    public BaseContainer(Context context, Lifecycle lifecycle, AirShipConfig state) {
        super(context);
        this.lifecycle = lifecycle;
        // Registration happens here, before any subclass has set contentView. Any events the
        // Lifecycle delivers during registration therefore find contentView null and are not
        // forwarded.
        lifecycle.addObserver(this);
        this.state = state;
    }

    /**
     * -1 is MATCH_PARENT, so these params fill the parent in both directions.
     */
    protected FrameLayout.LayoutParams getContentLPForBaseLayer() {return new FrameLayout.LayoutParams(-1, -1); }

    /**
     * Each setter stores the view and adds it as a child. Children added later draw above earlier
     * ones, so the order of setter calls sets the stacking.
     */
    public void setToolBar(View toolBar) {
        this.toolBar = toolBar;
        addView(toolBar);
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
        addView(bannerView);
    }

    public void setActionBar(View actionBar) {
        this.actionBar = actionBar;
        addView(actionBar);
    }

    public void setSlideBar(View slideBar) {
        this.slideBar = slideBar;
        addView(slideBar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only the wrapped view becomes a child; the field keeps the ContentView wrapper, which
     * receives the lifecycle and window-state calls.
     */
    public void setContentView(ContentView contentView) {
        this.contentView = contentView;
        addView(contentView.getView());
    }

    public void setSlideBarVisibility(int visibility) {
        if (null != slideBar) {
            slideBar.setVisibility(visibility);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass measures every child first. Each bar is then measured again using
        // the container's width spec and its own just-measured height as EXACTLY, so it keeps that
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != bannerView) {
            bannerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bannerView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (null != slideBar) {
            slideBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(slideBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (null != actionBar) {
            actionBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(actionBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if ("window".equals(state.getType())) {
            if (null != contentView && contentView.getVisibility() != GONE) {
                // For "window" the content gets the container's full measured height, ignoring the
                // bars.
                int contentViewHeight = this.getMeasuredHeight();
                contentView.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentViewHeight, MeasureSpec.EXACTLY));
            }
        } else {
            // Only visible bars are subtracted, and the banner never is. For example, a 1000 px
            // container with a visible 100 px slide bar, an 80 px action bar and no tool bar gives
            // 1000 - 100 - 80 - 0 = 820 px of content.
            int slideBarHeight = (null == slideBar || slideBar.getVisibility() == GONE) ? 0 : slideBar.getMeasuredHeight();
            int actionBarHeight = (null == actionBar || actionBar.getVisibility() == GONE) ? 0 : actionBar.getMeasuredHeight();
            int toolBarHeight = (null == toolBar || toolBar.getVisibility() == GONE) ? 0 : toolBar.getMeasuredHeight();
            if (null != contentView && contentView.getVisibility() != GONE) {
                int contentViewHeight = this.getMeasuredHeight() - slideBarHeight - actionBarHeight - toolBarHeight;
                contentView.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentViewHeight, MeasureSpec.EXACTLY));
            }
        }
        // The tool bar is measured again after the content, but the height subtracted above comes
        // from the FrameLayout pass.
        if (null != toolBar) {
            toolBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(toolBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (null != bannerView && bannerView.getVisibility() != GONE) {
            int iconMaxHeight = AirShipUtils.iconSize;
            int iconHeight = ResourceUtil.iconHeight;
            int topMargin = DimenUtil.dpToPx(29.0f);
            // The banner's bottom edge lands 29 dp below the container's top, and the rest of it
            // lies above the container. For example, a 300 px banner with 29 dp = 87 px gives top
            // -213 and bottom 87.
            int offset = -bannerView.getMeasuredHeight() + topMargin;
            int toolBarBottom = offset + bannerView.getMeasuredHeight();
            bannerView.layout(0, offset, getWidth(), toolBarBottom);
        }

        // tempHeight holds the bottom of the last visible bar placed, so the next part starts
        // where that bar ends.
        int tempHeight = 0;
        if (null != slideBar && slideBar.getVisibility() != GONE) {
            int slideTop = tempHeight;
            int slideBottom = slideTop + slideBar.getMeasuredHeight();
            tempHeight = slideBottom;
            slideBar.layout(0, slideTop, getWidth(), slideBottom);
        }

        if (null != actionBar && actionBar.getVisibility() != GONE) {
            // placed directly below the slide bar when it is shown, otherwise at the top
            int actionTop = tempHeight;
            int actionBottom = actionTop + actionBar.getMeasuredHeight();
            tempHeight += actionBar.getMeasuredHeight();
            actionBar.layout(0, actionTop, getWidth(), actionBottom);
        }

        if ("window".equals(state.getType())) {
            if (null != contentView && contentView.getVisibility() != GONE) {
                // For "window" the content starts at 0 and lies under any slide or action bar,
                // matching the full height given in onMeasure.
                int contentTop = 0;
                int contentBottom = contentTop + contentView.getView().getMeasuredHeight();
                contentView.getView().layout(0, contentTop, getWidth(), contentBottom);
            }
        } else {
            if (null != contentView && contentView.getVisibility() != GONE) {
                int contentTop = tempHeight;
                int contentBottom = contentTop + contentView.getView().getMeasuredHeight();
                contentView.getView().layout(0, contentTop, getWidth(), contentBottom);
            }
        }

        if (null != toolBar && toolBar.getVisibility() != GONE) {
            // The tool bar is pinned to the bottom edge, whatever its height.
            int offset = getHeight() - toolBar.getMeasuredHeight();
            int toolBarBottom = getHeight();
            toolBar.layout(0, offset, getWidth(), toolBarBottom);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Each lifecycle callback is forwarded to the content view only when one is set; the other
        // parts receive none.
        if (null != contentView) {
            contentView.onCreate();
        }

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (null != contentView) {
            contentView.onStart();
        }

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (null != contentView) {
            contentView.onResume();
        }

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (null != contentView) {
            contentView.onPause();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (null != contentView) {
            contentView.onStop();
        }

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (null != contentView) {
            contentView.onDestroy();
        }
        // After removing itself as an observer, the container drops its Lifecycle reference, so no
        // further events reach it.
        lifecycle.removeObserver(this);
        lifecycle = null;
    }


    public void onWindowStateChange(byte state) {
        if (null != contentView) {
            // The byte state is passed to the content view unchanged.
            contentView.onWindowStateChange(state);
        }

    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
