package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.clouddrive.sniffer.SnifferCallback;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * The web page part of a web window: the address bar on top, the web view under it, and the layers
 * put over the page (overlays, top views, dialogs). With "fill parent" the web view reaches under
 * the address bar.
 */
public class WebPageLayer extends FrameLayout {
    private final LinearLayout column;
    private final FrameLayout contentFrame;
    private final FrameLayout overlayFrame;
    private final BarShadowView barShadowView;
    private WebPageLayerCallback layerCallback;
    private final FrameLayout floatContainer;
    private boolean floatPanelShowing;
    private AddressBar addressBar;
    private View contentView;
    private boolean webViewFillParent;
    private boolean shrinkAddressBarByTouch = true;
    private boolean addressBarCollapsed;
    private float downY;
    private boolean sourceDelegateDispatchTouchEvent = true;
    private IBaseFloatPageView sniffFloatPage;
    private SniffFloatPagePresenter sniffFloatPresenter;

    public WebPageLayer(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        contentFrame = new FrameLayout(context);
        column.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        barShadowView = new BarShadowView(context);
        barShadowView.setVisibility(GONE);
        addView(barShadowView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        overlayFrame = new FrameLayout(context);
        addView(overlayFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        floatContainer = new FrameLayout(context);
        addView(floatContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- float panels over the page

    public void addFloatPanel(View panel) {
        if (panel != null && panel.getParent() == null) {
            floatContainer.addView(panel);
            floatPanelShowing = true;
        }
    }

    public void removeFloatPanel(View panel) {
        floatContainer.removeView(panel);
        if (floatContainer.getChildCount() == 0) floatPanelShowing = false;
    }

    public java.util.List<View> getFloatContainerChildren() {
        java.util.List<View> children = new java.util.ArrayList<>();
        for (int i = 0; i < floatContainer.getChildCount(); i++) children.add(floatContainer.getChildAt(i));
        return children;
    }

    public boolean isFloatPanelShowing() {
        return floatPanelShowing;
    }

    public void setFloatPanelShowing(boolean showing) {
        floatPanelShowing = showing;
    }

    /** Puts the page view (the web view wrapper) under the address bar. */
    public void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            contentFrame.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void bindView(WebViewWrapper webView) {
        setContentView(webView);
    }

    public View getContentView() {
        return contentView;
    }

    /** The web view bound as the content, or null when the content is another view. */
    public WebViewWrapper getWebView() {
        return contentView instanceof WebViewWrapper ? (WebViewWrapper) contentView : null;
    }

    public void addAddressBar(AddressBar bar) {
        setAddressBar(bar);
    }

    public void setAddressBar(AddressBar bar) {
        if (addressBar != null) {
            column.removeView(addressBar);
        }
        addressBar = bar;
        if (bar != null) {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            column.addView(bar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        resetWebViewLayout();
    }

    public AddressBar getAddressBar() {
        return addressBar;
    }

    public BarShadowView getBarShadowView() {
        return barShadowView;
    }

    public void addTopView(View view) {
        if (view != null && view.getParent() == null) {
            column.addView(view, addressBar != null ? 1 : 0);
        }
    }

    public void addOverlay(View view) {
        addLayerView(view);
    }

    public void addLayer(View view) {
        addLayerView(view);
    }

    public void addLayerView(View view) {
        if (view != null && view.getParent() == null) {
            overlayFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addDialogView(View view) {
        if (view != null && view.getParent() == null) {
            overlayFrame.addView(view);
        }
    }

    @Override
    public void removeView(View view) {
        if (view != null && view.getParent() == overlayFrame) {
            overlayFrame.removeView(view);
        } else if (view != null && view.getParent() == column) {
            column.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    public void removeLayer(View view) {
        removeView(view);
    }

    public void removeLayerView(View view) {
        removeView(view);
    }

    public void setLayerVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    // ---- sniff float ball / bar over the page

    /**
     * Puts a sniff float page (ball and bar) over this page and makes its presenter; the members
     * below act on it and do nothing while none is set.
     */
    public void setSniffFloatPage(IBaseFloatPageView page) {
        if (sniffFloatPage != null) {
            floatContainer.removeView(sniffFloatPage);
        }
        sniffFloatPage = page;
        sniffFloatPresenter = null;
        if (page != null) {
            floatContainer.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sniffFloatPresenter = new SniffFloatPagePresenter(page, this);
        }
    }

    public SniffFloatPagePresenter getSniffFloatPresenter() {
        return sniffFloatPresenter;
    }

    /** Shows the ball again for the current sniff result, if a float page exists. */
    public void refreshSniffFloatBall(boolean autoShow) {
        if (sniffFloatPresenter != null) {
            sniffFloatPresenter.showFloatBall(autoShow);
        }
    }

    public IBaseFloatPageView.FloatBarStyle getSniffFloatBarStyle() {
        return sniffFloatPage == null ? IBaseFloatPageView.FloatBarStyle.NORMAL : sniffFloatPage.getFloatBarStyle();
    }

    public boolean isSniffFloatBarVisible() {
        return sniffFloatPage != null && sniffFloatPage.isShowing();
    }

    /** The bar expands out of the ball, so it can show only while the ball shows. GUESS. */
    public boolean canShowSniffFloatBar() {
        return isSniffFloatBarVisible();
    }

    public void showSniffFloatBar(boolean useAnim, IBaseFloatPageView.FloatBarStyle style) {
        if (sniffFloatPage != null) {
            sniffFloatPage.requestExpandFloatBar(useAnim, style);
        }
    }

    /** Packs the bar back into the ball; the callback runs when done (at once without a float page). */
    public void hideSniffFloatBar(SnifferCallback callback) {
        if (sniffFloatPage != null) {
            sniffFloatPage.packUpFloatBar(callback);
        } else if (callback != null) {
            callback.onDone();
        }
    }

    /** Restyles the bar that is already up (no expand); showFreezes as IBaseFloatPageView.updateBarStyle. */
    public void updateFloatBar(boolean showFreezes, IBaseFloatPageView.FloatBarStyle style) {
        if (sniffFloatPage != null) {
            sniffFloatPage.updateBarStyle(showFreezes, style);
        }
    }

    /** Count badge on the float ball (View.VISIBLE / View.GONE). */
    public void setFloatBallCountTextVisibility(int visibility) {
        if (sniffFloatPage != null) {
            sniffFloatPage.setCountTextVisibility(visibility);
        }
    }

    public void setSniffFloatBarTitle(String title) {
        if (sniffFloatPage != null) {
            sniffFloatPage.setTitle(title);
        }
    }

    public void setSniffFloatBarSubtitle(String subtitle) {
        if (sniffFloatPage != null) {
            sniffFloatPage.setSubtitle(subtitle);
        }
    }

    public void setSniffFloatBarTitleHighlight(String title, int color, int start, int end) {
        if (sniffFloatPage != null) {
            sniffFloatPage.setTitleSpan(title, color, start, end);
        }
    }

    public void setSniffFloatBarSubtitleHighlight(String subtitle, int color, int start, int end) {
        if (sniffFloatPage != null) {
            sniffFloatPage.setSubtitleSpan(subtitle, color, start, end);
        }
    }

    // ---- page under the address bar

    public boolean isWebViewFillParent() {
        return webViewFillParent;
    }

    public void setWebViewFillParent(boolean fill) {
        webViewFillParent = fill;
        resetWebViewLayout();
    }

    public void restoreFillParent() {
        setWebViewFillParent(false);
    }

    /** Lays the page out under the address bar, or under it and the bar when filling the parent. */
    public void resetWebViewLayout() {
        if (addressBar != null) {
            addressBar.setVisibility(webViewFillParent || addressBarCollapsed ? GONE : VISIBLE);
        }
    }

    public void reset() {
        addressBarCollapsed = false;
        webViewFillParent = false;
        overlayFrame.removeAllViews();
        resetWebViewLayout();
    }

    // ---- address bar

    public void setEnableShrinkAddressBarByTouchEvent(boolean enable) {
        shrinkAddressBarByTouch = enable;
    }

    public void collapseAddressBar() {
        addressBarCollapsed = true;
        resetWebViewLayout();
    }

    public void expandAddressBar() {
        addressBarCollapsed = false;
        resetWebViewLayout();
    }

    /** 0 when the address bar shows, 1 when it is collapsed. */
    public int getAddressBarState() {
        return addressBarCollapsed ? 1 : 0;
    }

    public void onAddressBarClicked() {
        expandAddressBar();
    }

    /**
     * A drag up of more than the touch slop collapses the address bar, a drag down brings it back,
     * while shrinking by touch is enabled. The event is never consumed.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        if (!shrinkAddressBarByTouch || addressBar == null) {
            return false;
        }
        int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (dy < -slop && !addressBarCollapsed) {
                collapseAddressBar();
            } else if (dy > slop && addressBarCollapsed) {
                expandAddressBar();
            }
        }
        return false;
    }

    /**
     * Touch events the page content hands over are handled only while this is on; a view over the
     * page turns it off while a press of its own is in progress.
     */
    public void setEnableSourceDelegateDispatchTouchEvent(boolean enable) {
        sourceDelegateDispatchTouchEvent = enable;
    }

    public boolean dispatchMotionEvent(MotionEvent event) {
        return sourceDelegateDispatchTouchEvent && handleMotionEvent(event);
    }

    public void onGoBack() {
        expandAddressBar();
    }

    public void onThemeChanged() {
        if (addressBar != null) {
            addressBar.onThemeChanged();
        }
    }

    public void onIncognitoModeChanged(boolean incognito) {
        onThemeChanged();
    }

    /** The layer's callbacks (WebWindowView combines them); WebPageLayerClickListener reports layer clicks. */
    public interface WebPageLayerCallback {
        void onLayerClicked();
    }

    /** Sets the address bar state (0 shown, 1 collapsed) without laying the page out again; see updateAddressBar. */
    static void setAddressBarState(WebPageLayer layer, int state) {
        layer.addressBarCollapsed = state == 1;
    }

    /** Lays the address bar and the web view out for the current address bar state. */
    static void updateAddressBar(WebPageLayer layer) {
        layer.resetWebViewLayout();
    }

    /** Moves the page (address bar and web view) down by offset pixels, as the offset animators run. */
    static void applyOffset(WebPageLayer layer, int offset) {
        layer.column.setTranslationY(offset);
    }

    /** The layer's callback, or null while none is set (WebPageLayerClickListener then ignores clicks). */
    static WebPageLayerCallback getCallback(WebPageLayer layer) {
        return layer.layerCallback;
    }
}
