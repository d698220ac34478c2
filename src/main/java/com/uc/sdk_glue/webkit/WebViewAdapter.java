/*
 * Serves as the concrete engine view behind a WebViewAdapter2, sitting between Android's view
 * callbacks and an optional override object. For destroy, computeScroll, touch dispatch,
 * configuration, scroll, visibility, layout and over-scroll, each call goes to the override object
 * from WebViewAdapter2.peekOverrideObject when one exists, and to the WebViewBase implementation
 * otherwise. The superXxx methods call the superclass directly without that check, so default
 * behaviour can be reached without looping back into the override. Top controls callbacks go to a
 * separate listener. setTopControlsView swaps the top controls view inside the core's container
 * and passes it on to the navigation contents.
 */
package com.uc.sdk_glue.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.webkit.impl.ChromiumWebViewCore;
import com.uc.webkit.impl.EntryHolder;
import com.uc.webkit.impl.NavigationController2;

import java.util.Map;
import java.util.Set;

import org.chromium.base.TraceEvent;
import org.chromium.base.l0_2;

public final class WebViewAdapter extends WebViewBase {
    /**
     * The override object and the top controls listener are looked up from this owner on every
     * routed call rather than cached here.
     */
    public final WebViewAdapter2 adapter;

    public WebViewAdapter(WebViewAdapter2 webViewAdapter2, Context context, AttributeSet attributeSet, Map map) {
        super(context, attributeSet, map);
        this.adapter = webViewAdapter2;
    }

    /**
     * Like the other superXxx methods, this skips the override check; onOverScrolled itself has no
     * override routing, so the two behave alike.
     */
    public final void superOnOverScrolled(int i, int i2, boolean z, boolean z2) {
        super.onOverScrolled(i, i2, z, z2);
    }

    @Override // android.view.View
    public final boolean awakenScrollBars(int i, boolean z) {
        return super.awakenScrollBars(i, z);
    }

