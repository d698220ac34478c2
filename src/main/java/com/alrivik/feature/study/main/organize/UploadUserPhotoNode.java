/*
 * Pipeline node that reports a stats event for an uploaded user photo. It reads the image URL from
 * its input and adds it, the group id and the group type to a copy of the common scan parameters.
 * It then sends the event and reports a result to the callback.
 */
package com.alrivik.feature.study.main.organize;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.support.ScanStatsReporter;

class UploadUserPhotoNode extends IProcessNode {
    final Integer groupType;
    final FileImageGroupData imageGroup;

    /**
     * The owner argument is not kept; only the group type and group data are stored.
     */
    UploadUserPhotoNode(OrganizeOwner owner, String name, Integer groupType, FileImageGroupData imageGroup) {
        super(name);
        this.groupType = groupType;
        this.imageGroup = imageGroup;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
        // The input must be a String, or this cast throws; groupType must be non-null, or toString
        // throws.
        String imageUrl = (String) input;
        String textType = groupType.toString();
        // Copies the common parameters into a new map, so the entries added below go only into
        // this event.
        HashMap scanUploadParams = new HashMap<>(ScanStatsReporter.buildCommonParams());
        scanUploadParams.put("imageurl", imageUrl);
        // A missing group is reported with an empty group id instead of failing.
        scanUploadParams.put("group_id", imageGroup == null ? "" : imageGroup.getGroupId());
        scanUploadParams.put("type", textType);
        StatEvent activate = StatEvent.create("quark_scan_king", "upload_user_photo_case",
                SpmUtils.joinWithDots("visual", "scan_king", "user_photo_case", "upload"), "visual");
        StatAgent.onEvent(activate, scanUploadParams);
        // Called unconditionally after the event is sent, and the node has no failure path of its
        // own.
        resultCallback.onResult(true, context, true);
    }
}
