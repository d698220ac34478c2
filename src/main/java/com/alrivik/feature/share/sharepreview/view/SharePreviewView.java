/*
 * Builds the share screen in code: a fixed-width column holding a Preview above a row with a save
 * button and a share button, driven by ShareSnapshotViewModel LiveData. loadSharePreview starts a
 * snapshot load and keeps one forever-observer on its result. That observer shows loading, hands
 * the bitmap to the Preview, or on failure shows a toast and dismisses the host dialog. Both
 * buttons act only when the latest load result is a success; they then start a save or share call
 * that is observed until it finishes. Either way, both report the click to the action listener.
 * The observer is removed on detach and re-added on attach.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.share.snapshot.ShareSnapshotViewModel;

import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

/**
 * 分享主界面视图，只包含预览 + 保存 + 分享。
 *
 * <p>整体结构：</p>
 * <pre>
 *   ┌────────────────────────┐
 *   │      截图预览区域       │   ← Preview，图片高度或最大高度由 Preview 内部决定
 *   ├──────────┬───┬─────────┤
 *   │ 保存到本地 │间距│  分享   │  ← 操作按钮区
 *   └──────────┴───┴─────────┘
 * </pre>
 *
 * <p>按钮布局：保存按钮 weight=1 占左半区，中间留 20dp 间距隔开两个按钮，
 * 分享按钮放入 shareContainer（圆角背景容器）居中。</p>
 *
 * <p>交互：</p>
 * <ul>
 *   <li>保存按钮：调用 {@link ShareSnapshotViewModel#saveSnapshot} 保存图片。</li>
 *   <li>分享按钮：调用 {@link ShareSnapshotViewModel#attachQrCode} 执行分享。</li>
 * </ul>
 *
 * <p>状态码：1 = 加载中，3 = 成功，4 = 失败。</p>
 *
 * @see Preview 截图预览组件
 * @see ShareSnapshotViewModel 业务逻辑层
 */
public class SharePreviewView extends FrameLayout {

    private LinearLayout previewContainer;       // 预览内容垂直容器
    private Preview preview;                      // 截图预览组件
    private LinearLayout buttonRow;               // 底部按钮水平行
    private TextView saveButton;
    private TextView shareButton;
    private FrameLayout shareContainer;           // 分享按钮的容器（点击区域 + 圆角背景）
    private ShareSnapshotViewModel viewModel;
    /**
     * LiveData of the current snapshot load; null until loadSharePreview runs, and read by both
     * click handlers to find the snapshot to save or share.
     */
    private LiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> resourceLiveData;
    /**
     * The single observer for resourceLiveData, kept so it can be removed on detach or before a
     * new load replaces it.
     */
    private Observer<Resource<ShareSnapshotViewModel.SnapshotResult>> loadObserver;
    private ShareDialogHost host;                 // 父级 Dialog 引用
    private ShareActionListener actionListener;   // 用户操作回调

    public SharePreviewView(@NonNull Context context, @NonNull ShareDialogHost host) {
        super(context);
        this.host = host;

        // ------ 预览内容容器（垂直布局） ------
        previewContainer = new LinearLayout(context);
        previewContainer.setOrientation(LinearLayout.VERTICAL);
        // Fixed 264dp width with 10dp side margins, centered in the dialog; the preview and the
        // button row fill this width.
        LayoutParams containerLp = new LayoutParams(
                DimenUtil.dp2px(264)
                , LayoutParams.WRAP_CONTENT);
        containerLp.leftMargin = DimenUtil.dp2px(10);
        containerLp.rightMargin = DimenUtil.dp2px(10);
        containerLp.gravity = Gravity.CENTER;
        addView(previewContainer, containerLp);

        // ------ 截图预览组件 ------
        preview = new Preview(context);
        previewContainer.addView(preview, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // ------ 底部按钮行 ------
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dp2px(50));
        buttonRowLp.topMargin = DimenUtil.dp2px(20);
        previewContainer.addView(buttonRow, buttonRowLp);

        // 保存按钮：weight=1 占左半区
        LinearLayout.LayoutParams saveButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The save button and the share container both take weight 1 while the spacer keeps a
        // fixed 20dp, so the two buttons split the remaining width.
        saveButtonLp.weight = 1;
        saveButton = new TextView(context);
        saveButton.setText(R.string.share_preview_save_to_local);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(16));
        saveButton.setOnClickListener(v -> {
            // 保存前先检查截图是否生成成功
            if (resourceLiveData != null && resourceLiveData.getValue() != null) {
                Resource<ShareSnapshotViewModel.SnapshotResult> resource = resourceLiveData.getValue();
                if (resource.getStatus() == 3) {
                    ShareSnapshotViewModel.SnapshotResult snapshotResult = resource.getData();
                    // observeUntilDone keeps this observer only until the save reaches status 3 or
                    // 4. Status 1 shows the Preview's loading overlay, and both terminal states
                    // hide it and show a 3000ms toast.
                    observeUntilDone(viewModel.saveSnapshot(snapshotResult), result -> {
                        if (result == null) {
                            return;
                        }
                        switch (result.getStatus()) {
                            case 1:
                                preview.showLoading();
                                break;
                            case 3:
                                preview.hideLoading();
                                ToastManager.getInstance().showToast(R.string.pic_save_sucess, 3000);
                                break;
                            case 4:
                                preview.hideLoading();
                                ToastManager.getInstance().showToast(R.string.pic_save_fail, 3000);
                                break;
                        }
                    });
                }
            }
            // 通知统计上报
            if (actionListener != null) {
                ((SharePreviewDialog) actionListener).onSaveClick();
            }
        });
        buttonRow.addView(saveButton, saveButtonLp);

