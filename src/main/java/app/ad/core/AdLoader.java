/*
 * Base for the list ad loaders returned by AdProviderFactory.createAdView. onEnter and onExit
 * default to doing nothing.
 */
package app.ad.core;

/**
 * 自行实现，表示广告加载类
 */
public abstract class AdLoader {

    // 加载广告接口
    public abstract void load();

    public void onEnter() {
    }

    public void onExit() {
    }

    public abstract String getSlotId(String id);

    public abstract void onLoadSuccess(String slotId);

    public abstract void onLoadFail(String failedMsg);

    public abstract void onReport(String event);
}
