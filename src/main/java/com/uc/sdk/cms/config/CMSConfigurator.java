package com.uc.sdk.cms.config;

import androidx.annotation.NonNull;

/**
 * Source of the config. ConfigManager2 asks it on every getConfig call unless an override config
 * is set.
 */
public interface CMSConfigurator {

  /**
   * 获取CMS的相关配置
   *
   * @return {@link PelreTo}
   */
  @NonNull
  PelreTo getConfig();
}
