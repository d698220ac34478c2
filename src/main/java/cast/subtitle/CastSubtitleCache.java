package cast.subtitle;

import app.subtitle.SubtitleResultListener;
import app.subtitle.SubtitleCacheManager;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 投屏字幕缓存
 */
public class CastSubtitleCache {

    /**
     * Lazily created singleton; the holder class builds it on first getInstance call.
     */
    public static CastSubtitleCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constants argument is ignored; the singleton passes null.
     */
    CastSubtitleCache(CastSubtitleConstants constants) {
    }

    private static class InstanceHolder {
        static CastSubtitleCache instance = new CastSubtitleCache(null);
    }


    /**
     * 保存字幕信息
     */
    public void saveSubtitleInfo(String fid, String downloadUrl, String fileName, SubtitleResultListener listener) {
        VideoSubtitleInfo subtitleInfo = new VideoSubtitleInfo();
        subtitleInfo.fid = fid;
        subtitleInfo.downloadUrl = downloadUrl;
        subtitleInfo.fileName = fileName;
        // Each call uses its own cache manager on the same directory, so a later call cannot
        // replace the listener of a fetch still running.
        final SubtitleCacheManager callCache = SubtitleCacheManager.createWithDir("cast_subtitle_cache");
        callCache.setListener(listener);
        // Fetching runs off the calling thread; results arrive only through the listener.
        ThreadManager.execute(() -> SubtitleCacheManager.fetchSubtitle(callCache, subtitleInfo));
    }

    /**
     * Same fetch, told as success (the url and the local file) or failure (the cache's short error
     * text; it carries no numeric code, so error is -1).
     */
    public void saveSubtitleInfo(String fid, String downloadUrl, String fileName, final DownloadListener listener) {
        saveSubtitleInfo(fid, downloadUrl, fileName, (success, subtitleInfo, fromCache, message) -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSuccess(subtitleInfo.downloadUrl, subtitleInfo.filePath);
            } else {
                listener.onFailure(-1, subtitleInfo.downloadUrl, message);
            }
        });
    }

    /** Outcome of one cast subtitle download. */
    public interface DownloadListener {
        void onSuccess(String url, String filePath);

        void onFailure(int error, String url, String message);
    }

}
