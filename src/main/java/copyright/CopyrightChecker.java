package copyright;

import com.uc.sdk.cms.CMSService;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import app.util5.StringUtils2;
import app.video.VideoUtil;

/**
 * Sites whose videos may not be cached for copyright reasons: the page URL is matched against a
 * CMS list of domains (";"-separated, "*." wildcards as the other video lists), loaded once on the
 * first check. Without a config nothing is restricted.
 */
public final class CopyrightChecker {

    private static final CopyrightChecker INSTANCE = new CopyrightChecker();

    private volatile Set<String> restrictedDomains;

    private CopyrightChecker() {
    }

    public static CopyrightChecker getInstance() {
        return INSTANCE;
    }

    public boolean isCopyrightRestricted(String pageUrl) {
        if (StringUtils2.isBlank(pageUrl)) {
            return false;
        }
        Set<String> domains = restrictedDomains;
        if (domains == null) {
            domains = new ConcurrentSkipListSet<>();
            String config = CMSService.getInstance().getParamConfig("video_cache_copyright_blacklist", null);
            if (StringUtils2.isNotBlank(config)) {
                Collections.addAll(domains, config.split(";"));
            }
            restrictedDomains = domains;
        }
        return !domains.isEmpty() && VideoUtil.matchesDomainList(pageUrl, domains);
    }
}
