/*
 * Resolves the local file path of the sync-notify icon from the first item of a CMS multi-data
 * config and hands it as a string to one subscribed callback. The first subscribe posts a one-time
 * read of the stored config, with a second runnable that reports the path, and registers this
 * object for later changes. onMultiDataChanged recomputes the path and reports it again. The path
 * joins the config's save path, the platform file separator and the item's image name.
 */
package app.bookmark.cms;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms.SyncNotifyData;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncNotifyIconListener implements MultiDataConfigListener<SyncNotifyData> {
    /**
     * compareAndSet flips this to true once and nothing resets it, so the load and the listener
     * registration happen only on the first subscribe.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private String imagePath;
    /**
     * Holds a single subscriber, and a later subscribe replaces it.
     */
    private ValueCallback<String> callback;

    private SyncNotifyIconListener() {
    }

    private static class SingletonHolder {
        static SyncNotifyIconListener instance = new SyncNotifyIconListener();
    }

    public static SyncNotifyIconListener getInstance() {
        return SingletonHolder.instance;
    }

    public void subscribe(ValueCallback<String> callback) {
        this.callback = callback;
        // A path that is already resolved is delivered immediately, before the one-time load
        // check.
        if (imagePath != null && callback != null) {
            callback.onReceiveValue(imagePath);
        }

        synchronized (this) {
            if (loading.compareAndSet(false, true)) {
                ThreadManager.post(1, new Runnable() {
                    @Override
                    public void run() {
                        CMSMultiData<SyncNotifyData> multiData = CMSService.getInstance().getMultiDataConfig("cms_history_sync_notify_icon_config", SyncNotifyData.class);
                        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() > 0) {
                            SyncNotifyData syncNotifyData = multiData.getBizDataList().get(0);
                            if (syncNotifyData != null) {
                                imagePath = multiData.getTorleNiaSavePath() + File.separator + syncNotifyData.image;
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Reports the path as it stands when this runs, which stays null if
                            // the config had no usable item.
                            callback.onReceiveValue(imagePath);
                        }
                    }
                });
                CMSService.getInstance().addMultiDataConfigListener("cms_history_sync_notify_icon_config", false, SyncNotifyIconListener.this);
            }
        }
    }

    @Override
    public void onMultiDataChanged(String uniqueKey, CMSMultiData<SyncNotifyData> multiData, boolean isFromNetRequest) {
        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() > 0) {
            SyncNotifyData syncNotifyData = multiData.getBizDataList().get(0);
            // A null first item keeps the previous path. The callback below still receives that
            // previous value, or null if no path was ever resolved.
            if (syncNotifyData != null) {
                imagePath = multiData.getTorleNiaSavePath() + File.separator + syncNotifyData.image;
            }
            if (callback != null) {
                callback.onReceiveValue(imagePath);
            }
        }
    }
}
