package com.alrivik.feature.webwindow.injection.jssdk.handler;

//空类，纯占位
public final class PlaceholderHolder {
}
