/*
 * Receives fetch outcomes posted by SubtitleCacheManager; fromCache is true only on a cache hit.
 */
package app.subtitle;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

/**
 * @description: 字幕请求结果回调
 */
public interface SubtitleResultListener {

    void onSubtitleResult(boolean success, @NonNull VideoSubtitleInfo subtitleInfo, boolean fromCache, String message);
}
