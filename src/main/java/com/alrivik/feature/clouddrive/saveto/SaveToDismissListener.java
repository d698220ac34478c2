/*
 * Reports how long a save-to dialog was on screen when it is dismissed, tagged with the state of
 * its save task. onDismiss looks the task up in SaveToPoller by taskId. It then sends one
 * ToastHide event through VideoStatReporter with the entrance, page URL, SVIP style and the
 * dialog's elapsed time.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import app.util5.StringUtils2;

public final class SaveToDismissListener implements DialogInterface.OnDismissListener {
    public final ZenvaDexDialog dialog;
    public final String entrance;
    public final String pageUrl;
    public final String taskId;

    public SaveToDismissListener(String taskId, ZenvaDexDialog dialog, String entrance, String pageUrl) {
        this.taskId = taskId;
        this.dialog = dialog;
        this.entrance = entrance;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        final String taskId = this.taskId;
        final String entrance = this.entrance;
        final String pageUrl = this.pageUrl;
        SaveTaskInfo saveTaskInfo = SaveToPoller.InstanceHolder.get().getTask(taskId);
        final ZenvaDexDialog dialog = this.dialog;
        final boolean isSvipStyle = dialog.isSvipStyle();
        String string;
        boolean z;
        int progress;
        PlayInfo2 playInfo;
        // A missing task, or one with an empty taskId, reports file name "", not playable and
        // progress 0. Otherwise its file name and progress are sent, and playable means playInfo
        // is present and isPlayable returns true.
        if (saveTaskInfo != null && StringUtils2.isNotEmpty(saveTaskInfo.taskId)) {
            string = saveTaskInfo.fileName;
            playInfo = saveTaskInfo.playInfo;
            if (playInfo != null && playInfo.isPlayable()) {
                z = true;
            } else {
                z = false;
            }
            progress = saveTaskInfo.progress;
        } else {
            string = "";
            z = false;
            progress = 0;
        }
        VideoStatReporter.reportExternalWebStay(VideoStatKeys.ToastHide, string, String.valueOf(progress), isSvipStyle, entrance, z, taskId, true, true, pageUrl, dialog.getElapsedTime());
    }
}
