/*
 * Builds page wrappers for one book capture from capture settings fixed at construction, so split
 * code can ask for one or two pages without holding those settings. createResult makes one wrapper
 * through ScanBookTabManager.buildCaptureRequest. createResultPair calls it twice with the same
 * arguments, stamps the stored rotation on both, and orders their split indexes by the A/B page
 * position, reversed when the rotation is 270.
 */
package com.alrivik.feature.study.main.book;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import app.capture.CaptureItem;
import app.scan.booksplit.SplitResultFactory;

import ui.CameraCaptureParams;

class BookPageSplitter implements SplitResultFactory {

    final ScanBookTabManager manager;
    final long startTime;
    final long endTime;
    final CAPTURE_MODE captureMode;
    final CameraCaptureParams captureSettings;
    final RegionRequest captureConfig;
    /**
     * Page order for the pair; read only by createResultPair, together with rotation.
     */
    final ScanBookVModel.AB_POSITION abPosition;
    final int rotation;

    BookPageSplitter(ScanBookTabManager manager, long startTime, long endTime, CAPTURE_MODE captureMode, CameraCaptureParams captureSettings, RegionRequest captureConfig, ScanBookVModel.AB_POSITION abPosition, int rotation) {
        this.manager = manager;
        this.startTime = startTime;
        this.endTime = endTime;
        this.captureMode = captureMode;
        this.captureSettings = captureSettings;
        this.captureConfig = captureConfig;
        this.abPosition = abPosition;
        this.rotation = rotation;
    }

    /**
     * Left and right come from identical builder calls, so only the split index and rotation set
     * below tell them apart.
     */
    @NonNull
    @Override
    public Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> createResultPair(@NonNull CaptureItem item, @NonNull PageStateHolder resultModel) {
        PaperPageModel.PageModelWrapper left = ScanBookTabManager.buildCaptureRequest(manager, item, resultModel, startTime, endTime, captureMode, captureSettings, captureConfig);
        PaperPageModel.PageModelWrapper right = ScanBookTabManager.buildCaptureRequest(manager, item, resultModel, startTime, endTime, captureMode, captureSettings, captureConfig);
        left.setSplitIndex(SplitIndex.SPLIT_START);
        right.setSplitIndex(SplitIndex.SPLIT_END);
        left.setRotationValue(rotation);
        right.setRotationValue(rotation);
        ScanBookVModel.AB_POSITION abPosition = this.abPosition;
        // 旋转 270 度时 AB 顺序互换
        if (rotation == 270) {
            // Any value other than AB, BA included, becomes AB here, so a 270 rotation always
            // reverses the stored order.
            abPosition = this.abPosition == ScanBookVModel.AB_POSITION.AB ? ScanBookVModel.AB_POSITION.BA : ScanBookVModel.AB_POSITION.AB;
        }
        // For AB or BA the switch replaces the indexes set above. Example: BA at rotation 270 is
        // turned into AB, so left gets SPLIT_START; BA at rotation 90 stays BA, so left gets
        // SPLIT_END.
        switch (abPosition) {
            case AB:
                left.setSplitIndex(SplitIndex.SPLIT_START);
                right.setSplitIndex(SplitIndex.SPLIT_END);
                break;
            case BA:
                left.setSplitIndex(SplitIndex.SPLIT_END);
                right.setSplitIndex(SplitIndex.SPLIT_START);
                break;
        }
        // Pair.first is the left wrapper; split code treats it as the first page of the pair.
        return new Pair<>(left, right);
    }

    @Override
    public PaperPageModel.PageModelWrapper createResult(@NonNull CaptureItem item, @NonNull PageStateHolder resultModel) {
        return ScanBookTabManager.buildCaptureRequest(manager, item, resultModel, startTime, endTime, captureMode, captureSettings, captureConfig);
    }

}
