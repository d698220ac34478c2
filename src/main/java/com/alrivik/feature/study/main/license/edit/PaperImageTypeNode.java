/*
 * Copies the results of paper detection into the LicensePageInfo shared through the node context.
 * The input must be a PaperInfo. Its secondary path goes to slot 1, then its subtitle and title go
 * into the slots named by the configured image type, which also becomes the selected type. With
 * type 1, the title overwrites the slot-1 value written first. The node reports success with a
 * null output.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 *
 * 检测到PaperInfo后，设置PaperInfo携带的其他数据到Global中
 *
 */
public class PaperImageTypeNode extends IProcessNode {

    @PaperImageType
    private final int paperImageType;

    public PaperImageTypeNode(@PaperImageType int type) {
        super("rm_up_data");
        paperImageType = type;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) input;
        LicenseCardEditData.LicensePageInfo paperData = (LicenseCardEditData.LicensePageInfo) nodeContext.global;
        paperData.setSecondaryPath(1, paperInfo.getSecondaryPath());
        paperData.setPath(paperImageType, paperInfo.getSubtitle());
        paperData.setSecondaryPath(paperImageType, paperInfo.getTitle());
        paperData.selectedType = paperImageType;
        callback.onResult(true, nodeContext, null);
    }
}
