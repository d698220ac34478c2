package app.video.episodes;

/**
 * 获取视频播放 URL 回调接口
 */
public interface PlayUrlCallback {

    /**
     * 获取播放下一集视频 URL 回调
     * @param isSuccess 查询是否成功
     * @param url 查询的页面URL
     * @param targetPlayUrl 目标视频URL
     * @param title 目标视频页面标题
     */
    void onPlayUrlResolved(boolean isSuccess, String url, String targetPlayUrl, String title);

}
