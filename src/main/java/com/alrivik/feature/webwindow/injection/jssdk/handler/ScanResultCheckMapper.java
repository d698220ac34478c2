/*
 * Rx mapping step that takes a Pair of an upload Response and the uploaded items. It returns FALSE
 * when the response code is non-zero. Otherwise it caches each item's local file bytes under its
 * detailPicId and returns TRUE.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.bririlin.scank.request.Response;

import java.util.List;

import app.asset2.AssetImageLoader;
import app.file2.FileUtils3;
import io.reactivex.functions.Function;

//检查上传结果是否成功，顺便更新本地缓存
public final class ScanResultCheckMapper implements Function {

    @Override
    public final Object apply(Object o) {
        Pair listPair = (Pair) o;

        if (((Response) listPair.first).getResponseCode() != 0) {
            return Boolean.FALSE;
        }

        // Caching happens only after a zero response code, so a failed upload leaves the local
        // image cache unchanged.
        for (ImageCropController.SignSaveHandler.SignUploadItem item : (List<ImageCropController.SignSaveHandler.SignUploadItem>) listPair.second) {
            byte[] content = FileUtils3.readBytes(item.localPath);
            AssetImageLoader.getInstance().saveImage(item.detailPicId, content);
        }

        return Boolean.TRUE;
    }
}
