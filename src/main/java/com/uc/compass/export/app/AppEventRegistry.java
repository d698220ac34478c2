package com.uc.compass.export.app;

import com.uc.compass.export.view.ICompassWebView;

/**
 * Registry for app lifetime callbacks; listeners receive manifest data and the page url at each
 * stage.
 */
public interface AppEventRegistry {

    /**
     * Add AppEventListener
     */
    void addListener(AppEventListener listener);

    /**
     * App Lifetime Event Listener
     */
    interface AppEventListener {
        /**
         * before App start
         *
         * @param data  app running-time data
         * @param url   the App running page url
         */
        void beforeAppStart(IManifestData data, String url);

        /**
         * When App is ready start
         *
         * @param data  app running-time data
         * @param url   the App running page url
         */
        void onAppStart(IManifestData data, String url);

        /**
         * When App is ready to load url
         *
         * @param data  app running-time data
         * @param url   the App running page url
         * @param view  the App running web page view
         */
        void beforeLoadUrl(IManifestData data, String url, ICompassWebView view);

        /**
         * When App page has finished loading
         *
         * @param data  app running-time data
         * @param url   the App running page url
         * @param view  the App running web page view
         */
        void onPageFinished(IManifestData data, String url, ICompassWebView view);
    }
}
