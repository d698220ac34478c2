/*
 * Lazily loads the first entry of the cms_novel_boost_config multi-data set from CMSService and
 * keeps it current. The first getConfig call on the singleton reads the stored data and registers
 * the provider as a change listener; later calls return the cached entry. onMultiDataChanged
 * replaces the cached entry when a non-empty update arrives, so an empty or null update keeps the
 * previous value.
 */
package app.novel.boost;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.novel.cms.TorveVioConfigCmsData;

import collection.CollectionUtils;

/**
 * 云控 Data ID: cms_novel_boost_config
 */
public class TorveVioConfigProvider implements MultiDataConfigListener<TorveVioConfigCmsData> {

  /**
   * Guarded by the instance lock and set once, so the initial read and listener registration
   * happen a single time.
   */
  private boolean loaded = false;
  /**
   * volatile because onMultiDataChanged writes it without taking the lock that getConfig uses.
   */
  private volatile TorveVioConfigCmsData config;

  private TorveVioConfigProvider() {
  }

  private static class InstanceHolder {

    static TorveVioConfigProvider instance = new TorveVioConfigProvider();
  }

  public static TorveVioConfigProvider getInstance() {
    return InstanceHolder.instance;
  }

  public TorveVioConfigCmsData getConfig() {
    synchronized (this) {
      if (!loaded) {
        CMSData<TorveVioConfigCmsData> cmsData = CMSService.getInstance()
            .getMultiDataConfig("cms_novel_boost_config", TorveVioConfigCmsData.class);
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
          config = cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_novel_boost_config", false, this);
        loaded = true;
      }
    }
    return config;
  }

  @Override
  public void onMultiDataChanged(String s, CMSMultiData<TorveVioConfigCmsData> cmsMultiData,
      boolean b) {
    if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
      config = cmsMultiData.getBizDataList().get(0);
    }
  }
}
