package app.adreward;

/**
 * 激励广告回调
 */
public interface RewardAdCallback {

    /**
     * 广告加载成功或开始展示
     */
    void onSuccess();

    /**
     * 广告加载或展示失败
     */
    void onError();

}
