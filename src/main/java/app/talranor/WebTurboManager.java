/*
 * Process-wide coordinator that picks and holds the search prerender controller and the page-jump
 * listener, based on feature switches, cloud parameters, preferences and network type.
 * setEnvironment must come before startSearchTurbo and initPageJump, since both hand the current
 * environment to the objects they build. Other features route events through it: notifyInput goes
 * to the backup controller, while onJump and notifyResult go to the page-jump listener.
 * isPreloadUrl checks a URL against the active controller's prerender list. When conditions fail,
 * no-op implementations are used instead of null.
 */
package app.talranor;

import android.os.Bundle;
import android.text.TextUtils;

import app.prefs2.PrefsUtil;
import settings.SettingsManager;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.webturbo.pagejump.NoOpPageJumpListener;
import com.alrivik.feature.webturbo.pagejump.PageJumpController;
import com.alrivik.feature.webturbo.pagejump.PageJumpListener;
import com.alrivik.feature.webturbo.pagejump.PageJumpWindowHost;
import com.alrivik.feature.webturbo.pagejump.SearchPredictJump;
import com.alrivik.feature.webturbo.search.NoopTurboController;
import com.alrivik.feature.webturbo.search.PrerenderPredictor;
import com.alrivik.feature.webturbo.search.SearchJsBridge;
import com.alrivik.feature.webturbo.search.SearchTurbo;
import com.alrivik.feature.webturbo.search.SearchWebTurbo;
import com.alrivik.feature.webturbo.search.TurboController;
import com.alrivik.feature.webturbo.search.WindowJsBridge;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.network.NetworkUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * APP内的turbo功能
 */
public class WebTurboManager {

    /**
     * The active controller. Each startSearchTurbo call replaces it, and getSearchTurbo creates it
     * lazily.
     */
    private TurboController searchTurbo;
    /**
     * Set from outside, and only notifyInput uses it.
     */
    private TurboController searchTurboBackup;
    private PageJumpListener pageJump;
    private Environment2 environment;

    /**
     * All three conditions must hold, otherwise a no-op controller is returned. When they hold,
     * the search-web flag picks the web variant over the plain one, and either one gets a new
     * predictor.
     */
    private TurboController createSearchTurbo() {
        boolean usePredictor = SearchFeatureSwitch.isEnabled()
                && isPrerenderEnabled()
                && isPreloadEnabled();
        if (usePredictor) {
            PrerenderPredictor predictor = new PrerenderPredictor();
            TurboController turbo;
            if (SearchWebInterceptor.isSearchWebEnabled()) {
               turbo = new SearchWebTurbo(predictor);
            } else {
               turbo = new SearchTurbo(predictor);
            }
            return turbo;
        } else {
            return new NoopTurboController();
        }
    }

    public static WebTurboManager getInstance() {
        return InstanceHolder.get();
    }

    private boolean isPreloadEnabled(){
        // A value of 1, also the default when unset, enables preload, and 2 enables it only on
        // Wi-Fi. A value of 0 or any other value disables it.
        int settingPreLoad = SettingsManager.getInstance().getInt("settting_ai_preload", 1);
        if (settingPreLoad == 0) {
            return false;
        }else if (settingPreLoad == 1) {
            return true;
        }else if (settingPreLoad == 2) {
            return NetworkUtil.isWifiNetwork();
        }else {
            return false;
        }
    }

    /**
     * Builds a predictive listener only when search web is enabled, the reverse of initPageJump's
     * condition. The result goes back to the caller and is not stored in pageJump.
     */
    public PageJumpListener createPageJump() {
        PageJumpListener pageJumpListener;
        boolean canPageTurbo = SearchFeatureSwitch.isEnabled()
                && CDParamsService.getInstance().getIntValue("page_jump_turbo", 1) == 1
                && SearchWebInterceptor.isSearchWebEnabled()
                && isPreloadEnabled()
                && !SgiSearchUrlHelper.isSearchWebEnabled();
        if (canPageTurbo) {
            pageJumpListener = new SearchPredictJump();
        } else {
            pageJumpListener = new NoOpPageJumpListener();
        }
        return pageJumpListener;
    }

