package com.alrivik.feature.homepage.toolbartips;

/**
 * 气泡锚定目标的提供者
 */
public interface TipsAnchorProvider {
}
