/*
 * Hosts the anti-theft watermark screen as an AbsWindow with a title bar, a vertical RecyclerView
 * backed by WatermarkImageAdapter, an edit panel, a tool bar and a loading overlay.
 * AntiTheftViewModel is the shared state. The constructor observes its alpha, size and text
 * LiveData and restyles the adapter through refreshContent. It reacts to the dismiss, refresh and
 * clear events by clearing the text or opening an input dialog. Text supplied by AntiTheftContext
 * is applied only after bitmapFirstLayoutFuture completes with true and only when no config exists
 * yet. Helper classes in this package receive the window and reach its private state through the
 * static accessors at the end.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.brightness.BarStateListener;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;
import app.support.MainThreadExecutor;
import app.watermark.WatermarkImageAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftStatReporter;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

@SuppressLint("ViewConstructor")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WaterMarkWindow extends AbsWindow implements BarStateListener, ExtraPageInfo {

    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel dataHolder;
    private LifecycleOwner lifecycleOwner;


    /**
     * 用来判断位图是否已完成第一次布局
     */
    private final ListenableFuture<Boolean> bitmapFirstLayoutFuture = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Boolean>() {
        @Override
        public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Boolean> completer) throws Exception {
            // getFuture calls attachCompleter synchronously while this field is being initialized,
            // so completer is assigned before the constructor body runs. The returned string only
            // labels the future.
            WaterMarkWindow.this.completer = completer;
            return "bitmap layout finish";
        }
    });
    /**
     * This field has no initializer, so Java does not overwrite the value stored during
     * bitmapFirstLayoutFuture's initialization. Adding "= null" here would run after that step and
     * lose the completer.
     */
    private CallbackToFutureAdapter.Completer<Boolean> completer;


    private ListenableFuture<Boolean> getBitmapFirstLayoutFuture() {
        return bitmapFirstLayoutFuture;
    }

    private WatermarkEditPanel editPanel;
    private WaterMarkToolBar toolBar;
    private WatermarkImageAdapter adapter;
    private RecyclerView recyclerView;
    private CameraLoadingView loadingView;


    public WaterMarkWindow(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel dataHolder, LifecycleOwner lifecycleOwner) {
        super(context);
        this.setWindowGroup("camera");
        this.setWindowNickName("anti_theft");
        this.antiTheftContext = antiTheftContext;
        this.dataHolder = dataHolder;
        this.lifecycleOwner = lifecycleOwner;
        setEnableSwipeGesture(false);
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // title bar
        {
            WaterMarkTitleBar titleBar = new WaterMarkTitleBar(context, ResourceUtil.getString(R.string.sk_add_watermark), dataHolder.getBitmapEvent());
            linearLayout.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(55));
        }

        // recyclerView
        {
            // Forwards every size change to the adapter so item sizes follow the list's bounds.
            // The null check covers a size change that arrives before the adapter is assigned.
            recyclerView = new RecyclerView(getContext()) {
                @Override
                protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                    super.onSizeChanged(w, h, oldw, oldh);
                    if (adapter != null) {
                        adapter.resetItemSizes(w, h, oldw, oldh);
                    }
                }
            };
            recyclerView.setHasFixedSize(true);
            // Turning off child and padding clipping lets items and decorations draw outside their
            // bounds and into the padding.
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new WatermarkDecoration(WaterMarkWindow.this));
            adapter = new WatermarkImageAdapter();
            adapter.loadContext(antiTheftContext);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(2);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // Zero height with weight 1 gives the list all vertical space left after the 55dp
            // title bar, the edit panel and the 60dp tool bar with its 10dp margin.
            layoutParams.weight = 1;
            int margin = DimenUtil.dpToPx(20);
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
            layoutParams.topMargin = DimenUtil.dpToPx(10);
            linearLayout.addView(recyclerView, layoutParams);
        }

        // edit panel
        {
            editPanel = new WatermarkEditPanelView(context, antiTheftContext);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DimenUtil.dpToPx(12));
            layoutParams.setMarginEnd(DimenUtil.dpToPx(12));
            linearLayout.addView(editPanel, layoutParams);
            editPanel.setEditListener(new WaterMarkWindowEditListener(this, dataHolder));
        }

        // tool bar
        {
            toolBar = new WaterMarkToolBar(context, dataHolder, lifecycleOwner);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60));
            params.topMargin = DimenUtil.dpToPx(10);
            linearLayout.addView(toolBar, params);
        }

        // loading view
        {
            loadingView = new CameraLoadingView(context);
            // The overlay starts hidden, and the observer on dataHolder.getText() below shows or
            // hides it.
            loadingView.hide();
        }

        getLayerContainer().addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The full-size loading view is added after the content layout, so it is drawn on top of
        // it.
        getLayerContainer().addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The listener receives this window, so it can reach the completer and the list through
        // the static accessors.
        recyclerView.addOnLayoutChangeListener(new WaterMarkWindowLayoutListener(this));

        // 如果外部传入了 text, 那么等到 bitmap 第一次加载完成之后，将该 text 真正的显示到 水印位上
        if (!TextUtils.isEmpty(antiTheftContext.getText())) {
            // Runs on the main thread once the future is done, so get() does not block here. A
            // false result, a cancellation or a failure thrown by get() skips applying the text.
            getBitmapFirstLayoutFuture().addListener(() -> {
                try {
                    boolean result = getBitmapFirstLayoutFuture().get();
                    if (!result) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // 如果此时 config 已经存在，忽略该 text
                if (dataHolder.getConfig().getValue() != null) {
                    return;
                }
                // setValue also notifies the text observers registered below when the owner is
                // active. refreshContent is also called directly so the adapter updates at once.
                dataHolder.getWatermarkText().setValue(antiTheftContext.getText());
                refreshContent();
            }, MainThreadExecutor.getInstance());
        }

        // The completed button first runs this listener, and then the tool bar sets the reset
        // event.
        toolBar.setOnCompletedClickListener(new WaterMarkWindowClickListener(this));

        // A change to any of alpha, width, height or text restyles the adapter from all four
        // current values.
        dataHolder.getAlpha().observe(this.lifecycleOwner, alpha -> refreshContent());
        dataHolder.getWidth().observe(this.lifecycleOwner, width -> refreshContent());
        dataHolder.getHeight().observe(this.lifecycleOwner, height -> refreshContent());
        dataHolder.getWatermarkText().observe(this.lifecycleOwner, s -> refreshContent());
        // Setting the text to null makes refreshContent switch the tool bar to its add state, and
        // the text observers hide the edit panel.
        dataHolder.getDismissEvent().observe(this.lifecycleOwner, param -> {
            // 消除水印的时候，需要将 viewModel 中的 text 被设置为 null
            dataHolder.getWatermarkText().setValue(null);
            AntiTheftStatReporter.reportEliminateClick(antiTheftContext);
        });
        // The tool bar's edit item posts this event when text exists. The dialog opens prefilled
        // with the current text, and its result goes through WaterMarkWindowConfirmListener.
        dataHolder.getRefreshEvent().observe(this.lifecycleOwner, param -> {
            AntiTheftStatReporter.reportModifyClick(antiTheftContext);
            String val = dataHolder.getWatermarkText().getValue();
            WatermarkInputDialog inputDialog = new WatermarkInputDialog(getContext(), val);
            inputDialog.setListener(new WaterMarkWindowConfirmListener(this));
            inputDialog.show();
        });

        // 在当前页面点击开始添加的弹窗
        dataHolder.getClearEvent().observe(this.lifecycleOwner, param -> {
            // The tool bar's edit item posts this event when there is no text. The dialog opens
            // empty, and its result goes through WaterMarkWindowInputListener.
            AntiTheftStatReporter.reportAddWatermarkClick(antiTheftContext);
            WatermarkInputDialog inputDialog = new WatermarkInputDialog(getContext(), null);
            inputDialog.setListener(new WaterMarkWindowInputListener(this));
            inputDialog.show();
        });

        // 水印文字为空时隐藏编辑面板
        dataHolder.getWatermarkText().observe(this.lifecycleOwner, text -> {
            if (!TextUtils.isEmpty(text)) {
                editPanel.setVisibility(View.VISIBLE);
            } else {
                editPanel.setVisibility(View.GONE);
            }
        });
        // A null or empty loading text hides the overlay; any other text becomes its message.
        dataHolder.getText().observe(this.lifecycleOwner, s -> {
            if (TextUtils.isEmpty(s)) {
                loadingView.hide();
            } else {
                loadingView.setLoadingText(s);
                loadingView.show();
            }
        });
        AntiTheftStatReporter.reportPageShow(antiTheftContext);
    }


    /** Confirmed text from the modify dialog (WaterMarkWindowConfirmListener). */
    static void applyWatermarkText(WaterMarkWindow window, String text) {
        window.onWatermarkTextApplied(text);
    }

    /** Confirmed text from the add dialog (WaterMarkWindowInputListener). */
    static void changeWatermarkText(WaterMarkWindow window, String text) {
        window.onWatermarkTextChanged(text);
    }

    /**
     * Null or empty text from the modify dialog is ignored, so the current watermark stays
     * unchanged.
     */
    private void onWatermarkTextApplied(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dataHolder.getWatermarkText().setValue(text);
        refreshContent();
    }

    private void onWatermarkTextChanged(String text) {
        // The CHANGE_TEXT flag is set before the empty check, so it is recorded even when the add
        // dialog returns empty text.
        antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_TEXT, true);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dataHolder.getWatermarkText().setValue(text);
        refreshContent();
    }

    /**
     * Width, height and alpha must hold non-null values, because each getValue() is unboxed to
     * int. The four values go to the adapter, the tool bar is put in edit state only for non-empty
     * text, and notifyDataSetChanged then redraws every item.
     */
    private void refreshContent() {
        String watermarkText = dataHolder.getWatermarkText().getValue();
        int width = dataHolder.getWidth().getValue();
        int height = dataHolder.getHeight().getValue();
        int alpha = dataHolder.getAlpha().getValue();
        adapter.setWatermarkStyle(watermarkText, width, height, alpha);
        toolBar.updateEditState(!TextUtils.isEmpty(watermarkText));
        adapter.notifyDataSetChanged();
    }


    /**
     * Constant page name and spm returned through ExtraPageInfo.
     */
    @Override
    public String getPageName() {
        return "page_visual_fangdao";
    }

    @Override
    public String getSpm() {
        return "visual.fangdao";
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public void onBarShown() {

    }

    @Override
    public void onBarHidden() {

    }

    @Override
    public void onBarExpanded() {

    }

    @Override
    public void onBarCollapsed() {

    }

    /**
     * Package-visible accessors let helper classes that hold this window reach its private fields.
     */
    static AntiTheftContext getAntiTheftContext(WaterMarkWindow window) {
        return window.antiTheftContext;
    }

    /**
     * Returns the completer captured during field initialization. Completing it with true lets the
     * pending constructor listener apply the context text.
     */
    static CallbackToFutureAdapter.Completer<Boolean> getCompleter(WaterMarkWindow window) {
        return window.completer;
    }

    static RecyclerView getRecyclerView(WaterMarkWindow window) {
        return window.recyclerView;
    }

    static AntiTheftViewModel getDataHolder(WaterMarkWindow window) {
        return window.dataHolder;
    }

    static WatermarkImageAdapter getAdapter(WaterMarkWindow window) {
        return window.adapter;
    }
}
