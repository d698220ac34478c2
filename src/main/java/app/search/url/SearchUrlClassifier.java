/*
 * Maps a url to a string key, trying the rules in a fixed order. Urls matching the configurable
 * search pattern come first, then urls under the vsearch prefix; both give a prefix plus the q
 * parameter. Next, urls the DeeplinkRegistrar accepts give type, placement and template ids.
 * Otherwise a network url yields its domain and anything else is returned as it is. A single
 * lazily created instance is shared through getInstance.
 */
package app.search.url;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.module.ModuleResolver;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.regex.Pattern;

/**
 * Maps a page url to a key: the search query for search pages, the request
 * parameters for registered urls, otherwise the domain.
 */
public class SearchUrlClassifier implements ModuleResolver {
    /**
     * The pattern is read from the CMS parameter search_web_page_regex, with the literal here as
     * the default. It is compiled once per instance, so later config changes are not picked up.
     */
    private Pattern searchPattern = Pattern.compile(CMSService.getInstance().getParamConfig("search_web_page_regex",
            "^https?:\\/\\/(.*?\\.)?(sm|quark)\\.cn\\/s\\?"));

    public static SearchUrlClassifier getInstance() {
        return SearchUrlClassifierHolder.get();
    }

    /** Same as resolve, under the name the reporters use. */
    public String classify(String url) {
        return resolve(url);
    }

    @Override
    public String resolve(String url) {
        // find() matches anywhere in the string, but the default pattern is anchored with ^, so it
        // must match from the start.
        if (!TextUtils.isEmpty(url) && searchPattern.matcher(url).find()) {
            return "search_" + URLUtil.getParamValue(URLUtil.normalizeUrl(url), "q");
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("https://vsearch.sm.cn/")) {
            String classId = "vsearch_" + URLUtil.getParamValue(URLUtil.normalizeUrl(url), "q");
            return classId;
        }

        // This check runs only after both search rules fail, so a search url never reaches the
        // registrar.
        if (((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).isQkUrl(url)) {
            AdRequestParams params = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);
            // A null parse result falls through to the domain rule instead of returning.
            if (params != null) {
                // Example: type a, placement p and template t give the key a_p_t.
                String classId = params.getType() + "_" + params.getPlacementId() + "_" + params.getTemplateId();
                return classId;
            }
        }

        String domain;
        // A url that is not a network url, such as a bare string, is used whole as the key.
        if (URLUtil.isNetworkUrl(url)) {
            domain = URLUtil.getDomain(url);
        } else {
            domain = url;
        }
        // An empty or null result is normalized to "", so this path never returns null.
        return TextUtils.isEmpty(domain) ? "" : domain;
    }

    private SearchUrlClassifier() {

    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static final class SearchUrlClassifierHolder {
        private static final SearchUrlClassifier instance = new SearchUrlClassifier();

        static SearchUrlClassifier get() {
            return instance;
        }
    }
}
