package com.alrivik.feature.searchpage.cms;

/**
 * ObvoRoBannerManager 构造函数的参数类型
 */
public final class ObvoRoBannerCtorMarker {
}
