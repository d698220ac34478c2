package com.alrivik.feature.aiagenttask.banner;

import com.alrivik.feature.aiagenttask.cms.BannerConfigManager;

/**
 * AI 首页 Banner 配置监听器
 */
public final class AiBannerListenerAdapter implements BannerConfigManager.BannerConfigListener {
}
