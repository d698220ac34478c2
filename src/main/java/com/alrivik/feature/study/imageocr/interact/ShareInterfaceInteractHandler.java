/*
 * Shares the selected OCR image through the app's share panel. handle requests storage permission
 * and runs ShareFetchTask, or AiPickSupport if permission is denied. handleShareResult decodes the
 * "fg" string of a request result into a bitmap and passes it to shareBitmap. The bitmap is
 * written to a temp folder on a worker thread. Once the file exists, an OPEN_SHARE message
 * carrying an image-type ShareParams is sent.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import java.util.Arrays;
import java.util.HashMap;

import app.fileio2.FileUtils2;
import imagesize.ImageSizeReader;
import message.EventDispatcher;
import message.MessageIds;
import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.RequestParams2;
import s41.OcrEditViewModel;
import ocrtask.AiPickSupport;
import ocrtask.ImgSaveRunnable;
import app.share5.ShareParams;

public class ShareInterfaceInteractHandler extends AbsInteractHandler {

    public ShareInterfaceInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public void handle(
        @NonNull InteractInfo actionInfo,
        @NonNull OcrEditViewModel ocrResult,
        @NonNull OcrViewMarker actionHandler,
        @Nullable LifecycleOwner lifecycleOwner
    ) {
        runWithStoragePermission(
                new ShareFetchTask(this, actionInfo, ocrResult, actionHandler),
                new AiPickSupport()
        );
    }

    public static void handleShareResult(
            ShareInterfaceInteractHandler handler,
            RequestParams2 data
    ) {
        try {
            // Decode errors and a params map of the wrong type are logged, and the share does
            // nothing.
            String selBase64 = (String) data.params.get("fg");
            Bitmap bitmap = ImageSizeReader.decodeBitmap(selBase64);
            handler.shareBitmap(bitmap);
        } catch (Exception e) {
            Log.w("ShareInterfaceInteractHandler", "Failed to decode or share image", e);
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The ".imageocr" suffix is appended straight onto the temp directory path with no
        // separator. The file is named by the current time in milliseconds and has no extension.
        String saveDir = TempImageSaver.forBusiness("imageocr").getCurrentDir() + ".imageocr";
        String fileName = saveDir + "/" + System.currentTimeMillis();
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // The existence check means a file that was not written sends no share message.
                // Any exception while building or sending is caught and dropped.
                String originPath = fileName;
                try {
                    if (!FileUtils2.exists(originPath)) {
                        return;
                    }
                    ShareParams.Builder shareParamBuilder = new ShareParams.Builder();
                    shareParamBuilder.setTitle("");
                    shareParamBuilder.setContent("");
                    // The local path is used as both the description and the image URL, while
                    // title and content stay empty.
                    shareParamBuilder.setDescription(originPath);
                    shareParamBuilder.setImageUrl(originPath);
                    shareParamBuilder.setSourceType(ShareSourceType.IMAGE);
                    // Limits the share panel to two fixed channel names.
                    shareParamBuilder.channels = Arrays.asList(new String[]{"Weibo", "UToken"});

                    ShareParams shareParams = shareParamBuilder.build();
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SHARE, 0, 0, shareParams);
                } catch (Exception e) {
                }
            }
        };

        ImgSaveRunnable task = new ImgSaveRunnable(bitmap, fileName, callback);
        // Writing runs off the calling thread.
        ThreadManager.execute(task);
    }
}
