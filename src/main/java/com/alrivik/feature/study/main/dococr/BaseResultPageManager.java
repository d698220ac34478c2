/*
 * Keeps one result-page event helper per manager, created on first use by getHelper through the
 * overridable createHelper. The other public methods all go through getHelper and cast its result
 * to WebResultJsEventHelper, so an override of createHelper must return that type.
 */
package com.alrivik.feature.study.main.dococr;

import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

public abstract class BaseResultPageManager {
    protected ResultEventListener resultPageHelper;

    /**
     * Adopts a helper already found for this web view id; otherwise binds this manager's own
     * helper to the id, creating it if needed.
     */
    public void useHelperForId(int webId) {
        WebResultJsEventHelper target = WebResultJsEventHelper.findByWebViewId(webId);
        if (null != target) {
            resultPageHelper = target;
            return;
        }
        WebResultJsEventHelper helper = (WebResultJsEventHelper) getHelper();
        helper.setWebViewId(webId);
    }

    protected ResultEventListener createHelper() {
        return new WebResultJsEventHelper();
    }

    public ResultEventListener getHelper() {
        if (resultPageHelper == null) {
            resultPageHelper = createHelper();
        }
        return resultPageHelper;
    }

    /** The same as getHelper (BaseTabOcrManager's name). */
    public ResultEventListener getResultHelper() {
        return getHelper();
    }

    public void registerListener(WebResultJsEventHelper.ReloadHandler reloadHandler) {
        ((WebResultJsEventHelper) getHelper()).setReloadHandler(reloadHandler);
    }
}
