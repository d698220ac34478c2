/*
 * Singleton that loads top banner data from a CMS config key, falling back to the hardcoded
 * config, and keeps the parsed result in cachedData under a lock. initOnce does the first load and
 * registers a change listener with the CMS service. Later changes are parsed on a worker thread,
 * cached, and delivered to a weakly held TopBannerListener through ThreadManager. The listener
 * reference must be set before initOnce for the first data to be delivered.
 */
package homepage.topbanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.navi.SourceType;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TopBannerModel implements TopBannerSource {

    /**
     * Guards cachedData and the initialized check, so two calls to initOnce cannot both load.
     */
    private final Object lock = new Object();
    private SKTopBannerData cachedData;
    private volatile boolean initialized;

    /**
     * Held weakly so the model does not keep a listener alive; a cleared reference just skips
     * delivery.
     */
    private WeakReference<TopBannerListener> listenerRef;

    private final TopBannerConfigListener configListener = new TopBannerConfigListener();

    private TopBannerModel() {
    }

    /**
     * The holder class delays creating the instance until getInstance is first called, relying on
     * class initialization for thread safety.
     */
    private static final class SingletonHolder {
        private static final TopBannerModel INSTANCE = new TopBannerModel();

        static TopBannerModel get() {
            return INSTANCE;
        }
    }

    public static TopBannerModel getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Uses only the first business data item, and returns null when there is none or it has no
     * items. Each item's image path, and its lottie path when one is set, is built by joining the
     * save path and the file name with '/'; for example, save path 'd' and image 'x.png' give
     * 'd/x.png'. The source type records whether the files live in assets.
     */
    private static SKTopBannerData parseBannerData(CMSMultiData<SKTopBannerData> multiData) {
        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() > 0) {
            SKTopBannerData data = multiData.getBizDataList().get(0);
            if (data.getItems() == null || data.getItems().isEmpty()) {
                return null;
            }

            String torleNiaSavePath = multiData.getTorleNiaSavePath();
            for (SKTopBannerItem item : data.getItems()) {
                item.setSourceType(multiData.isInAssets() ? SourceType.ASSET :  SourceType.PATH);
                item.setImagePath(torleNiaSavePath + "/" + item.image);

                if (!TextUtils.isEmpty(item.lottie)) {
                    item.setLottiePath(torleNiaSavePath + "/" + item.lottie);
                }
            }
            return data;
        }
        return null;
    }

    @Nullable
    public SKTopBannerData getCachedData() {
        synchronized (lock) {
            return cachedData;
        }
    }

    /**
     * 只加载一次，重复调用不会重新请求 CMS
     */
    public void initOnce() {
        synchronized (lock) {
            if (initialized) {
                return;
            }
            initialized = true;
            // Loading happens under the lock, so a concurrent caller waits until cachedData is
            // set; delivery below runs outside the lock.
            loadFromCms();
        }

        Reference<TopBannerListener> ref = listenerRef;
        if (ref != null) {
            TopBannerListener listener = ref.get();
            if (listener != null) {
                SKTopBannerData data = getCachedData();
                ThreadManager.post(2, () -> listener.onBannerChanged(data));
            }
        }
    }

    public void loadFromCms() {
        try {
            long start = System.currentTimeMillis();
            ULog.i("SKHomeBannerModel", "init start");

            CMSMultiData<SKTopBannerData> multiData = CMSService.getInstance().getMultiDataConfig("cms_sk_main_top_banner", SKTopBannerData.class);
            // A null remote result falls back to the hardcoded config for the same key. A parse
            // that yields null leaves cachedData null.
            if (multiData == null) {
                ULog.i("SKHomeBannerModel", "init error, remote cms data is empty, use local default");
                multiData = CMSService.getInstance().getMultiHardcodeDataConfig("cms_sk_main_top_banner", SKTopBannerData.class);
            }

            cachedData = parseBannerData(multiData);

            ULog.i("SKHomeBannerModel", "init costs " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            Logger2.reportException("", e);
            ULog.e("SKHomeBannerModel", "init parse data failed", e);
        }

        // The change listener is registered even if loading threw, so later CMS updates can still
        // fill the cache.
        CMSService.getInstance().addMultiDataConfigListener("cms_sk_main_top_banner", false, configListener);
    }

    public void setListenerRef(WeakReference<TopBannerListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    private class TopBannerConfigListener implements MultiDataConfigListener<SKTopBannerData> {
        @Override
        public void onMultiDataChanged(final String cmsKey, final CMSMultiData<SKTopBannerData> multiData, boolean isHardCode) {
            // Parsing runs off the callback thread through ThreadManager.execute.
            ThreadManager.execute(() -> onCmsDataReceived(TopBannerModel.this, multiData));
        }
    }

    public static void onCmsDataReceived(TopBannerModel model, final CMSMultiData<SKTopBannerData> multiData) {
        final SKTopBannerData data = parseBannerData(multiData);
        // A null parse result is ignored, so an empty update keeps the previous banner.
        if (data != null) {
            ULog.i("SKHomeBannerModel", "receive cms data, update now " + data.getMid());
            synchronized (model.lock) {
                model.cachedData = data;
            }
            ThreadManager.post(2, () -> notifyListener(model));
        }
    }

    /**
     * Reads the cached data at delivery time, so it sends the latest value rather than the one
     * that triggered the update.
     */
    public static void notifyListener(TopBannerModel model) {
        Reference<TopBannerListener> ref = model.listenerRef;
        if (ref != null) {
            TopBannerListener listener = ref.get();
            if (listener != null) {
                SKTopBannerData data = model.getCachedData();
                ThreadManager.post(2, () -> listener.onBannerChanged(data));
            }
        }
    }
}
