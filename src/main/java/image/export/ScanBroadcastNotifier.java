/*
 * RxJava mapping step that sends ScreenMetrics.sendBroadcast with the absolute path of the File in
 * the incoming Optional, skipping empty Optionals, and re-emits the same Optional.
 */
package image.export;

import com.alrivik.base.system.ScreenMetrics;

import app.context2.AppContextHolder;
import app.download2.DownloadUtils;
import io.reactivex.functions.Function;
import util.optional.Optional;

import java.io.File;

public final class ScanBroadcastNotifier implements Function {
    @Override
    public final Object apply(Object obj) {
        Optional optional = (Optional) obj;
        // Unlike ImageVideoScanNotifier, no media type is checked here.
        if (optional.isPresent()) {
            DownloadUtils.logDebug("notify android system to scan image/video file ");
            ScreenMetrics.instance.sendBroadcast(AppContextHolder.getContext(), ((File) optional.get()).getAbsolutePath());
        }
        return optional;
    }
}
