/*
 * Registers a CMSService listener for the "vqa_tab_banner_data" config, typed as
 * VqaBottomTipCmsItem, that forwards each delivery to VqaBannerManager.notifyCachedBanner together
 * with the scene key and callback this task was built with.
 */
package app.camera4;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem;

public final class VqaBannerConfigTask implements Runnable {
    public final String key;
    public final ValueCallback callback;

    public VqaBannerConfigTask(String key, ValueCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CMSService instance = CMSService.getInstance();
        Class<VqaBottomTipCmsItem> cls = VqaBottomTipCmsItem.class;
        // The fields are copied to locals so that the lambda captures only the key and the
        // callback.
        String lastScene = this.key;
        ValueCallback valueCallback = this.callback;
        instance.addMultiDataConfigListener("vqa_tab_banner_data", cls, true,
                (configKey, data, update) -> VqaBannerManager.INSTANCE.notifyCachedBanner(lastScene, valueCallback, configKey, data, update));
    }
}
