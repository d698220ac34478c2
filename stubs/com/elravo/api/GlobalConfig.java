// Stand-in for the ad SDK's global switches and app hooks (not served by any registry): a plain holder built once by the app at SDK init.
package com.elravo.api;

import com.elravo.api.customadn.nativead.ICustomNativeAdLoaderCreator;
import com.elravo.api.delegate.IHttpConnectDelegate;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {

    private ISdkCreateAdnNotify sdkCreateAdnNotify;
    private boolean enablePersonalRecommend;
    private Map<String, String> appCommonParams = new HashMap<>();
    private boolean enableCatchMainLoop;
    private boolean enableExceptionHandler;
    private boolean directOpenExistDownloadApp;
    private IHttpConnectDelegate httpDelegate;
    private boolean loadAdConcurrently;
    private ICustomNativeAdLoaderCreator externalNativeAdCreator;
    private IGlideLoader glideLoader;

    /** Common parameters the app adds to every ad request. */
    public Map<String, String> getAppCommonParams() {
        return appCommonParams;
    }

    public static class Builder {
        private final GlobalConfig config = new GlobalConfig();

        public Builder setSdkCreateAdnNotify(ISdkCreateAdnNotify notify) {
            config.sdkCreateAdnNotify = notify;
            return this;
        }

        public Builder setEnablePersonalRecommend(boolean enable) {
            config.enablePersonalRecommend = enable;
            return this;
        }

        public Builder setAppCommonParams(Map<String, String> params) {
            config.appCommonParams = params != null ? params : new HashMap<String, String>();
            return this;
        }

        public Builder setEnableCatchMainLoop(boolean enable) {
            config.enableCatchMainLoop = enable;
            return this;
        }

        public Builder setEnableExceptionHandler(boolean enable) {
            config.enableExceptionHandler = enable;
            return this;
        }

        public Builder setDirectOpenExistDownloadApp(boolean enable) {
            config.directOpenExistDownloadApp = enable;
            return this;
        }

        public Builder setHttpDelegate(IHttpConnectDelegate delegate) {
            config.httpDelegate = delegate;
            return this;
        }

        public Builder enableLoadAdConcurrently(boolean enable) {
            config.loadAdConcurrently = enable;
            return this;
        }

        public Builder setExternalNativeAdCreator(ICustomNativeAdLoaderCreator creator) {
            config.externalNativeAdCreator = creator;
            return this;
        }

        public Builder setGlideLoader(IGlideLoader loader) {
            config.glideLoader = loader;
            return this;
        }

        public GlobalConfig build() {
            return config;
        }
    }
}
