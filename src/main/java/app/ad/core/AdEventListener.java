package app.ad.core;

/**
 * AdEventListener 用于处理广告事件
 */
public abstract class AdEventListener {
    // 广告展示成功
    public abstract void onAdShow2(String id);

    // 广告点击
    public abstract void onAdClick(String id);

}
