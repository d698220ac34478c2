/*
 * Adds the video cache database's entry count to the downloader's task count. It posts the sum,
 * with the caller's map and Flutter result, to VideoCountCallback through ThreadManager.post with
 * id 2.
 */
package app.flutter.bridge;

import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class VideoCountTask implements Runnable {

    public final CommonDataSourceCallHandler handler;
    public final Map map;
    public final MethodChannel.Result result;

    public VideoCountTask(CommonDataSourceCallHandler commonDataSourceCallHandler, Map map, MethodChannel.Result result) {
        this.handler = commonDataSourceCallHandler;
        this.map = map;
        this.result = result;
    }

    @Override
    public final void run() {
        // getClass() throws a NullPointerException when handler is null, and its result is
        // discarded.
        this.handler.getClass();
        // For example, 3 cached videos and 2 download tasks give 5.
        ThreadManager.post(2, new VideoCountCallback(this.map, VideoCacheDatabaseManager.getInstance().getCacheCount() + QuarkDownloader.getInstance().getTaskCount(), this.result));
    }
}
