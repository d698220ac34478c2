/*
 * Lays a frame over a splash ad that swallows every touch gesture unless it starts on a view in
 * the ignore list. The constructor docks a factory-made banner in a container at the bottom and
 * reads whether interception is turned off. On each touch down the dispatcher tests the ignore
 * list: a hit lets the gesture reach the children, and a miss sets the intercepted flag. That flag
 * consumes events until an up, cancel or outside event clears it. Until setIgnoreViews is called
 * the list is empty, so every down is intercepted.
 */
package com.belnotec.adversdk.detect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import braravel.StringUtil2;

import ads2.AdConfig2;

import app.splash.banner.SplashBannerFactory;

/*
 * Cover view to intercept touch event.
 */
public class SplashAdViewCoverView extends FrameLayout {
    // 拦截值
    private boolean intercepted = false;
    // 是否禁用拦截
    private final boolean interceptDisabled;
    // 底部横幅视图
    private final FrameLayout coverView;
    // 忽略拦截的区域集合
    private final List<View> ignoredViews = new ArrayList<>();

    public SplashAdViewCoverView(Context context) {
        super(context);
        FrameLayout container = new FrameLayout(context);

        coverView = (FrameLayout) SplashBannerFactory.getInstance().createBannerView(context,
                AdConfig2.getInstance().isTestMode(), null, null);
        // A banner carrying the default tag gets a solid-colored container with a fixed height of
        // 106 dp; at density 3.0 that is 106*3+0.5 = 318.5, truncated to 318 px.
        if (coverView.getTag() instanceof String
                && "default_banner_tag".equals(coverView.getTag())) {
            container.setBackgroundColor(getBannerContainerBgColor());
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (106.0F * getContext().getResources().getDisplayMetrics().density + 0.5F), Gravity.BOTTOM));
        } else {
            LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            int[] bannerSize = new int[4];
            SplashBannerFactory.getInstance().computeBannerSize(context, bannerSize);
            // Any other banner gets a wrapping container, lifted by the second value the factory
            // writes into the size array.
            containerParams.bottomMargin = bannerSize[1];
            addView(container, containerParams);
        }

        container.addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        interceptDisabled = AdConfig2.getInstance().isLogEnabled(); // log启用时,禁用拦截
    }

    /**
     * Reads the configured token as a color string; an empty token, or one Color.parseColor
     * rejects, falls back to white.
     */
    private int getBannerContainerBgColor() {
        String token = AdConfig2.getInstance().getToken();
        if (StringUtil2.isNotEmpty(token)) {
            try {
                return Color.parseColor(token);
            } catch (Exception e) {
                return Color.WHITE;
            }
        } else {
            return Color.WHITE;
        }
    }

    private boolean isIntercepted() {
        return intercepted;
    }

    private void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!interceptDisabled) {
                // getX/getY are relative to this view, so the view's global top-left is added
                // before comparing with global rectangles; for this view at (0, 72), a touch at
                // (10, 20) is tested as (10, 92).
                float touchRawX = ev.getX();
                float touchRawY = ev.getY();

                boolean ignored = false;
                for (View i : ignoredViews) {
                    Rect hitRect = new Rect();
                    // Null and non-visible views are skipped, and so are views whose
                    // getGlobalVisibleRect returns false because nothing of them is shown.
                    if (i != null && i.getVisibility() == VISIBLE && i.getGlobalVisibleRect(hitRect)) {
                        Rect viewRect = new Rect();
                        getGlobalVisibleRect(viewRect);

                        float touchRawXPlus = touchRawX + viewRect.left;
                        float touchRawYPlus = touchRawY + viewRect.top;

                        if (touchRawXPlus >= hitRect.left
                                && touchRawXPlus <= hitRect.right
                                && touchRawYPlus >= hitRect.top
                                && touchRawYPlus <= hitRect.bottom) {
                            ignored = true;
                            break;
                        }
                    }
                }
                if (!ignored) {
                    setIntercepted(true);
                }
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (isIntercepted()) {
                setIntercepted(false);
                return true; // 抬起事件丢弃
            }
        }
        // While intercepted, the down and any moves are consumed without reaching the children.
        return isIntercepted() || super.dispatchTouchEvent(ev);
    }

    public void setIgnoreViews(List<View> ignoreViews) {
        ignoredViews.clear();
        ignoredViews.add(coverView); // 拦截层忽略自己
        ignoredViews.addAll(ignoreViews);
    }
}