    public boolean isPreloadUrl(String url) {
        if (searchTurbo == null) return false;
        List<String> preloadUrls = searchTurbo.getPrerenderUrls();
        if (preloadUrls == null) return false;
        if (TextUtils.isEmpty(url)) return false;
        try {
            for (String encodedUrl : preloadUrls) {
                String decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                if (decodedUrl != null && decodedUrl.contains(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean isPrerenderEnabled() {
        CDParamsService cdParamsService = CDParamsService.getInstance();
        if (cdParamsService.getIntValue("search_turbo", 1) == 1) {
            String type = PrefsUtil.getString("cms_sgi_predict_prerender_type", "0");
            // True only when the stored type is 1 or 2. The default 0 and any other value disable
            // prerendering.
            return !"0".equals(type) && ("1".equals(type) || "2".equals(type));
        } else {
            return false;
        }
    }

    public void notifyInput(String query) {
        if (searchTurboBackup != null) {
            searchTurboBackup.onPageLoaded(query);
        }
    }

    /**
     * Reads the url extra, which may be null, and forwards it. A null bundle is ignored.
     */
    public void onJump(Bundle bundle) {
        if (bundle == null) return;
        String url = bundle.getString("url");
        if (pageJump != null) {
            pageJump.onUrlChanged(url);
        }
    }

    public void notifyResult(String url, boolean isSearchWeb) {
        if (pageJump != null) {
            pageJump.onQueryChanged(url, isSearchWeb);
        }
    }

    /**
     * Requires search web to be disabled, so for the same flags at most one of this and
     * createPageJump yields a real listener. The window host receives the environment object set
     * at this moment, so a later setEnvironment does not replace the one it already holds.
     */
    public void initPageJump() {
        PageJumpListener pageJumpListener;
        boolean canPageTurbo = SearchFeatureSwitch.isEnabled()
                && CDParamsService.getInstance().getIntValue("page_jump_turbo", 1) == 1
                && !SearchWebInterceptor.isSearchWebEnabled()
                && isPreloadEnabled()
                && !SgiSearchUrlHelper.isSearchWebEnabled();
        if (canPageTurbo) {
            pageJumpListener = new PageJumpController();
            PageJumpController controller = (PageJumpController) pageJumpListener;
            controller.setHost(new PageJumpWindowHost(environment));
        } else {
            pageJumpListener = new NoOpPageJumpListener();
        }
        pageJump = pageJumpListener;
    }

    /**
     * Always builds a new controller, discarding any previous one. It wires that controller to the
     * JS bridge that matches the search-web flag, carrying the given callback.
     */
    public void startSearchTurbo(TurboCallback callback) {
        searchTurbo = createSearchTurbo();
        if (SearchWebInterceptor.isSearchWebEnabled()) {
            searchTurbo.setCallback(new SearchJsBridge(environment, callback));
        } else {
            searchTurbo.setCallback(new WindowJsBridge(environment, callback));
        }
    }

    /**
     * Lazily creates a controller with no callback if startSearchTurbo has not run yet.
     */
    public TurboController getSearchTurbo() {
        if (searchTurbo == null) {
            searchTurbo = createSearchTurbo();
        }
        return searchTurbo;
    }

    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }

    public void setSearchTurboBackup(TurboController searchTurboBackup) {
        this.searchTurboBackup = searchTurboBackup;
    }

    /**
     * Returns false until initPageJump has set a listener.
     */
    public boolean canJump(String url, String id) {
        if (pageJump != null) {
            return pageJump.shouldIntercept(url, id);
        }
        return false;
    }

    /**
     * The holder class creates the singleton when getInstance first loads it, and class
     * initialization runs only once even if the first calls are concurrent.
     */
    private static final class InstanceHolder {
        private static final WebTurboManager INSTANCE = new WebTurboManager();

        static WebTurboManager get() {
            return INSTANCE;
        }
    }

    /**
     * Declares no methods. Instances are only passed through to the JS bridges.
     */
    public interface TurboCallback {

    }
}
