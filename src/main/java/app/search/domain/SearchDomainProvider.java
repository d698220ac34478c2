/*
 * Supplies search domain settings (the main domain, the request and pre-render paths, and lists of
 * transform and black domain rules) from the CMS multi-data config cms_sgi_search_domain_list, or
 * from built-in values when that config is missing or empty. Every public method first calls
 * loadDomainData, so whichever runs first triggers the single load and registers this object as
 * the config's listener. After that, onMultiDataChanged swaps in the first item of each non-empty
 * update. The two rule checks test a URL against each config's isRuleMatch in list order.
 */
package app.search.domain;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchweb.window.sgi.domain.SearchDomainConfig;
import com.alrivik.feature.searchweb.window.sgi.domain.SearchDomainData;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchDomainProvider implements MultiDataConfigListener<SearchDomainData> {
    /**
     * Shared by the getters and the CMS listener; set on the first load and replaced on each
     * non-empty update.
     */
    private SearchDomainData domainData;
    /**
     * Guards the one-time load; getAndSet inside the lock lets only the first caller run the load
     * body.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    static class SingletonHolder {
        /**
         * Created on first access to this holder, which SearchDomainManager reaches directly.
         */
        static SearchDomainProvider INSTANCE = new SearchDomainProvider(null);
    }

    SearchDomainProvider(SearchDomainProviderMarker marker) {
    }

    /**
     * Fallback black list, used when the loaded data or its black list is null; each call builds a
     * fresh list, so callers may add to it.
     */
    private List<SearchDomainConfig> defaultBlackDomains() {
        List<SearchDomainConfig> configs = new ArrayList();
        configs.add(new SearchDomainConfig("test.search.internal.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("pre.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("publish.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("gray-na61.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("gray-em21.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("debug-em21.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("debug.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("cache-test.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("eps-em21.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("eps.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("hbench.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("sbench.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("so.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("yz.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("wm.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("sa.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.sp.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.sp.search-alt.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.xm.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.yz.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("m.yz2.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("livetool.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("tt.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("ts1.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("ts2.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("ts3.m.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("ts4.m.search.example", 0, "/s", 0));
        return configs;
    }

    // Loads the CMS config once, falling back to built-in defaults, and listens for later changes.
    private SearchDomainData loadDomainData() {
        // The lock serialises the first load; later calls still take the lock but skip the body
        // because the flag is already true, then return domainData.
        synchronized (this) {
            if (!this.loaded.getAndSet(true)) {
                CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cms_sgi_search_domain_list", SearchDomainData.class);
                // A missing config, a missing list or an empty list all fall back to the built-in
                // main domain, paths and default transform and black lists.
                if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
                    this.domainData = new SearchDomainData();
                    this.domainData.mainDomain = "m.browser.example";
                    this.domainData.mainReqPath = "/ai/s";
                    this.domainData.preRenderPath = "/s";
                    this.domainData.transformDomainList = new ArrayList();
                    this.domainData.transformDomainList.addAll(defaultTransformDomains());
                    this.domainData.blackDomainList = new ArrayList();
                    this.domainData.blackDomainList.addAll(defaultBlackDomains());
                } else {
                    // Only the first item of a non-empty CMS list is used.
                    this.domainData = (SearchDomainData) cmsData.getBizDataList().get(0);
                }
                // Registered whichever branch ran, so CMS updates reach onMultiDataChanged even
                // after the default fallback.
                CMSService.getInstance().addMultiDataConfigListener("cms_sgi_search_domain_list", true, this);
            }
        }
        return this.domainData;
    }

    /**
     * Fallback transform list; its first entry is the same host as the default main domain.
     */
    private List<SearchDomainConfig> defaultTransformDomains() {
        List<SearchDomainConfig> configs = new ArrayList();
        configs.add(new SearchDomainConfig("m.browser.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("browser.search.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("s.browser.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("www.browser.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("so.browser.example", 0, "/s", 0));
        configs.add(new SearchDomainConfig("ai.browser.example", 0, "/s", 0));
        return configs;
    }

    public String getMainReqPath() {
        // The null check and the return each call loadDomainData; after the first load both only
        // take the lock and read domainData.
        if (loadDomainData() == null) {
            return "/ai/s";
        }
        return loadDomainData().mainReqPath;
    }

    public String getMainDomain() {
        if (loadDomainData() == null) {
            return "m.browser.example";
        }
        return loadDomainData().mainDomain;
    }

    public String getPreRenderPath() {
        if (loadDomainData() == null) {
            return "/s";
        }
        return loadDomainData().preRenderPath;
    }

    /**
     * Copies the black list, or the defaults when the data or its list is null, then returns true
     * at the first config whose isRuleMatch accepts the values URLUtil.k and URLUtil.p give for
     * webURL; an empty list gives false.
     */
    public boolean isBlackDomain(String webURL) {
        SearchDomainData data = loadDomainData();
        List<SearchDomainConfig> domainConfigList = new ArrayList();
        if (data == null || data.blackDomainList == null) {
            domainConfigList.addAll(defaultBlackDomains());
        } else {
            domainConfigList.addAll(data.blackDomainList);
        }
        String domain = URLUtil.k(webURL);
        String path = URLUtil.p(webURL);
        for (SearchDomainConfig config : domainConfigList) {
            if (config.isRuleMatch(domain, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching as isBlackDomain, but over the transform list, falling back to
     * defaultTransformDomains.
     */
    public boolean isTransformDomain(String webURL) {
        SearchDomainData data = loadDomainData();
        List<SearchDomainConfig> domainConfigList = new ArrayList();
        if (data == null || data.transformDomainList == null) {
            domainConfigList.addAll(defaultTransformDomains());
        } else {
            domainConfigList.addAll(data.transformDomainList);
        }
        String domain = URLUtil.k(webURL);
        String path = URLUtil.p(webURL);
        for (SearchDomainConfig config : domainConfigList) {
            if (config.isRuleMatch(domain, path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<SearchDomainData> domainConfig, boolean isDefaultConfig) {
        if (domainConfig != null && domainConfig.getBizDataList() != null && !domainConfig.getBizDataList().isEmpty()) {
            this.domainData = domainConfig.getBizDataList().get(0);
        }
    }
}
