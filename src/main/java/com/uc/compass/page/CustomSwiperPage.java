/*
 * Hosts a page made by ICustomPageFactory instead of a web view. The first loadUrl with a
 * non-blank URL makes the page from a copy of the app data plus "url", "bundle" and "scene"
 * entries, and adds its view at full size. Later loadUrl calls only record their params.
 * Life-cycle calls are passed on to the page once it exists, while the web-related methods do
 * nothing.
 */
package com.uc.compass.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.ICustomPageFactory;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

class CustomSwiperPage extends FrameLayout implements ICompassPage {

    private final Context context;
    private final CompassPageInfo pageInfo;
    private LoadUrlParams loadParams;
    private ICustomPageFactory.ICustomPage page;
    private final WebCompass.App app;

    public CustomSwiperPage(Context context, WebCompass.App app, CompassPageInfo pageInfo) {
        super(context);
        this.context = context;
        this.pageInfo = pageInfo;
        this.app = app;
    }

    /**
     * The service is looked up again on each call.
     */
    private static ICustomPageFactory getCustomPageFactory() {
        return ModuleServices.get(ICustomPageFactory.class);
    }

    @Override
    public void destroy() {
        if (page != null) {
            page.onDestroy();
        }
    }

    @Override
    public void evaluateJavascript(String javascript) {

    }

    @Override
    public CompassPageInfo getPageInfo() {
        return null;
    }

    @Override
    public String getUrl() {
        return loadParams != null ? loadParams.url : null;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public ICompassWebView getWebView() {
        return null;
    }

    @Override
    public void injectT0JS(String jsName) {

    }

    @Override
    public void injectT0JS(String jsName, boolean useJsbridge) {

    }

    @Override
    public void loadUrl(String url) {
        loadUrl(new LoadUrlParams(url));
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        // The params are stored before the checks, so getUrl reports the latest URL even when no
        // page is made.
        loadParams = params;
        // Only one page is ever made; later loads do not replace it.
        if (page != null) return;
        if (CommonUtil.isBlankUrl(params.url)) return;
        ICustomPageFactory factory = getCustomPageFactory();
        if (factory == null) return;
        Map<String, Object> data = pageInfo.getAppData();
        // Works on a copy, so the added keys do not go into the map of pageInfo.
        Map<String, Object> hiddenData = data != null ? new HashMap<>(data) : new HashMap<>();
        hiddenData.put("url", loadParams.url);
        hiddenData.put("bundle", pageInfo.name);
        hiddenData.put("scene", pageInfo.scene);
        // The new page is kept both in the field, for the life-cycle calls, and in a local used to
        // add its view.
        ICustomPageFactory.ICustomPage page = this.page = factory.create(context, hiddenData, app);
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(page.getView(), layoutParams);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
    }

    @Override
    public void onHandleBackEvent() {
        if (page != null) {
            page.onHandleBackEvent();
        }
    }

    @Override
    public void onPause() {
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void onResume() {
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    public void setClient(IPageClient client) {

    }

    @Override
    public void setPageCallback(IPageCallback callback) {

    }
}
