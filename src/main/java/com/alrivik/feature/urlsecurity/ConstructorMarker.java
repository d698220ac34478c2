package com.alrivik.feature.urlsecurity;

/**
 * UrlScanManager 构造方法的参数标识类
 */
public final class ConstructorMarker {
}
