/*
 * Hosts a SharePreviewView in a dialog and reports its statistics. The constructor wires the view
 * with this dialog as both host and action listener, so the view can dismiss the dialog and report
 * save and share clicks back here. loadShareParam starts the snapshot load in the view and records
 * the page URL. show and the two click callbacks each build a fresh event from the same page name
 * and spm, adding the URL when it is known. Call loadShareParam before show if the exposure event
 * should carry the URL.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;

import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.prodialog.ProDialog;

import java.util.Map;

/**
 * 分享预览 Dialog 顶层入口 — 配置窗口样式（透明背景 + 0.7 dim），
 * 统计上报，参数透传到 {@link SharePreviewView}。
 *
 * <p>统计字段：</p>
 * <ul>
 *   <li>show（曝光）：{@link #buildStatEvent()} 无 action，仅在 Dialog 展示时上报</li>
 *   <li>save_click（保存点击）：{@link #onSaveClick()}</li>
 *   <li>share_click（分享点击）：{@link #onShareClick()}</li>
 * </ul>
 *
 * <p>启动方式：</p>
 * <pre>
 *   SharePreviewDialog dialog = new SharePreviewDialog(context);
 *   dialog.loadShareParam(param, webview);  // 自动触发截图
 *   dialog.show();                           // 展示 Dialog
 * </pre>
 */
public class SharePreviewDialog extends ProDialog implements ShareDialogHost, ShareActionListener {

    private SharePreviewView previewView;
    private String currentUrl;  // 缓存当前页面 URL，用于统计上报

    public SharePreviewDialog(Context context) {
        super(context);

        previewView = new SharePreviewView(context, this);
        previewView.setOnActionListener(this);
        // The view fills the dialog content; its own 264dp container is centered inside it.
        addContentView(previewView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // 透明背景 + 0.7 遮罩
        Window window = getWindow();
        // getWindow can return null, in which case the dialog keeps its default window styling.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 0.7f;
        }
    }

    /**
     * Every event shares these params: category share, plus url, which is left out while
     * currentUrl is null, that is, before loadShareParam runs or when it got a null webview.
     */
    private Map<String, String> buildStatParams() {
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("share");
        Map<String, String> params = builder.getParams();
        if (currentUrl != null) {
            params.put("url", currentUrl);
        }
        return params;
    }

    private StatEvent buildStatEvent() {
        return StatEvent.create(
                PageStatTracker.getInstance().resolvePageName("Page_a2s0k_share_screenshot"),
                SpmUtils.withPrefixAndTwoParts(
                        SpmUtils.getSecondSegment(PageStatTracker.getInstance().resolveSpm("a2s0k.share_screenshot")),
                        "share_function",
                        "screenshot"));
    }

    @Override
    public void show() {
        super.show();
        // The exposure event is sent after super.show() and carries no event name, unlike the
        // click events.
        StatAgent.trackSimpleEventWithMap(buildStatEvent(), buildStatParams());
    }

    public void onSaveClick() {
        StatEvent event = buildStatEvent();
        // buildStatEvent returns a new event on each call, so setting the name here never changes
        // the exposure event.
        event.setEventName("save_click");
        StatAgent.trackEventWithMap(event, buildStatParams());
    }

    public void onShareClick() {
        StatEvent event = buildStatEvent();
        event.setEventName("share_click");
        StatAgent.trackEventWithMap(event, buildStatParams());
    }

    /**
     * 外部入口：设置分享参数并触发截图流程。
     * 同时记录 URL 用于后续统计上报。
     *
     * @param param    截图参数
     * @param webview  当前 WebView
     */
    public void loadShareParam(JsSnapshotShareParam param, WebViewWrapper webview) {
        previewView.loadSharePreview(param, webview);
        currentUrl = (webview == null) ? null : webview.getUrl();
    }

    public void setParam(JsSnapshotShareParam param, WebViewWrapper webview) {
        loadShareParam(param, webview);
    }
}
