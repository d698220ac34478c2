package com.alrivik.feature.video.player.customize;

/**
 * CustomizeConfigManager 构造所需的标记
 */
public final class CustomizeManagerToken {}
