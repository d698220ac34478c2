package com.alrivik.feature.searchpage.cms;

/**
 * GalvoVikManager 构造函数的参数类型
 */
public final class GalvoVikCtorMarker {
}
