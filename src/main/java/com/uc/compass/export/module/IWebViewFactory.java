package com.uc.compass.export.module;

import android.content.Context;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

/**
 * WebView 工厂
 */
@Api
public interface IWebViewFactory extends IModuleService {

    /**
     * 创建 WebView
     */
    ICompassWebView createWebView(Context context);

    /**
     * 创建 WebView
     */
    ICompassWebView createWebView(Context context, Map<String, Object> data);
}
