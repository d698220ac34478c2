/*
 * RxJava mapping step that, for image or video media, asks the system to scan the file held by the
 * incoming Optional through ScreenMetrics.sendBroadcast with its absolute path. It then passes the
 * same Optional on unchanged.
 */
package image.export;

import android.text.TextUtils;

import com.alrivik.base.system.ScreenMetrics;

import app.context2.AppContextHolder;
import app.download2.DownloadUtils;
import io.reactivex.functions.Function;
import util.optional.Optional;

import java.io.File;

public final class ImageVideoScanNotifier implements Function {

    public final String mediaType;

    public ImageVideoScanNotifier(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public final Object apply(Object obj) {
        Optional optional = (Optional) obj;
        if (optional.isPresent()) {
            String mediaType = this.mediaType;
            // TextUtils.equals is null-safe and case-sensitive, so "IMAGE", null or any other type
            // skips the broadcast, as does an empty Optional.
            if (TextUtils.equals(mediaType, "image") || TextUtils.equals(mediaType, "video")) {
                DownloadUtils.logDebug("notify android system to scan image/video file ");
                ScreenMetrics.instance.sendBroadcast(AppContextHolder.getContext(), ((File) optional.get()).getAbsolutePath());
            }
        }
        return optional;
    }
}
