/*
 * Deletes a list of path strings for a Flutter method call and replies with a Boolean. Without
 * scoped storage, or with all-files access, each path goes to FileUtils2.deletePath. The reply is
 * then true if at least one delete succeeded, so an empty list yields false. Otherwise only image,
 * video and audio paths are mapped to MediaStore URIs and handed in one batch to
 * SafUtils.deleteMediaFiles, whose answer reaches Flutter through BoolCallbackNotify.
 */
package app.flutter.filemanager;

import android.net.Uri;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.filebrowser.FileExtUtil;
import placeholder.SafUtils;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BatchPermissionTask implements Runnable {
    public final List paths;
    public final MethodChannel.Result result;

    public BatchPermissionTask(List list, MethodChannel.Result result) {
        this.paths = list;
        this.result = result;
    }

    @Override
    public final void run() {
        boolean isScopedStorage = SafUtils.isScopedStorage();
        List list = this.paths;
        MethodChannel.Result result = this.result;
        if (!isScopedStorage || PermissionsUtil.isManageAllFileGranted()) {
            Iterator it = list.iterator();
            boolean anyDeleted = false;
            // Every path is attempted even after a failure; the flag only records whether any
            // delete succeeded.
            while (it.hasNext()) {
                if (FileUtils2.deletePath((String) it.next())) {
                    anyDeleted = true;
                }
            }
            ThreadManager.post(2, new ReplyBoolTask(result, anyDeleted));
            return;
        }
        // 分区存储且没有全部文件访问权限时，只能通过媒体库删除图片、视频和音频
        ArrayList arrayList = new ArrayList();
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            String path = (String) it2.next();
            String mediaType = FileExtUtil.getInstance().getMediaType(path);
            if (FileExtUtil.isImageFile(mediaType, path) || FileExtUtil.isVideoFile(mediaType, path) || FileExtUtil.isAudioFile(mediaType, path)) {
                Uri queryMediaUri = MediaUriUtils.queryMediaUri(AppContextHolder.getContext(), mediaType, path);
                if (queryMediaUri != null) {
                    arrayList.add(queryMediaUri);
                }
            }
        }
        // Other file types, and paths with no URI, are dropped silently; if nothing is left the
        // reply is false without calling the media delete.
        if (arrayList.size() > 0) {
            SafUtils.deleteMediaFiles(arrayList, new BoolCallbackNotify(result));
        } else {
            ThreadManager.post(2, new ReplyFalseTask(result));
        }
    }
}
