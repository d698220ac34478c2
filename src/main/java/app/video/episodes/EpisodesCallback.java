package app.video.episodes;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

/**
 * 剧集信息回调接口
 */
public interface EpisodesCallback {
    /**
     * 获取剧集信息回调
     * @param isSuccess 是否成功
     * @param url 查询的url
     * @param episodesInfoList 剧集信息列表
     */
    void onEpisodesLoaded(boolean isSuccess, String url, List<EpisodesInfo> episodesInfoList);
}
