/*
 * Runnable that holds the values for one save-success dialog in public final fields and hands them
 * to SaveToManager.showSniffSaveSuccessDialog when run. The constructor copies each argument to
 * its field. run copies the fields to locals and adds fixed literals plus the saveTaskInfo file
 * name and progress to the call.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;

/**
 * Deferred call to SaveToManager.showSniffSaveSuccessDialog (duplicate wording) that carries every
 * argument captured when the task was built; only the save name is read late, when run executes.
 * SaveToManager$7 posts it for an already-saved, playable file.
 */
public final class SaveToTask implements Runnable {
    public final SaveToManager$7 manager;
    public final String fileId;
    public final AudioEffect audioEffect;
    public final String targetName;
    public final PlayInfo2 folderInfo;
    public final String parentId;
    public final String savePath;
    public final String fileName;
    public final String fileType;
    public final String mediaType;
    public final String sourceUrl;
    public final app.clouddrive.preload.CloudDrivePreloadTips.PreloadTip preloadTip;
    public final int downloadType;
    public final int fileCount;
    public final float playbackSpeed;
    public final int playMode;
    public final boolean autoPlay;
    public final String referer;
    /**
     * Must be non-null by the time run executes, since its fileName and progress are dereferenced
     * for the call.
     */
    public final SaveTaskInfo saveTaskInfo;
    public final boolean silent;
    public final String videoUrl;

    /**
     * Parameter order differs from field order: saveTaskInfo comes before autoPlay, and videoUrl
     * before silent, so callers must follow this signature rather than the field list.
     */
    public SaveToTask(
            SaveToManager$7 manager, String fileId, AudioEffect audioEffect, String targetName,
            PlayInfo2 folderInfo, String parentId, String savePath, String fileName, String fileType,
            String mediaType, String sourceUrl, app.clouddrive.preload.CloudDrivePreloadTips.PreloadTip preloadTip,
            int downloadType, int fileCount, float playbackSpeed, int playMode,
            SaveTaskInfo saveTaskInfo, boolean autoPlay,
            String referer, String videoUrl,
            boolean silent) {
        this.manager = manager;
        this.fileId = fileId;
        this.audioEffect = audioEffect;
        this.targetName = targetName;
        this.folderInfo = folderInfo;
        this.parentId = parentId;
        this.savePath = savePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.mediaType = mediaType;
        this.sourceUrl = sourceUrl;
        this.preloadTip = preloadTip;
        this.downloadType = downloadType;
        this.fileCount = fileCount;
        this.playbackSpeed = playbackSpeed;
        this.playMode = playMode;
        this.saveTaskInfo = saveTaskInfo;
        this.autoPlay = autoPlay;
        this.referer = referer;
        this.videoUrl = videoUrl;
        this.silent = silent;
    }

    @Override
    public final void run() {
        final String fileId = this.fileId;
        final AudioEffect audioEffect = this.audioEffect;
        final String targetName = this.targetName;
        final PlayInfo2 folderInfo = this.folderInfo;
        final String parentId = this.parentId;
        final String savePath = this.savePath;
        final String fileName = this.fileName;
        final String fileType = this.fileType;
        final String mediaType = this.mediaType;
        final String sourceUrl = this.sourceUrl;
        final app.clouddrive.preload.CloudDrivePreloadTips.PreloadTip preloadTip = this.preloadTip;
        final int downloadType = this.downloadType;
        final int fileCount = this.fileCount;
        final float playbackSpeed = this.playbackSpeed;
        final int playMode = this.playMode;
        final boolean autoPlay = this.autoPlay;
        final String referer = this.referer;
        final boolean silent = this.silent;
        final String videoUrl = this.videoUrl;
        // The getSaveName result goes into the slot after folderInfo, under the local name
        // pageUrl.
        final String pageUrl = manager.getSaveName();
        SaveTaskInfo saveTaskInfo = this.saveTaskInfo;
        // The literals true, "" and the two later true values are the same on every run;
        // everything else comes from fields, saveTaskInfo and the save name.
        SaveToManager.showSniffSaveSuccessDialog(fileId, audioEffect, true, "", targetName, folderInfo, pageUrl, parentId, savePath, fileName, fileType, mediaType, sourceUrl, preloadTip, downloadType, fileCount, playbackSpeed, playMode, saveTaskInfo.fileName, saveTaskInfo.progress, autoPlay, referer, true, videoUrl, silent);
    }
}
