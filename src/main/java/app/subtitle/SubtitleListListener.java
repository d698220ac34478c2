package app.subtitle;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import java.util.List;

/**
 * @description: 字幕列表回调
 */
public interface SubtitleListListener {
    // 字幕列表完成回调
    // - success: 是否成功
    // - rst: 返回信息
    // - subtitleList：字幕列表
    void onListResult(boolean success, @NonNull String rst, List<VideoSubtitleInfo> subtitleList);

    // 本地字幕列表回调
    // - subtitleList: 本地列表
    void onLocalListResult(@NonNull List<VideoSubtitleInfo> subtitleList, Boolean aiSetting);
}
