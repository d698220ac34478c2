/*
 * Hosts a result web view in a full-size card inside a draggable pop layer, and keeps that web
 * view sized to the part of the card still on screen above the keyboard and below the header rows.
 * Changes to the view model's count resize the web view. Its toggle pair drives the select-all
 * label, and tapping the label flips the pair. Touches pass through interceptTouch, which decides
 * per gesture whether the content keeps them, while setTranslationY and the keyboard callbacks
 * feed updateWebViewOffset. The pendingSync flag is shared by these paths so that resizing can
 * wait until a drag gesture ends.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.study.main.util.KeyboardObserver;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard2.SoftKeyboardHelper;

import app.sysinfo.DimenUtil;

import org.json.JSONObject;

import app.study.scan.StudyViewModel;

import app.camera.jsbridge.ResultPresenter;
import app.camera.jsbridge.ImageActionParams;

import webmenu.WebMenuView;

import ui.drawable.ShapeDrawables;

/**
 * Implements both the pop content and the drag touch contracts, so the layer can query it about
 * touch routing, drag state and readiness.
 */
@SuppressLint("ViewConstructor")
public class CommonMelriLioLayout extends FrameLayout implements PopViewContent, DragTouchHandler {
    private final StudyViewModel viewModel;
    private final ImageActionParams config;
    private WebViewResultLayout webViewLayout;
    private View topDragLayout;
    private View allCheckedLayout;
    private TextView allCheckedText;
    /**
     * Raw screen Y of the latest ACTION_DOWN. It is recorded in dispatchTouchEvent and handed to
     * the keyboard helper as its height value.
     */
    public float touchRawY;
    /**
     * Per-gesture flags that are reset on down, up and cancel. Once set, isTouchBlocked makes the
     * rest of the gesture return false and isTouchHandled makes it return true.
     */
    private boolean isTouchBlocked;
    private boolean isTouchHandled;
    /**
     * Translation last used to resize the web view. While it is zero, setTranslationY skips its
     * keyboard limit.
     */
    private float lastTranslationY;
    /**
     * Set when a gesture starts outside the web view zones. While it is set and the keyboard is
     * hidden, translation changes do not resize; the deferred resize runs on up, on cancel or when
     * the keyboard hides.
     */
    private boolean pendingSync;
    private final SoftKeyboardHelper keyboardHelper;