    @Override // com.uc.aosp.android.webkit.WebViewBase
    public final void destroy() {
        // When an override object exists it takes over destruction entirely, and
        // WebViewBase.destroy is not called from here.
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreDestroy();
        } else {
            super.destroy();
        }
    }

    public final boolean superOnTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void computeScroll() {
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreComputeScroll();
        } else {
            super.computeScroll();
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // With an override present, whether the touch was handled comes from
        // coreDispatchTouchEvent; superDispatchTouchEvent gives the default dispatch.
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            return WebViewAdapter2.peekOverrideObject(this.adapter).coreDispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public final void superComputeScroll() {
        super.computeScroll();
    }

    public final void superRequestLayout() {
        super.requestLayout();
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreOnConfigurationChanged(configuration);
        } else {
            super.onConfigurationChanged(configuration);
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Saving and restoring around the superclass draw keeps any matrix or clip changes it
        // makes from carrying over to later drawing on this canvas.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void onOverScrolled(int i, int i2, boolean z, boolean z2) {
        super.onOverScrolled(i, i2, z, z2);
    }

    @Override // android.view.View
    public final void onScrollChanged(int i, int i2, int i3, int i4) {
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreOnScrollChanged(i, i2, i3, i4);
        } else {
            super.onScrollChanged(i, i2, i3, i4);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View view, int i) {
        // Message code 1 is queued on the main handler only when none is already pending, so a
        // burst of visibility changes yields a single message.
        Handler handler = WebViewAdapter2.getMainHandler();
        if (!handler.hasMessages(1)) {
            handler.sendMessage(handler.obtainMessage(1));
        }
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreOnVisibilityChanged(view, i);
        } else {
            super.onVisibilityChanged(view, i);
        }
        l0_2.a(new StringBuilder("WebViewAdapter.onVisibilityChanged, visibility:").append(i).append(", this:").append(this).append(", changedView:").append(view).toString());
    }

    @Override // android.view.View
    public final boolean overScrollBy(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z) {
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            return WebViewAdapter2.peekOverrideObject(this.adapter).coreOverScrollBy(i, i2, i3, i4, i5, i6, i7, i8, z);
        }
        return super.overScrollBy(i, i2, i3, i4, i5, i6, i7, i8, z);
    }

    @Override // android.view.View
    public final boolean performLongClick() {
        return super.performLongClick();
    }

    @Override // android.view.View
    public final void requestLayout() {
        // With an override, layout requests go to coreRequestLayout, and the superclass is not
        // asked to lay out from here.
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreRequestLayout();
        } else {
            super.requestLayout();
        }
    }

    @Override // android.view.View
    public final void setHorizontalScrollBarEnabled(boolean z) {
        super.setHorizontalScrollBarEnabled(z);
    }

    @Override // android.view.View
    public final void setVisibility(int i) {
        if (WebViewAdapter2.peekOverrideObject(this.adapter) != null) {
            WebViewAdapter2.peekOverrideObject(this.adapter).coreSetVisibility(i);
        } else {
            super.setVisibility(i);
        }
        l0_2.a(new StringBuilder("WebViewAdapter.setVisibility, this:").append(this).append(", visibility:").append(i).toString());
    }

    public final void superOnConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public final void superOnVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
    }

    public final void superOnScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
    }

    public final boolean superOnInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    public final boolean superDispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public final void superSetVisibility(int i) {
        super.setVisibility(i);
    }

    public final void superDraw(Canvas canvas) {
        super.draw(canvas);
    }

    public final boolean superOverScrollBy(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z) {
        return super.overScrollBy(i, i2, i3, i4, i5, i6, i7, i8, z);
    }

    @Override // com.uc.aosp.android.webkit.WebViewBase
    public final void onTopControlsOffsetChanged(float f, int i) {
        // Without a top controls listener, both this offset change and the destroyed notification
        // are dropped; these two callbacks have no superclass fallback.
        if (WebViewAdapter2.peekTopControlsListener(this.adapter) != null) {
            WebViewAdapter2.peekTopControlsListener(this.adapter).coreOnTopControlsOffsetChanged(f, i);
        }
    }

    @Override // com.uc.aosp.android.webkit.WebViewBase
    public final void onContentViewCoreDestroyed(int i) {
        if (WebViewAdapter2.peekTopControlsListener(this.adapter) != null) {
            WebViewAdapter2.peekTopControlsListener(this.adapter).coreOnContentViewCoreDestroyed(i);
        }
    }

    public final void setTopControlsView(View view) {
        // webViewCore comes from WebViewBase; the swap below edits its container and records the
        // current view on it.
        ChromiumWebViewCore core = this.webViewCore;
        // Setting the same view again does nothing, so the view is not removed from the container
        // and added back.
        if (core.topControlsView != view) {
            if (core.topControlsView != null) {
                core.containerView.removeView(core.topControlsView);
            }
            if (view != null) {
                // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) at position (0, 0) span the
                // container's width from its top-left corner.
                core.containerView.addView(view, new AbsoluteLayout.LayoutParams(-1, -2, 0, 0));
            }
            // Passing null removes the old view and leaves none; the core field and the contents
            // delegate are updated in either case.
            core.topControlsView = view;
            core.contentsDelegate.updateTopControlsView(view);
            if (NavigationController2.isEnabled()) {
                NavigationController2 navigationController = NavigationController2.get(core.containerView);
                // The main contents always gets the new view here, and try-with-resources closes
                // the trace scope even if setTopControls throws.
                try (TraceEvent event = TraceEvent.scoped("WebViewNavigationManager.onUpdatedTopControls", null)) {
                    navigationController.mainContents.setTopControls(view);
                    if (navigationController.history != null) {
                        // Back/forward entries that still hold contents get the new view too
                        for (Map.Entry entry : (Set<Map.Entry>) navigationController.history.entries.entrySet()) {
                            // Null holders and entries that report isContentsGone are skipped.
                            if (entry.getValue() != null && !((EntryHolder) entry.getValue()).entry.isContentsGone()) {
                                ((EntryHolder) entry.getValue()).entry.contents.onTopControlsViewChanged(view);
                            }
                        }
                    }
                }
            }
        }
    }
}
