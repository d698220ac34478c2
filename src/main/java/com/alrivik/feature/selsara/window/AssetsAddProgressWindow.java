/*
 * Transparent overlay window that shows the percentage of an asset being added; on completion it
 * closes and sends a save request. Upload progress fills 0 to 90 percent through updateProgress.
 * After the upload, startProgressTracking either treats a missing task id as done, or starts the
 * presenter's polling and observes its LiveData for percent, success or failure.
 */
package com.alrivik.feature.selsara.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.TaskInfoData;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import assetsave.AssetSaveRequest;
import ui.drawable.ShapeDrawables;

import visual.stat.VisualStatReporter;

@SuppressLint("ViewConstructor")
public class AssetsAddProgressWindow extends AbsWindow implements PageIdentity {

    private final WindowManager2 windowManager;
    private final TextView uploadText;

    /**
     * Set on each path that closes the window. updateProgress, showFailureToast,
     * startProgressTracking and the delayed saves check it first, so at most one save is sent.
     */
    private boolean uploadFinished;
    /**
     * Last upload percent, from 0 to 90; the polled task's percent is scaled into the range above
     * it.
     */
    private int progressPercent;
    private String location;

    private final AssetAddProgressPresenter presenter;

    public AssetsAddProgressWindow(Context context, WindowManager2 windowManager, AssetAddProgressPresenter presenter, String location) {
        super(context);
        this.windowManager = windowManager;
        this.presenter = presenter;
        this.location = location;
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setBackgroundColor(Color.TRANSPARENT);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);

        View root = View.inflate(context, R.layout.layout_assets_add, null);
        uploadText = root.findViewById(R.id.tv_upload);
        uploadText.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvLeft = root.findViewById(R.id.tv_left);
        tvLeft.setTypeface(Typeface.DEFAULT_BOLD);
        // Tapping the close icon or the outer content area reports a stat event and closes the
        // window without saving. It also marks the window finished, so a pending delayed save is
        // skipped.
        root.findViewById(R.id.iv_asset_close).setOnClickListener(v -> {
            VisualStatReporter.reportPreviewPage();
            uploadFinished = true;
            windowManager.exitWindow(false);
        });
        root.findViewById(R.id.parent_content).setOnClickListener(v -> {
            VisualStatReporter.reportPreviewPage();
            uploadFinished = true;
            windowManager.exitWindow(false);
        });
        View llContent = root.findViewById(R.id.ll_content);
        llContent.setBackground(ShapeDrawables.createRoundedShape(
                ColorUtil.withAlpha(0.9f, Color.parseColor("#222222")), 12));
        // Only the bottom location lifts the panel 100dp from the bottom edge; any other value,
        // including null, keeps the layout's own margins.
        if (AssetsAddProgressController.LOCATION_BOTTOM.equals(this.location)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llContent.getLayoutParams();
            layoutParams.bottomMargin = DimenUtil.dpToPx(100);
            llContent.setLayoutParams(layoutParams);
        }
        getLayerContainer().addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 任务失败时展示 toast 并关闭窗口
     */
    public void showFailureToast() {
        if (uploadFinished) {
            return;
        }
        // Marking the window finished before exiting stops a repeated failure notice or poll reply
        // from showing a second toast.
        uploadFinished = true;
        windowManager.exitWindow(false);
        ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.AssetsAddProgressWindow_d1742f77), 1);
    }

    /**
     * 开始轮询任务进度并展示进度百分比，完成之后关闭窗口并调用存储接口
     */
    @SuppressLint("SetTextI18n")
    public void startProgressTracking(AssetUploadParams params) {
        if (uploadFinished) {
            return;
        }
        // Without a file id nothing happens, and the window stays open at its current percent.
        if (TextUtils.isEmpty(params.fid)) {
            return;
        }
        if (TextUtils.isEmpty(params.taskId)) {
            // taskId 为空时不轮询，直接按完成处理
            if (!uploadFinished) {
                uploadText.setText("100 %");
                // The 100ms delay lets "100 %" show before closing. The flag is checked again
                // because the window may have been closed meanwhile, in which case nothing is
                // saved.
                postDelayed(() -> {
                    if (uploadFinished) {
                        return;
                    }
                    uploadFinished = true;
                    windowManager.exitWindow(false);
                    // 调用存储接口
                    AssetSaveRequest.AssetSaveRequestBuilder requestBuilder = new AssetSaveRequest.AssetSaveRequestBuilder();
                    // The request is built from the upload params with save type "0", source
                    // "share", the new-file flag and the current member level as a string.
                    requestBuilder.setTaskId(params.fid);
                    requestBuilder.setSaveType("0");
                    requestBuilder.setCategory(params.category);
                    requestBuilder.setSource("share");
                    requestBuilder.setFid(params.product);
                    requestBuilder.setNewFile(true);
                    requestBuilder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                    AssetSaveRequest.save(requestBuilder);
                }, 100);
            }
            return;
        }
        String taskId = params.taskId;
        String fid = params.fid;
        String product = params.product;

        // 开始轮询
        presenter.startPolling(taskId, fid, product);

        // 订阅 livedata 更新
        MutableLiveData<TaskInfoData> taskInfoLiveData = presenter.getTaskInfoLiveData();

        // The observer is bound to the presenter's window lifecycle owner, so LiveData delivers
        // only while that owner is active and removes the observer when it is destroyed.
        taskInfoLiveData.observe(presenter.getWindowLifeCycleOwner2(), taskInfoData -> {
            // Success false closes the window with the failure toast; success true runs the same
            // delayed close and save as the no-task-id path.
            if (taskInfoData.getSuccess() == Boolean.FALSE) {
                showFailureToast();
            } else if (taskInfoData.getSuccess() == Boolean.TRUE) {
                // 任务成功
                if (!uploadFinished) {
                    uploadText.setText("100 %");
                    postDelayed(() -> {
                        if (uploadFinished) {
                            return;
                        }
                        uploadFinished = true;
                        windowManager.exitWindow(false);
                        // 调用存储接口
                        AssetSaveRequest.AssetSaveRequestBuilder requestBuilder = new AssetSaveRequest.AssetSaveRequestBuilder();
                        requestBuilder.setTaskId(params.fid);
                        requestBuilder.setSaveType("0");
                        requestBuilder.setCategory(params.category);
                        requestBuilder.setSource("share");
                        requestBuilder.setFid(params.product);
                        requestBuilder.setNewFile(true);
                        requestBuilder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                        AssetSaveRequest.save(requestBuilder);
                    }, 100);
                }
            } else {
                // A null success lands here. With progressPercent 90 and a task percent of 50,
                // this shows 90 + 50 * 10 / 100 = 95 %.
                uploadText.setText((progressPercent + taskInfoData.getPercent() * (100 - progressPercent) / 100) + " %");
            }
        });
    }

    @Override
    public String getPageName() {
        return "page_asset_add_progress";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @SuppressLint("SetTextI18n")
    public void updateProgress(int total, int uploaded) {
        // Ignored once the window is finished. A zero total is also ignored, because the float
        // division would give infinity or NaN rather than a percent.
        if (uploadFinished) {
            return;
        }
        if (total == 0) {
            return;
        }
        // Upload takes at most 90 %, leaving the rest for the polled task; for example, 3 of 4
        // gives 3 / 4 * 90 = 67.5, truncated to 67.
        progressPercent = (int) (1f * uploaded / total * 90);
        String text = progressPercent + " %";
        uploadText.setText(text);
    }

}
