/*
 * Maps a requested service interface to a new implementation object, giving the mini-program SDK
 * its host services. Each call builds a fresh instance, so no state is shared between lookups.
 */
package com.alrivik.feature.miniprogram.impl;

import app.webview.bridge.ResourceInterceptor;
import app.webview.bridge.ShareReporter;
import app.webview.bridge.StringCombiner;
import app.webview.bridge.StringTransformer;
import app.webview.bridge.WebViewBridge;
import com.uc.miniprogram.export.service.IEncryptService;
import com.uc.miniprogram.export.service.IMiniProgramTracerService;
import core.ServiceLocator;
import factory.BaseServiceFactory;

public class ServiceFactory implements ServiceLocator {
    public <T> T getService(Class<T> serviceClass) {
        // Classes are compared with ==, so only the exact interface class matches, not a subtype;
        // for example, WebViewBridge.class yields a new MiniBaseServiceImpl.
        if (serviceClass == IEncryptService.class) {
            return (T)new EncryptServiceImpl();
        }else if (serviceClass == StringCombiner.class) {
            return (T)new PelreToProvider();
        }else if (serviceClass == StringTransformer.class) {
            return (T)new UrlTransformer();
        }else if (serviceClass == appinfo.AppVersionProvider.class) {
            return (T)new AppVersionProvider();
        }else if (serviceClass == ResourceInterceptor.class) {
            return (T)new MiniProgramWebBridge();
        }else if (serviceClass == WebViewBridge.class) {
            return (T)new MiniBaseServiceImpl();
        }else if (serviceClass == ShareReporter.class) {
            return (T)new NoOpStatsReporter();
        }else if (serviceClass == BaseServiceFactory.class) {
            return (T)new MiniProgramViewModelFactory();
        } else if (serviceClass == IMiniProgramTracerService.class) {
            return (T)new MiniProgramTracerServiceImpl();
        } else if (serviceClass == miniprogram.module.ImageModule.class) {
            return (T)new ImageModuleImpl();
        }
        // Any class not listed gives null, so callers must handle a missing service.
        return null;
    }
}
