/*
 * Tells whether a URL's host is on the CMS block list for the no-image function. The first
 * isNoImageUrl call loads the first config record once under the instance lock and registers for
 * updates, and onMultiDataChanged later swaps that record. Matching is exact host membership in
 * funcBlockList.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.model.bean.NoImageData;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoImageConfig implements MultiDataConfigListener<NoImageData> {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private NoImageData noImageData;

    private NoImageConfig() {}

    private static class Holder {
        static NoImageConfig INSTANCE = new NoImageConfig();
    }

    public static NoImageConfig getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isNoImageUrl(String url) {
        // The host is parsed before the lock is taken; a URL with no parsable host yields a blank
        // value and the method returns false.
        String host = URLUtil.getHostFromUrl(url);
        synchronized (this) {
            // compareAndSet inside the synchronized block lets only the first caller read CMS and
            // register.
            if (initialized.compareAndSet(false, true)) {
                CMSData<NoImageData>  cmsData = CMSService.getInstance().getMultiDataConfig("cms_smarttoolbox_noimage_config", NoImageData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
                    noImageData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_smarttoolbox_noimage_config", false, this);
            }
        }
        List<String> funcBlockList = noImageData != null ? noImageData.funcBlockList : null;
        return StringUtils2.isNotBlank(host) && funcBlockList != null && funcBlockList.contains(host);
    }


    @Override
    public void onMultiDataChanged(String s, CMSMultiData<NoImageData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            // Empty or null updates are ignored rather than clearing the list.
            noImageData = cmsMultiData.getBizDataList().get(0);
        }

    }
}
