/*
 * Keeps the first banner entry from the CMS multi-data config as a cached value and pushes it to
 * one subscribed callback. The first subscribe posts a one-time read of the stored config and
 * registers this object for change notifications. Later changes arrive through onMultiDataChanged,
 * which refreshes the cache and notifies again. Each kept item gets an imagePath built from the
 * config's save path, the platform file separator and the item's image name.
 */
package app.bookmark.cms;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms.BannerData;

import java.io.File;

public class BannerConfigListener implements MultiDataConfigListener<BannerData> {

    /**
     * Volatile because the posted load and change notifications write it while subscribe reads it.
     * It becomes null if the first list entry is null.
     */
    private volatile BannerData banner = null;
    /**
     * Holds only the most recent subscriber, since each subscribe call replaces it.
     */
    private ValueCallback<BannerData> callback;

    private volatile boolean loaded = false;

    private BannerConfigListener() {
    }

    private static class SingletonHolder {
        static BannerConfigListener instance = new BannerConfigListener();
    }

    public static BannerConfigListener getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Delivers the cached banner at once when one exists. Only on the first call does it start the
     * load and register for changes.
     */
    public void subscribe(ValueCallback<BannerData> callback) {
        this.callback = callback;
        if (banner != null && callback != null) {
            callback.onReceiveValue(banner);
        }

        // The lock and the loaded flag together keep the load and the listener registration to a
        // single run, even if subscribe is called from several threads.
        synchronized (BannerConfigListener.this) {
            if (!loaded) {
                ThreadManager.post(1, new Runnable() {
                    @Override
                    public void run() {
                        CMSMultiData<BannerData> multiData = CMSService.getInstance().getMultiDataConfig("cms_bookmarkAndHistory_banner_ad", BannerData.class);
                        if (multiData != null && multiData.getBizDataList() != null  && multiData.getBizDataList().size() > 0) {
                            BannerData first = multiData.getBizDataList().get(0);
                            if (first != null) {
                                first.imagePath = multiData.getTorleNiaSavePath() + File.separator + first.image;
                            }
                            banner = first;
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Reports whatever banner holds when this runs, which is null if the
                        // config had no items.
                        if (callback != null) {
                            callback.onReceiveValue(banner);
                        }
                    }
                });
                CMSService.getInstance().addMultiDataConfigListener("cms_bookmarkAndHistory_banner_ad", true, BannerConfigListener.this);
                loaded = true;
            }
        }
    }

    @Override
    public void onMultiDataChanged(String uniqueKey, CMSMultiData<BannerData> multiData, boolean isFromNetRequest) {
        // An empty or missing list leaves both the cache and the callback untouched.
        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() > 0) {
            BannerData first = multiData.getBizDataList().get(0);
            if (first != null) {
                first.imagePath = multiData.getTorleNiaSavePath() + File.separator + first.image;
            }
            banner = first;
            if (callback != null) {
                callback.onReceiveValue(banner);
            }
        }
    }
}