        // 中间间距 20dp
        View space = new View(context);
        LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(
                DimenUtil.dp2px(20), LayoutParams.MATCH_PARENT);
        buttonRow.addView(space, spaceLp);

        shareContainer = new FrameLayout(context);
        // Same gate as save: only a status 3 load result is passed to attachQrCode.
        shareContainer.setOnClickListener(v -> {
            // 分享前先判断截图是否已生成
            if (resourceLiveData != null && resourceLiveData.getValue() != null) {
                Resource<ShareSnapshotViewModel.SnapshotResult> resource = resourceLiveData.getValue();
                if (resource.getStatus() == 3) {
                    ShareSnapshotViewModel.SnapshotResult snapshotResult = resource.getData();
                    // A successful share only hides the loading overlay; only status 4 shows a
                    // toast.
                    observeUntilDone(viewModel.attachQrCode(snapshotResult), result -> {
                        if (result == null) {
                            return;
                        }
                        switch (result.getStatus()) {
                            case 1:
                                preview.showLoading();
                                break;
                            case 3:
                                preview.hideLoading();
                                break;
                            case 4:
                                preview.hideLoading();
                                ToastManager.getInstance().showToast(R.string.js_sdk_biz_share_fail, 3000);
                                break;
                        }
                    });
                }
            }
            // Reported whether or not sharing started, through the same SharePreviewDialog cast as
            // the save button.
            if (actionListener != null) {
                ((SharePreviewDialog) actionListener).onShareClick();
            }
        });
        LinearLayout.LayoutParams shareButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shareButtonLp.weight = 1;
        buttonRow.addView(shareContainer, shareButtonLp);

        shareButton = new TextView(context);
        shareButton.setText(R.string.share);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(16));
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setTypeface(Typeface.DEFAULT_BOLD);
        shareButton.setCompoundDrawablePadding(DimenUtil.dp2px(5));
        Drawable shareButtonIcon = ResourceUtil.getDrawable("snapshot_share_icon.png");
        int dp24 = DimenUtil.dp2px(24);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to a 24dp
        // square first.
        shareButtonIcon.setBounds(0, 0, dp24, dp24);
        shareButton.setCompoundDrawables(shareButtonIcon, null, null, null);
        FrameLayout.LayoutParams shareButtonViewLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareButtonViewLp.gravity = Gravity.CENTER;
        shareContainer.addView(shareButton, shareButtonViewLp);

        // Created after the click listeners, which works because they read the viewModel field
        // only when tapped.
        viewModel = new ShareSnapshotViewModel();

        // ------ 主题色应用：按钮背景 + 文字颜色 ------
        int buttonRadius = DimenUtil.dp2px(12);  // 按钮圆角半径

        // 保存按钮：白底 + 灰色文字
        saveButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int gaussianWhite = ResourceUtil.getColor("default_white");
        // Both buttons use 12dp rounded white backgrounds and differ only in text color.
        saveButton.setBackgroundDrawable(new RoundRectDrawable(buttonRadius, gaussianWhite));

        // 分享按钮容器：白底 + 紫蓝文字
        shareButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        int bgColor = ResourceUtil.getColor("default_white");
        shareContainer.setBackground(new RoundRectDrawable(buttonRadius, bgColor));
    }

    /**
     * 加载截图预览。调用 viewModel.loadSnapshot 生成截图，
     * 通过 LiveData 观察状态变化驱动 UI 更新。
     *
     * @param param     截图分享参数
     * @param webview   当前 WebView
     */
    public void loadSharePreview(JsSnapshotShareParam param, WebViewWrapper webview) {
        // Unregisters the previous load's observer, so after a second call only the new LiveData
        // drives the Preview.
        if (resourceLiveData != null && loadObserver != null) {
            resourceLiveData.removeObserver(loadObserver);
        }
        resourceLiveData = viewModel.loadSnapshot(param, webview);
        loadObserver = result -> {
            if (result == null) {
                return;
            }
            switch (result.getStatus()) {
                case 1:
                    preview.showLoading();
                    break;
                // On status 3 the data's bitmap goes to the Preview, so a success result must
                // carry non-null data.
                case 3:
                    preview.setBitmap(result.getData().bitmap);
                    break;
                case 4:
                    preview.hideLoading();
                    ToastManager.getInstance().showToast(R.string.share_preview_gen_share_pic_fail, 3000);
                    // 截图生成失败，关闭 Dialog
                    ((ProDialog) host).dismiss();
                    break;
            }
        };
        // observeForever keeps delivering with no lifecycle owner, which is why registration is
        // paired with the attach and detach callbacks.
        resourceLiveData.observeForever(loadObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the observer after a re-attach. If loadSharePreview already registered it,
        // LiveData ignores a repeated observeForever of the same instance.
        if (resourceLiveData != null && loadObserver != null) {
            resourceLiveData.observeForever(loadObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this removal, a forever-observer would keep the view and the dialog referenced
        // after they leave the window.
        if (resourceLiveData != null && loadObserver != null) {
            resourceLiveData.removeObserver(loadObserver);
        }
    }

    /**
     * Subscribes observer to a one-off operation's LiveData and unregisters the wrapper once a
     * status 3 or 4 arrives. Null values and status 1 are forwarded but keep it registered, so an
     * operation that never ends leaves it attached.
     */
    private <T> void observeUntilDone(LiveData<Resource<T>> liveData, Observer<Resource<T>> observer) {
        liveData.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> result) {
                // Forwards before removal so the terminal result still reaches the caller.
                observer.onChanged(result);
                if (result != null && (result.getStatus() == 3 || result.getStatus() == 4)) {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /** 设置用户操作回调（保存/分享），用于统计上报 */
    public void setOnActionListener(ShareActionListener listener) {
        this.actionListener = listener;
    }
}