    public CommonMelriLioLayout(@NonNull Activity activity, StudyViewModel viewModel, CommonWordResultWindow wordResultWindow, ResultPresenter resultPresenter, ImageActionParams config) {
        super(activity);
        this.viewModel = viewModel;
        this.config = config;
        // Any count change triggers a resize, but updateWebViewOffset does nothing unless the
        // count is above zero.
        viewModel.getCount().observe(resultPresenter.getLifecycleOwner(), integer -> updateWebViewOffset());
        View view = View.inflate(getContext(), R.layout.layout_common_pop_webview, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout webViewContainer = view.findViewById(R.id.webview_layout);
        View container = view.findViewById(R.id.container);
        allCheckedLayout = view.findViewById(R.id.ll_all_checked);
        allCheckedText = view.findViewById(R.id.tv_all_checked);
        topDragLayout = view.findViewById(R.id.ll_top_drag);
        // getTopOffset is passed as a callback, so the web view layout can read the card's current
        // top (margin plus translation) on demand.
        webViewLayout = new WebViewResultLayout(getContext(), config.getWebviewUrl(), wordResultWindow.getLayerContainer(), true, -1, 0, this::getTopOffset);
        webViewLayout.setDisableWebMenu(config.isWebMenuDisabled());
        allCheckedText.setBackground(ShapeDrawables.createStrokedShape(Color.parseColor("#CCF8F8F8"), Color.parseColor("#EEEEEE"), 1.0F, 6.0F));
        webViewContainer.addView(webViewLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setBackground(WebViewResultViewPager.createCardBackground(DimenUtil.dpToPx(24.0F)));
        this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the row's height in layout, and computeOffset and
        // interceptTouch subtract that height even when the row is hidden.
        allCheckedLayout.setVisibility(config.isShowAllCheck() ? View.VISIBLE : View.INVISIBLE);
        allCheckedText.setOnClickListener(v -> {
            Pair<Boolean, Boolean> state = viewModel.getToggleState().getValue();
            // A null state, or a first value other than TRUE, becomes TRUE, so the first tap
            // selects all. From (TRUE, x) the pair becomes (FALSE, true).
            viewModel.getToggleState().setValue(new Pair<>(state == null || state.first != Boolean.TRUE, true));
        });
        // The callback's setTranslationY goes straight to the View implementation, which bypasses
        // this class's keyboard limit and resize logic.
        keyboardHelper = new SoftKeyboardHelper(activity, this, new SoftKeyboardHelper.KeyboardCallback() {
            @Override
            public float getHeight() {
                // Supplies the raw Y of the last touch down as the height value, not a measured
                // height.
                return touchRawY;
            }

            @Override
            public void onKeyboardShown() {
                resultPresenter.getResultController();
                // The keyboard event reaches scripts only when KeyboardObserver reports that the
                // layout is not yet measured.
                if (!KeyboardObserver.getInstance().isLayoutMeasured()) {
                    JSONObject params = new JSONObject();
                    JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidShow", params);
                }
                updateWebViewOffset();
            }

            @Override
            public void onKeyboardHidden() {
                resultPresenter.getResultController();
                if (!KeyboardObserver.getInstance().isLayoutMeasured()) {
                    JSONObject params = new JSONObject();
                    JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidHide", params);
                }
                WebMenuView freeCopyMenu = webViewLayout.getFreeCopyMenu();
                if (freeCopyMenu != null) {
                    ((WebMenu) freeCopyMenu).setVisibility(View.INVISIBLE);
                }
                // The resize below covers any deferred one, so the flag is cleared first.
                pendingSync = false;
                updateWebViewOffset();
            }

            @Override
            public void setTranslationY(float y) {
                CommonMelriLioLayout.super.setTranslationY(y);
            }
        });
        viewModel.getToggleState().observe(resultPresenter.getLifecycleOwner(), pair -> {
            int res;
            // A first value of TRUE means everything is selected, so the label offers cancel; any
            // other value shows select all.
            if (pair.first == Boolean.TRUE) {
                res = R.string.sk_cancel_all_select;
            } else {
                res = R.string.sk_all_select;
            }
            allCheckedText.setText(ResourceUtil.getString(res));
        });
    }

    /**
     * Returns true when drag is disabled, or when the gesture is in the web view band or the top
     * select-all zone. Otherwise it returns false.
     */
    @Override
    public boolean interceptTouch(MotionEvent ev) {
        if (!config.isEnableDrag()) {
            return true;
        }
        // Resetting on every gesture boundary keeps one gesture's decision from leaking into the
        // next.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchBlocked = false;
            isTouchHandled = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pendingSync) {
                pendingSync = false;
                updateWebViewOffset();
            }
        }
        Integer count = viewModel.getCount().getValue();
        // With no results it returns false before any hit test, although the resets and the
        // deferred resize above still run.
        if (count == null || count == 0) {
            return false;
        }
        if (isTouchBlocked) {
            return false;
        }
        if (isTouchHandled) {
            return true;
        }
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        if (params == null) {
            return false;
        }
        // Maps the touch into the card's own coordinates. Example: ev Y 500, translation 200 and
        // top margin 70 give y 230.
        float y = ev.getY() - getTranslationY() - params.topMargin;
        // The 300dp fallback height applies only when the layout has no web view.
        float defaultH = DimenUtil.dpToPx(300.0F);
        View webView = webViewLayout.getWebView();
        if (webView != null) {
            defaultH = webView.getHeight();
        }
        float topH = topDragLayout.getHeight() + allCheckedLayout.getHeight();
        // The band starts below both header rows and is as tall as the web view; a strip at the
        // top, as tall as the select-all row, also counts. Example: rows of 40 and 60 and a web
        // view of 800 accept y in (100, 900) or [0, 60).
        if ((y > topH && y < (topH + defaultH)) || (y >= 0 && y < allCheckedLayout.getHeight())) {
            isTouchHandled = true;
            return true;
        }
        // A down outside those zones blocks the rest of the gesture and defers resizing once. With
        // the keyboard hidden, the web view is set to MATCH_PARENT so it fills the card during the
        // drag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchBlocked = true;
            if (!pendingSync) {
                pendingSync = true;
                if (!SoftKeyboardHelper.isKeyboardShown()) {
                    webViewLayout.setWebViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
        return false;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    @Override
    public void destroy() {
        webViewLayout.destroy();
    }

    @Override
    public int checkTouchTarget(MotionEvent ev) {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded before children see the event, so the keyboard callback reads the Y of this
            // gesture's down.
            touchRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isDisableDrag() {
        return !config.isEnableDrag();
    }

    @Override
    public void onDragStarted() {
        webViewLayout.onDragStarted();
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean isWebViewReady() {
        return webViewLayout.isWebViewReady();
    }

    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        webViewLayout.setMelriLioLayer(melriLioLayer);
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public void setTranslationY(float translationY) {
        // While the keyboard is shown, a move to a larger translation is refused if it would leave
        // under 80dp for the web view.
        if (SoftKeyboardHelper.isKeyboardShown() && lastTranslationY != 0 && translationY > lastTranslationY) {
            float height = computeOffset(translationY);
            if (height < DimenUtil.dpToPx(80.0F)) {
                return;
            }
        }
        super.setTranslationY(translationY);
        // With the keyboard hidden and a sync pending, resizing waits for the gesture end, and
        // lastTranslationY is not advanced either.
        boolean needSyncWeb = SoftKeyboardHelper.isKeyboardShown() || !pendingSync;
        // Changes of one pixel or less neither resize nor update lastTranslationY.
        if (needSyncWeb && Math.abs(lastTranslationY - translationY) > 1) {
            lastTranslationY = translationY;
            updateWebViewOffset();
        }
    }

    /**
     * Resizes only when the count is above zero, using the current translation.
     */
    private void updateWebViewOffset() {
        Integer number = viewModel.getCount().getValue();
        if (number != null && number > 0) {
            float offset = computeOffset(getTranslationY());
            webViewLayout.setWebViewHeight((int) offset);
        }
    }

    /**
     * Space left for the web view is the view height minus translation, minus the keyboard's max
     * height when shown, minus both header rows, minus 68dp in translate mode. Example: 2000 − 500
     * − 40 − 60 = 1400 with no keyboard or translate mode. The result can go negative.
     */
    private float computeOffset(float translationY) {
        int minTop = 0;
        float intervalHeight = getHeight() - translationY - (SoftKeyboardHelper.isKeyboardShown() ? keyboardHelper.getMaxKeyboardHeight() : 0) - topDragLayout.getHeight() - allCheckedLayout.getHeight();
        if (config.isTranslateBiz()) {
            minTop = DimenUtil.dpToPx(68.0F);
        }
        return intervalHeight - minTop;
    }

    @Override
    public int getJSDispatcherID() {
        return webViewLayout.getJSDispatcherID();
    }

    /**
     * Truncates to whole pixels although it returns float. Example: margin 210 and translation
     * 350.7 give 560; without layout params only the translation counts.
     */
    public float getTopOffset() {
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        return (int) (params != null ? params.topMargin + getTranslationY() : getTranslationY());
    }

    @Override
    public float getTranslationY() {
        return super.getTranslationY();
    }

    public WebViewResultLayout getWebViewLayout() {
        return webViewLayout;
    }
}
