/*
 * Downloads an image for a JS API call and replies with its cache id, or with a download error.
 * The URL is first normalized into a local path. That path goes either through CameraJsApiHandler
 * or through AssetImageLoader. The outcome is then checked, optionally renamed with a ".temp"
 * suffix, and turned into a cache source. Each reply is posted through ThreadManager as
 * CacheIdCallback or DownloadErrorCallback, so the callback does not run on this thread.
 */
package app.camera.jsbridge;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.brivanix.cache.CacheItem;

import org.json.JSONObject;

import app.asset2.AssetImageLoader;
import app.jssdk.ResultCallback;
import codec.UrlUtils;
import app.file2.FileUtils3;
import fileext.FileExtensionUtil;

public final class DownloadTask2 implements Runnable {
    public final boolean keepTemp;
    public final ResultCallback callback;
    public final JSONObject params;
    public final String url;
    public final boolean useBridge;
    public final boolean withExtra;

    public DownloadTask2(String url, boolean useBridge, boolean withExtra, JSONObject params, ResultCallback resultCallback, boolean keepTemp) {
        this.url = url;
        this.useBridge = useBridge;
        this.withExtra = withExtra;
        this.params = params;
        this.callback = resultCallback;
        this.keepTemp = keepTemp;
    }

    @Override
    public final void run() {
        String downloadUrl = this.url;
        // The normalized URL becomes the target path. Both download branches receive it along with
        // the original URL.
        String pathWithExtension = UrlUtils.normalize(downloadUrl, false);
        boolean bridge = this.useBridge;
        boolean extra = this.withExtra;
        // With the bridge flag set, the request params go to CameraJsApiHandler's temp-file
        // download. Otherwise AssetImageLoader downloads the image without them.
        if (bridge) {
            pathWithExtension = CameraJsApiHandler.downloadToTempFile(pathWithExtension, downloadUrl, extra, this.params);
        } else {
            pathWithExtension = AssetImageLoader.getInstance().downloadImage(pathWithExtension, downloadUrl, extra);
        }
        boolean pass = AssetImageLoader.isExpired(pathWithExtension);
        ResultCallback resultCallback = this.callback;
        // A false check on the returned path ends the task with exactly one error reply; no cache
        // id is produced.
        if (!pass) {
            ThreadManager.post(2, new DownloadErrorCallback(resultCallback));
            return;
        }
        // Only the path string changes here, not a file on disk. For a URL whose sanitized
        // extension is "png", the path becomes removeSuffix's result plus ".png.temp".
        if (this.keepTemp) {
            try {
                String sanitize = FileExtensionUtil.sanitize(FileExtensionUtil.getExtension(downloadUrl, ""));
                // An empty extension, or any exception while deriving it, leaves the downloaded
                // path as it was.
                if (!TextUtils.isEmpty(sanitize)) {
                    pathWithExtension = FileUtils3.removeSuffix(pathWithExtension) + "." + sanitize + ".temp";
                }
            } catch (Exception unused) {
            }
        }
        // The possibly renamed path becomes the cache source, which CacheIdCallback returns to the
        // page as brivanixCacheId.
        String cacheSource = CacheItem.SmartImageCache.cacheSource(pathWithExtension);
        ThreadManager.post(2, new CacheIdCallback(cacheSource, resultCallback));
    }
}
