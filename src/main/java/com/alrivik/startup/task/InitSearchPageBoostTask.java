/*
 * Warms up the search page before it is used. Two search-page layouts are inflated asynchronously,
 * and search-page images plus one selector are preloaded. The direct-link config manager is then
 * registered as a listener and its data loaded on a worker thread. Finally, two further config
 * managers are asked to ensure their data is loaded. The shared inflate callback only logs the key
 * and resource id of each finished layout.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.Log;

import com.bririlin.browser.R;
import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.cms.SearchObvoRoConfigManager;
import com.alrivik.feature.searchpage.direct.cms.DirectLinkCmsManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.asyncinflate.AsyncInflateRequest;
import com.alrivik.util.asyncinflate.AsyncInflater;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import searchresource.SearchResourceList;

import ui.layout.LayoutBinder;

import app.search.log.Logger2;

import app.context2.AppContextHolder;

public class InitSearchPageBoostTask extends StartUpTask {

    private static final String TAG = "SearchPageBoostTask";


    public InitSearchPageBoostTask(int priority) {
        super(priority, "SearchPageBoost");
    }


    /**
     * Preloads every image named by SearchResourceList and then the input-enhance text colour
     * selector.
     */
    private void preloadSearchPageRes() {
        long startTime = System.currentTimeMillis();
        for (String resource : SearchResourceList.getAllResources()) {
            ResourceUtil.preloadImage(resource);
        }
        ResourceUtil.preloadSelector("input_enhance_button_text_color_selector.xml");
        long endTime = System.currentTimeMillis();
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        LayoutBinder layoutBinder = new LayoutBinder() {
            @Override
            public void bindLayout(String inflateKey, int resId) {
                Logger2.logPair(TAG, "onInflateFinished -> inflateKey=" + inflateKey + " resid=" + resId);
            }
        };
        // MutableContextWrapper allows its base context to be replaced later through
        // setBaseContext, so views inflated against it now are not fixed to the current context.
        Context context = new MutableContextWrapper(AppContextHolder.getCurrentContext());
        // Each request pairs a string key with a layout id; both requests share one binder, which
        // tells them apart only by the key it logs.
        AsyncInflater.getInstance().inflate(context, new AsyncInflateRequest("search_page_editor", R.layout.search_page_editor, layoutBinder));
        AsyncInflater.getInstance().inflate(context, new AsyncInflateRequest("searchpage_input_enhance_view", R.layout.input_enhance_layout, layoutBinder));
        preloadSearchPageRes();
        // 异步load直链数据
        DirectLinkCmsManager tmpInstance = DirectLinkCmsManager.getInstance();
        // Listener registration and the posting of loadData both happen while holding the
        // manager's monitor, so other code synchronising on the same instance sees both steps done
        // together; the posted loadData runs later on thread 0, outside this lock.
        synchronized (tmpInstance) {
            CMSService.getInstance().addMultiDataConfigListener("cms_search_direct_link_new_1000", false, tmpInstance);
            ThreadManager.post(0, () -> {
                DirectLinkCmsManager.loadData(tmpInstance);
            });
        }
        // Both ensureLoaded calls run in sequence on the calling thread, after the direct-link
        // load has been posted.
        SearchAiToolConfigManager.getInstance().ensureLoaded();
        SearchObvoRoConfigManager.getInstance().ensureLoaded();

        return null;
    }
}
