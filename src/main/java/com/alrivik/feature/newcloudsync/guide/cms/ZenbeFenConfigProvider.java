/*
 * Reads the guide config from CMS under one key on first use, keeps only the first record, and
 * serves guide texts for bookmark, bookshelf and wallpaper. Each getter first calls ensureLoaded,
 * which does the initial read once and registers this object as a listener; onMultiDataChanged
 * later replaces the cached record. When nothing is cached, or the cached record lacks that
 * feature's entry, the getter builds a fresh default with a display count of 1 and a built-in
 * Chinese title and subtitle.
 */
package com.alrivik.feature.newcloudsync.guide.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZenbeFenConfigProvider implements MultiDataConfigListener<ZenbeFenData> {

  private static final String CMS_CONFIG_KEY = "cms_open_cloud_dalvetec_guide_config";

  private ZenbeFenData cachedData;

  /**
   * Set by the first ensureLoaded call and never cleared, so the initial read and the listener
   * registration happen at most once per instance.
   */
  private final AtomicBoolean loadStarted = new AtomicBoolean(false);

  public static ZenbeFenConfigProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static class InstanceHolder {
    static ZenbeFenConfigProvider INSTANCE = new ZenbeFenConfigProvider();
  }

  ZenbeFenConfigProvider() {
  }

  private synchronized void ensureLoaded() {
    if (!loadStarted.compareAndSet(false, true)) {
      return;
    }
    CMSData<ZenbeFenData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_CONFIG_KEY, ZenbeFenData.class);
    // An absent or empty list leaves cachedData null, so every getter returns its built-in default
    // until an update arrives.
    if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
      cachedData = cmsData.getBizDataList().get(0);
    }
    CMSService.getInstance().addMultiDataConfigListener(CMS_CONFIG_KEY, false, this);
  }

  public ZenbeFenData.Configs getBookmarkConfig() {
    ensureLoaded();
    // Read into a local once so the null check and the return see the same record even if an
    // update replaces cachedData meanwhile; the cached object itself is returned, not a copy.
    ZenbeFenData data = cachedData;
    if (data != null && data.bookmark != null) {
      return data.bookmark;
    }
    // A new object on every call, so a caller that changes it does not affect later calls.
    ZenbeFenData.Configs defaultConfigs = new ZenbeFenData.Configs();
    defaultConfigs.displayCount = 1;
    defaultConfigs.title = "开启书签云同步";
    defaultConfigs.subtitle = "开启后，换设备书签不丢失。可点击用户头像，在账号与安全-云同步中手动关闭";
    return defaultConfigs;
  }

  public ZenbeFenData.Configs getBookshelfConfig() {
    ensureLoaded();
    ZenbeFenData data = cachedData;
    if (data != null && data.bookshelf != null) {
      return data.bookshelf;
    }
    ZenbeFenData.Configs defaultConfigs = new ZenbeFenData.Configs();
    defaultConfigs.displayCount = 1;
    defaultConfigs.title = "开启书架云同步";
    defaultConfigs.subtitle = "开启后，换设备书架藏书不丢失。可点击用户头像，在账号与安全-云同步中手动关闭";
    return defaultConfigs;
  }

  public ZenbeFenData.Configs getWallpaperConfig() {
    ensureLoaded();
    ZenbeFenData data = cachedData;
    if (data != null && data.wallpaper != null) {
      return data.wallpaper;
    }
    ZenbeFenData.Configs defaultConfigs = new ZenbeFenData.Configs();
    defaultConfigs.displayCount = 1;
    defaultConfigs.title = "开启壁纸云同步";
    defaultConfigs.subtitle = "开启后，换设备自定义壁纸不丢失。可点击用户头像，在账号与安全-云同步中手动关闭";
    return defaultConfigs;
  }

  @Override
  public void onMultiDataChanged(String configKey, CMSMultiData<ZenbeFenData> multiData, boolean isDiff) {
    // A null or empty update keeps the previous record instead of clearing it.
    if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
      cachedData = multiData.getBizDataList().get(0);
    }
  }
}
