/*
 * Hosts a web-view result card inside a draggable pop layer and decides which touches the card
 * keeps. The constructor inflates the common pop layout, places a WebViewResultLayout in its web
 * view slot and schedules expandWebView. interceptTouch returns true for touches over the
 * check-all row or the web view. On a DOWN anywhere else it ignores the rest of that gesture and
 * requests expansion, then recomputes the web view height when that gesture ends. Most
 * PopViewContent methods forward to the result layout, and getTopOffset gives the layout the
 * card's current vertical position.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.keyboard2.SoftKeyboardHelper;
import app.sysinfo.DimenUtil;

import study.translate.outline.OutlineState;

public class OutlineMelriLioLayout extends FrameLayout implements PopViewContent, DragTouchHandler {

    private WebViewResultLayout resultLayout;
    private View dragHandle;
    private View checkAllContainer;
    private MelriLioTouchHandler touchHandler;
    /**
     * Set by a DOWN outside the captured bands. Later events of that gesture return false until UP
     * or CANCEL resets it.
     */
    private boolean ignoreTouch;
    /**
     * Set once an event lands in a captured band. Later events of the same gesture return true
     * without hit testing, until UP or CANCEL.
     */
    private boolean touchCaptured;
    /**
     * Set by expandWebView and cleared on the next UP or CANCEL. It stops expandWebView from
     * repeating and tells interceptTouch to resize the web view when the gesture ends.
     */
    private boolean expandRequested;

    public OutlineMelriLioLayout(Activity activity, TranslateOutlineResultWindow window, OutlineState state) {
        super(activity);

        View layout = View.inflate(getContext(), R.layout.layout_common_pop_webview, null);
        layout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout webViewContainer = layout.findViewById(R.id.webview_layout);
        View container = layout.findViewById(R.id.container);
        dragHandle = layout.findViewById(R.id.ll_top_drag);
        checkAllContainer = layout.findViewById(R.id.ll_all_checked);
        TextView textView = layout.findViewById(R.id.tv_all_checked);
        // getTopOffset is passed as a method reference, so the layout can read the offset later,
        // after dragging has changed the translation.
        resultLayout = new WebViewResultLayout(getContext(),
                state.getImagePath(),
                window.getLayerContainer(),
                false, -1, 0,
                this::getTopOffset);

        resultLayout.setDisableWebMenu(false);

        webViewContainer.addView(resultLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackground(WebViewResultViewPager.createCardBackground(DimenUtil.dp(24)));
        addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // expandWebView sets expandRequested, so the first UP or CANCEL after this delayed call
        // also runs the end-of-gesture resize.
        ThreadManager.postDelayed(2, this::expandWebView, 100L);
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        // Resetting both flags at a gesture's first and last events keeps one gesture's decision
        // from carrying into the next.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ignoreTouch = false;
            touchCaptured = false;
        }
        // The resize subtracts the translation, both header rows and a further DimenUtil.dp(62)
        // from the view height, then cancels any drag. Example: height 2000, translation 800, rows
        // 60 and 100, and 62 evaluating to 186 give 2000 − 800 − 60 − 100 − 186 = 854.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && expandRequested) {
            expandRequested = false;
            // The drag handle's height is taken away along with the other rows.
            float webViewHeight = getHeight() - getTranslationY() - dragHandle.getHeight() - checkAllContainer.getHeight() - DimenUtil.dp(62);
            resultLayout.setWebViewHeight((int) webViewHeight);
            if (touchHandler != null) {
                touchHandler.cancelDrag();
            }
        }

        if (ignoreTouch) {
            return false;
        }

        if (touchCaptured) {
            return true;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return false;
        }

        // Subtracting the translation and the top margin makes 0 the card's top edge for the band
        // tests below.
        float positionY = ev.getY() - getTranslationY() - layoutParams.topMargin;
        // While the result layout has no web view, a height of DimenUtil.dp(300) is assumed for
        // it.
        float webViewHeight = DimenUtil.dp(300);
        View webView = resultLayout.getWebView();
        if (webView != null) {
            webViewHeight = webView.getHeight();
        }
        float dragViewHeight = dragHandle.getHeight() + checkAllContainer.getHeight();
        // Captured bands are from below both header rows to the web view's bottom, plus y in [0,
        // check-all row height). Example: handle 60, check-all 100, web view 800: y = 500 is
        // captured (160 < 500 < 960), while y = 130 and y = 960 are not.
        if ((positionY > dragViewHeight && positionY < webViewHeight + dragViewHeight)
                || (positionY >= 0 && positionY < checkAllContainer.getHeight())) {
            touchCaptured = true;
            return true;
        }

        // Only a DOWN outside the bands ignores the gesture and requests expansion; other events
        // there just return false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ignoreTouch = true;
            expandWebView();
        }
        return false;
    }

    /**
     * Does nothing while an earlier request is still pending, that is until an UP or CANCEL clears
     * the flag. With the soft keyboard shown, the flag is still set but the height is left alone,
     * so only the end-of-gesture resize applies.
     */
    public void expandWebView() {
        if (!expandRequested) {
            expandRequested = true;
            if (!SoftKeyboardHelper.isKeyboardShown()) {
                resultLayout.setWebViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    @Override
    public void onDragStarted() {
        resultLayout.onDragStarted();
    }

    @Override
    @NonNull
    public View getContentView() {
        return this;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public int getJSDispatcherID() {
        return resultLayout.getJSDispatcherID();
    }

    /**
     * Top margin plus translation, truncated to int though returned as float; without layout
     * params only the translation counts. Example: margin 120 and translation 45.7 give 165.
     */
    public float getTopOffset() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            return (int) (layoutParams.topMargin + getTranslationY());
        }
        return (int) getTranslationY();
    }

    @Override
    public float getTranslationY() {
        return super.getTranslationY();
    }

    public WebViewResultLayout getWebViewLayout() {
        return resultLayout;
    }

    /** As the common pop layout does: releasing the pop content destroys its web view layout. */
    @Override
    public void destroy() {
        resultLayout.destroy();
    }

    @Override
    public int checkTouchTarget(MotionEvent ev) {
        return 0;
    }

    @Override
    public boolean isDisableDrag() {
        return false;
    }

    @Override
    public boolean isWebViewReady() {
        return resultLayout.isWebViewReady();
    }

    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        resultLayout.setMelriLioLayer(melriLioLayer);
    }

    public void setTouchHandler(MelriLioTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

}
