/*
 * Deletes one path for a Flutter call and replies with a Boolean. A path that
 * M3U8Util.canReadWrite accepts goes straight to FileUtils2.deletePath, as does any path outside
 * scoped storage or with all-files access. Otherwise only image, video or audio files with a
 * MediaStore URI are deleted through SafUtils.deleteMediaFiles, whose answer comes back via
 * BoolCallbackReply. Everything else replies false.
 */
package app.flutter.filemanager;

import android.net.Uri;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.filebrowser.FileExtUtil;
import placeholder.SafUtils;

import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

public final class ResolveFileTask implements Runnable {
    public final String path;
    public final MethodChannel.Result result;

    public ResolveFileTask(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }

    @Override
    public final void run() {
        String path = this.path;
        // Unlike BatchPermissionTask, a path that passes canReadWrite is deleted directly even
        // under scoped storage without all-files access.
        boolean canReadWrite = M3U8Util.canReadWrite(path);
        MethodChannel.Result result = this.result;
        // 分区存储且没有全部文件访问权限时，通过媒体库删除
        if (!canReadWrite && SafUtils.isScopedStorage() && !PermissionsUtil.isManageAllFileGranted()) {
            String mediaType = FileExtUtil.getInstance().getMediaType(path);
            if (FileExtUtil.isImageFile(mediaType, path) || FileExtUtil.isVideoFile(mediaType, path) || FileExtUtil.isAudioFile(mediaType, path)) {
                Uri queryMediaUri = MediaUriUtils.queryMediaUri(AppContextHolder.getContext(), mediaType, path);
                if (queryMediaUri != null) {
                    // The early return leaves the reply to BoolCallbackReply, so the false reply
                    // below is posted only when no URI is available.
                    SafUtils.deleteMediaFiles(Collections.singletonList(queryMediaUri), new BoolCallbackReply(result));
                    return;
                }
            }
            ThreadManager.post(2, new ReplyFalseOnErrorTask(result));
        } else {
            boolean deleted = FileUtils2.deletePath(path);
            ThreadManager.post(2, new ReplyFlagTask(result, deleted));
        }
    }
}
