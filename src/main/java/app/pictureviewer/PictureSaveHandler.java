/*
 * Loads picture bytes for the viewer and saves a picture on request, choosing the local or remote
 * save path from the referrer URL.
 */
package app.pictureviewer;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.alrivik.feature.webwindow.pictureviewer.UCBradaVanUtil;
import com.alrivik.feature.webwindow.webview.PictureSaveUtil;
import com.alrivik.ui.toast.ToastManager;

import app.file2.FileUtils3;

public class PictureSaveHandler extends PictureDataDispatcher {
    @Override
    public void load(String url, final int width, final int height) {
        // An empty URL dispatches nothing, so neither a success nor a failure follows.
        if (!TextUtils.isEmpty(url)) {
            UCBradaVanUtil.loadPictureData(url, width, height, new UCBradaVanUtil.DataCallback() {
                @Override
                public void onFailed() {
                    // Failure reports length 0 with no data, and success passes the byte count
                    // with the bytes, both for the same url.
                    dispatch(false, 0, null, url);
                }

                @Override
                public void onSuccess(byte[] bytes) {
                    dispatch(true, bytes.length, bytes, url);
                }
            });
        }
    }

    @Override
    public void startLoad(@NonNull final LoadRequest request) {
        // When the request is not enabled, nothing is saved and only a short toast shows.
        // Otherwise the referrer is the picture address and the tag is its file name.
        if (request.enabled) {
            if (FileUtils3.isLocalFile(request.referrer)) {
                PictureSaveUtil.saveLocalPicture(request.referrer, request.tag, request.callback);
            } else {
                PictureSaveUtil.savePicture(request.referrer, null, request.forceReload, request.tag, request.callback);
            }
        } else {
            ToastManager.getInstance().showToast("\u56fe\u7247\u8fd8\u5728\u52a0\u8f7d\u4e2d \u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT);
        }
    }
}
