/*
 * Gives callers a single SearchDomainManager that forwards domain and path lookups and
 * black-domain checks to the SearchDomainProvider singleton. rewriteUrl combines the two: it asks
 * the provider whether a URL falls under a transform domain and, if so, passes it with the
 * provider's main domain to replaceDomain.
 */
package app.search.domain;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

public class SearchDomainManager {

    private static class SingletonHolder {
        /**
         * The holder class defers creating the instance until getInstance first loads it.
         */
        static SearchDomainManager INSTANCE = new SearchDomainManager(null);
    }

    SearchDomainManager(SearchDomainManagerMarker marker) {
    }

    public static SearchDomainManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getMainReqPath() {
        return SearchDomainProvider.SingletonHolder.INSTANCE.getMainReqPath();
    }

    public String getMainDomain() {
        return SearchDomainProvider.SingletonHolder.INSTANCE.getMainDomain();
    }

    public String getPreRenderPath() {
        return SearchDomainProvider.SingletonHolder.INSTANCE.getPreRenderPath();
    }

    public boolean isBlackDomain(String url) {
        return SearchDomainProvider.SingletonHolder.INSTANCE.isBlackDomain(url);
    }

    /**
     * Returns wd unchanged when URLUtil.k gives an empty string or one not found in wd; otherwise
     * replaceFirst, which reads that string as a regular expression, swaps only its first match
     * for dstDomain.
     */
    public String replaceDomain(String wd, String dstDomain) {
        String domain = URLUtil.k(wd);
        if (TextUtils.isEmpty(domain)) {
            return wd;
        }
        if (wd.indexOf(domain) == -1) {
            return wd;
        }
        return wd.replaceFirst(domain, dstDomain);
    }

    // Moves URLs of transformable domains onto the main search domain.
    public String rewriteUrl(String url) {
        return SearchDomainProvider.SingletonHolder.INSTANCE.isTransformDomain(url) ? replaceDomain(url, getMainDomain()) : url;
    }
}
