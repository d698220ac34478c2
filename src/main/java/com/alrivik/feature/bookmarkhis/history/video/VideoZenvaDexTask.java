/*
 * A save-to request for one VideoItem that passes the input URL to the parent constructor as both
 * of its arguments. Each hook overridden here throws AbstractMethodError, so a subclass must
 * override every one of them the parent calls.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

import com.alrivik.feature.clouddrive.saveto.SaveToRequest;

import video.model.VideoItem;

import java.util.List;
import java.util.Map;

public class VideoZenvaDexTask extends SaveToRequest {
    /**
     * Kept for subclasses; this class never reads it itself.
     */
    protected final VideoItem video;

    public VideoZenvaDexTask(String inputUrl, VideoItem video) {
        super(inputUrl, inputUrl);
        this.video = video;
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void onFailure(String errorCode, String errorMsg) {
        // Reached only when a subclass leaves this hook unoverridden.
        throw new AbstractMethodError();
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void showDialog(String fileName, String savePath, String qualityDesc, Runnable runnable) {
        throw new AbstractMethodError();
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void notifyResult(int statusCode, String msg) {
        throw new AbstractMethodError();
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void reportStats(Map<String, String> values) {
        throw new AbstractMethodError();
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void onTaskParsed(boolean success, long fileSize, List<CloudFileInfo> fileInfoList, String title, PlayInfo2 playInfo2, CloudPathInfo cloudPathInfo, String filePath, String fileName, CloudQualityInfo qualityInfo, int size, int inx) {
        throw new AbstractMethodError();
    }
}
