package com.alrivik.feature.searchpage.cms;

/**
 * VerticalSearchUrlManager 构造函数的参数类型
 */
public final class VerticalSearchUrlCtorMarker {
}
