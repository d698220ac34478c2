package com.alrivik.feature.homepage.toolbartips;

/**
 * 由 Tips 管理类实现的标记接口
 */
public interface TipsTargetMarker {
}
