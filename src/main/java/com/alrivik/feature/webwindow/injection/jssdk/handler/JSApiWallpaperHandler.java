package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves the "wallpaper." JS calls (data list, set/get wallpaper and ability, meta info). No page-side
 * caller in the tree shows their parameters or answers, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApiWallpaperHandler extends UnsupportedJsApiHandler {
}
