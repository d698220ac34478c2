/*
 * Writes a snapshot bitmap to a PNG file when subscribed, so later steps have a file path to scan
 * or share. An existing file at result.path is reused. Otherwise the file is named from the share
 * title and the current time in seconds, saved through WallpaperHelper, and its path is stored
 * back into the same SnapshotResult.
 */
package app.share.snapshot;

import android.text.TextUtils;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.wallpaper.WallpaperHelper;

import app.task.AppPaths;
import fileutil.FileUtils;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;

import java.io.File;

public final class SnapshotFileSource implements ObservableSource {

    public final ShareSnapshotViewModel.SnapshotResult result;
    public final ShareSnapshotViewModel viewModel;

    public SnapshotFileSource(ShareSnapshotViewModel viewModel, ShareSnapshotViewModel.SnapshotResult snapshotResult) {
        this.result = snapshotResult;
        this.viewModel = viewModel;
    }

    @Override
    public void subscribe(Observer dataObserver) {
        // Without a bitmap there is nothing to write, so the stream fails at once.
        if (result != null && result.bitmap != null) {
            //有文件地址
            if (!TextUtils.isEmpty(result.path) && (new File(result.path)).exists()) {
                dataObserver.onNext(result);
                dataObserver.onComplete();
            } else {
                String extension = ".png";
                JsSnapshotShareParam param = result.param;
                String dir = FileUtils.getDirectoryPath(AppPaths.getSaveDirectory());
                // For example, the title News/Today at 123456 ms gives News_Today_123. Without
                // share data, the fixed default name part is used instead.
                String name = (param != null && param.shareData != null ? toFileNamePart(param.shareData.title) : "图片") + "_" + (System.currentTimeMillis() / 1000);
                String path = dir + File.separator + name + extension;
                ShareSnapshotLoader.logDebug("save path " + path);
                boolean saved = WallpaperHelper.saveBitmap(path, result.bitmap);
                if (saved) {
                    // The path is written into the result object itself, so anyone holding that
                    // object sees the file location.
                    result.path = path;
                    dataObserver.onNext(result);
                } else {
                    Throwable throwable = new Throwable();
                    dataObserver.onError(throwable);
                }
                dataObserver.onComplete();
            }
        } else {
            Throwable throwable = new Throwable();
            dataObserver.onError(throwable);
        }
    }

    /**
     * String.valueOf turns a null title into the text null instead of failing. Slashes,
     * backslashes, the platform separator and NUL characters all become underscores, so a title
     * cannot add directories to the path.
     */
    private static String toFileNamePart(String title) {
        return String.valueOf(title)
                .replace('/', '_')
                .replace('\\', '_')
                .replace(File.separatorChar, '_')
                .replace('\0', '_');
    }
}
