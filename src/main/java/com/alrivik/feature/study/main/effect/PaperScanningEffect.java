/*
 * Paper-scan camera overlay. It shows a thumbnail button at the bottom right with a page count,
 * plus a full-size preview view that can animate a new shot into that thumbnail. PaperScanVModel
 * holds the shared state: its preview LiveData drives the thumbnail, its result gives the count,
 * and its preview-state flag is true while an animation runs. Tapping the thumbnail reports the
 * count and fires the result action. At construction, the thumbnail is restored from any result
 * that already exists.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.PaperScanVModel;

import app.camera.stat2.CameraShootStat;
import app.sysinfo.DimenUtil;

import java.util.List;

/**
 * FileName: PaperScanningEffect.java
 */
public class PaperScanningEffect extends GridTipsEffect {

    private final PaperActionItemView actionItemView;

    private final PaperScanVModel paperModel;

    public PaperScanningEffect(@NonNull Context context, String source, @NonNull TabToastVModel tabToastVModel, ExtendedViewModelHub tabHost) {
        // The view model's continuous-mode LiveData is passed to the parent as its hole argument.
        super(context, source, tabHost, tabHost.getViewModel(PaperScanVModel.class).getContinuousMode());
        paperModel = tabHost.getViewModel(PaperScanVModel.class);
        CameraControlVModel cameraControlVModel = tabHost.getViewModel(CameraControlVModel.class);
        // Fills the whole view (MATCH_PARENT) and starts INVISIBLE; it is added to the pop layer
        // at the end of the constructor.
        TakePicPreviewView takePicPreviewView = new TakePicPreviewView(context, cameraControlVModel, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        takePicPreviewView.setVisibility(INVISIBLE);

        StudyCameraWindowConfig host = tabHost.getHost();
        Context viewContext = getContext();
        actionItemView = new PaperActionItemView(viewContext);
        int sizePaper = ResourceUtil.sConfigValue;
        int picWidth = DimenUtil.dpToPx(66f);
        // 66dp wide with wrap-content height, placed at the bottom right with 12dp right and 14dp
        // bottom margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(picWidth, -2);
        layoutParams.rightMargin = DimenUtil.dpToPx(12f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14f);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        actionItemView.setVisibility(INVISIBLE);
        addView(actionItemView, layoutParams);
        actionItemView.setOnClickListener((v) -> {
            PaperScanVModel model = paperModel;
            PaperResultData resultData = model.getPaperResult().getValue();
            // The count is 0 when the result, its data or its image list is null.
            int photoCount = resultData != null && resultData.getData() != null &&
                    resultData.getData().imgs != null ? resultData.getData().imgs.size() : 0;
            CameraShootStat.reportImageComplete(host, photoCount);
            // Fires the result action event with a null payload after the stat has been reported.
            model.getPaperResultAction().setEvent(null);
        });

        // The preview view is given the thumbnail's ImageView to work with.
        takePicPreviewView.setThumbnailImageView(actionItemView.getImageView());
        paperModel.getPaperPreview().observe(this, info -> {
            PaperActionItemView itemView = actionItemView;
            // A null preview clears the thumbnail: the bitmap is reset through a task posted to
            // ThreadManager, while the view is hidden at once.
            if (info == null) {
                //清理掉预览效果，隐藏预览的缩略图控件
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        actionItemView.showBitmap(null);
                    }

                });
                itemView.setVisibility(INVISIBLE);
                return;
            }
            PaperScanVModel model = paperModel;
            Bitmap bitmap = model.takeCachePreviewBitmap();
            PaperResultData resultData = model.getPaperResult().getValue();
            String photoCount = resultData != null && resultData.getData() != null &&
                    resultData.getData().imgs != null ? String.valueOf(resultData.getData().imgs.size()) : String.valueOf(1);
            if (info.isAnimated()) {
                // The preview state stays true from here until the animation callback sets it back
                // to false.
                model.getPaperPreviewState().setValue(true);
                takePicPreviewView.showPreviewAnimation(info.getAnimationType(), bitmap, info.cropRectF, null, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        actionItemView.setVisibility(View.VISIBLE);
                        actionItemView.setBottomText(photoCount);
                        // The bitmap is set directly only when the callback reports false.
                        if (!value) {
                            actionItemView.showBitmap(bitmap);
                        }
                        paperModel.getPaperPreviewState().setValue(false);
                    }
                });
            } else {
                // With no animation, the thumbnail is shown, counted and filled at once.
                itemView.setVisibility(VISIBLE);
                itemView.setBottomText(photoCount);
                itemView.showBitmap(bitmap);
            }
        });
        PaperResultData resultData = paperModel.getPaperResult().getValue();
        // Restores the thumbnail from an existing result. An empty list hides it; otherwise the
        // last image is used, so three images show "3" and the image at index 2.
        if (resultData != null && resultData.getData() != null && resultData.getData().imgs != null) {
            List<PaperImageInfo> data = resultData.getData().imgs;
            if (data.isEmpty()) {
                actionItemView.setVisibility(INVISIBLE);
            } else {
                //用已有结果的最后一张恢复缩略图
                PaperImageInfo lastOne = data.get(data.size() - 1);
                actionItemView.setBottomText(String.valueOf(data.size()));
                actionItemView.setVisibility(VISIBLE);
                actionItemView.setImageInfo(lastOne);
            }
        }
        // The preview view goes onto the layer from getPopLayer rather than into this view.
        getPopLayer().addView(takePicPreviewView, params);
    }
}
