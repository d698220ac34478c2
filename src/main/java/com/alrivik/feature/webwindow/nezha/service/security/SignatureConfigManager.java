/*
 * Builds and serves the host and path rules that decide which URLs get a signature. A lazily
 * created singleton loads the rule list from CMS, or a built-in default list when CMS yields
 * nothing. updateConfigs then groups the rules into host matchers, one per distinct host and host
 * rule. A CMS listener later calls updateConfigs again with pushed data. matchConfig asks the
 * matchers in their stored order and returns the first rule any of them finds, so updateConfigs
 * must have run before lookups give results.
 */
package com.alrivik.feature.webwindow.nezha.service.security;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfigCMSData;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureExtraHeaderConfig;

import app.search.domain.SearchDomainManager;
import app.signature.ExactHostMatcher;
import app.signature.HostMatcher;
import app.signature.SuffixHostMatcher;
import collection.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureConfigManager {

    /**
     * A one-entry list that every default rule with path rule 1 shares by reference, so changing
     * it changes all of those rules.
     */
    public static final List<SignatureExtraHeaderConfig> defaultExtraHeaders = new ArrayList<SignatureExtraHeaderConfig>() {
        {
            add(new SignatureExtraHeaderConfig("clt-acs-caer", "tlbe"));
        }
    };

    /**
     * Only the int code is stored, in SignatureConfig.signatureLevel; every default rule uses code
     * 1.
     */
    public enum SIGNATURE_LEVEL {
        HMACSHA1_SIGNATURE(1), AVMP_SIGNATURE(2);
        private final int code;

        SIGNATURE_LEVEL(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Being a nested holder, its static list is built only when getDefaultConfigs is first called,
     * and the two SearchDomainManager paths are read once at that moment.
     */
    private static class DefaultConfigGenerator {

        private static final List<SignatureConfig> defaultConfigs = new ArrayList<SignatureConfig>() {
            {
                String moxndPath = SearchDomainManager.getInstance().getMainReqPath();
                SIGNATURE_LEVEL level = SIGNATURE_LEVEL.HMACSHA1_SIGNATURE;
                List<SignatureExtraHeaderConfig> defaultExtraHeaders = SignatureConfigManager.defaultExtraHeaders;
                // The main request path and /vsearch rules use path rule 1 and carry the default
                // extra header. The pre-render path and "/" rules use path rule 0 with no extras.
                // Every rule uses parameter "q".
                add(new SignatureConfig(".searchsite.example", 1, moxndPath, 1, "q", level.getCode(), defaultExtraHeaders));
                add(new SignatureConfig("m.portal.example", 0, moxndPath, 1, "q", level.getCode(), defaultExtraHeaders));
                add(new SignatureConfig("s.portal.example", 0, moxndPath, 1, "q", level.getCode(), defaultExtraHeaders));

                String webNdPath = SearchDomainManager.getInstance().getPreRenderPath();
                add(new SignatureConfig(".searchsite.example", 1, webNdPath, 0, "q", level.getCode()));
                add(new SignatureConfig("m.portal.example", 0, webNdPath, 0, "q", level.getCode()));
                add(new SignatureConfig("s.portal.example", 0, webNdPath, 0, "q", level.getCode()));

                add(new SignatureConfig(".corp-intranet.example", 1, "/vsearch", 1, "q", level.getCode(), defaultExtraHeaders));
                add(new SignatureConfig(".searchsite.example", 1, "/vsearch", 1, "q", level.getCode(), defaultExtraHeaders));
                add(new SignatureConfig("m.portal.example", 0, "/vsearch", 1, "q", level.getCode(), defaultExtraHeaders));
                add(new SignatureConfig("s.portal.example", 0, "/vsearch", 1, "q", level.getCode(), defaultExtraHeaders));

                add(new SignatureConfig("vsearch.portal.example", 0, "/", 0, "q", level.getCode()));
                add(new SignatureConfig("vtm.searchsite.example", 0, "/", 0, "q", level.getCode()));
                add(new SignatureConfig("vts.portal.example", 0, "/", 0, "q", level.getCode()));
            }
        };

        static List<SignatureConfig> getDefaultConfigs() {
            return defaultConfigs;
        }
    }

    private static class InstanceHolder {
        /**
         * The holder's class initialisation creates the single instance on the first getInstance
         * call; it passes a null token.
         */
        private static final SignatureConfigManager INSTANCE = new SignatureConfigManager(null);

        static SignatureConfigManager getInstance() {
            return INSTANCE;
        }
    }

    public static SignatureConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Maps host, then host rule, to one matcher, so rules that share a host and a host rule are
     * merged into a single matcher.
     */
    private Map<String, Map<Integer, HostMatcher>> matcherMap = new HashMap<>();

    /**
     * Lookup order for matchConfig, the order in which each matcher was first created.
     */
    private List<HostMatcher> matchers = new ArrayList<>();

    /**
     * Reads the CMS config first. A thrown exception is reported and treated like missing data, so
     * the defaults load. The listener is registered only after this first load, so later pushes
     * replace whichever list was loaded here.
     */
    SignatureConfigManager(SignatureManagerToken signatureManagerToken) {
        List<SignatureConfig> localConfigs = null;
        try {
            CMSData<SignatureConfigCMSData> cmsData = CMSService.getInstance().getDataConfig(
                    "cms_url_security_signature_config", SignatureConfigCMSData.class);
            localConfigs = extractConfigList(cmsData);
        } catch (Exception e) {
            SecurityStatReporter.reportException(e.toString(), "SignatureConfigManager.loadCMSResource");
        }
        if (localConfigs == null) {
            // 数据来源不对，使用默认数据
            updateConfigs(DefaultConfigGenerator.getDefaultConfigs());
        } else {
            updateConfigs(localConfigs);
        }
        // 注册回调
        CMSService.getInstance().addDataConfigListener(
                "cms_url_security_signature_config", SignatureConfigCMSData.class, false,
                new SignatureConfigListener(this));
    }

    /**
     * Only the first business entry counts. A null result means there was no usable data, while an
     * empty list is passed on and would clear every matcher.
     */
    List<SignatureConfig> extractConfigList(CMSData<SignatureConfigCMSData> cmsData) {
        if (cmsData == null || CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            return null;
        }
        SignatureConfigCMSData data = cmsData.getBizDataList().get(0);
        return data.configList;
    }

    public boolean hasMatchers() {
        return matchers != null && matchers.size() > 0;
    }

    /**
     * With the 13 default rules, the three ".searchsite.example" rules with rule 1 share one
     * suffix matcher, and "m.portal.example" with rule 0 gets one exact matcher for its three
     * rules. That gives 7 matchers in all. A null list is ignored, and the old matchers are
     * cleared before rebuilding.
     */
    public void updateConfigs(List<SignatureConfig> configs) {
        if (configs == null) return;

        // host -> host match rule -> matcher
        matcherMap.clear();
        matchers.clear();
        for (SignatureConfig config : configs) {
            if (config == null) continue;
            String host = config.getHost();
            String path = config.getPath();
            // Skipping here also skips creating a group map, so an entry missing its host or path
            // leaves no trace.
            if (host == null || path == null) continue;
            Map<Integer, HostMatcher> matcherGroup = matcherMap.get(host);
            if (matcherGroup == null) {
                matcherGroup = new HashMap<>();
                matcherMap.put(host, matcherGroup);
            }
            int hostRule = config.getHostMatchRule();
            HostMatcher matcher = matcherGroup.get(hostRule);
            if (matcher == null) {
               // The constructors clamp the host rule to 0 or 1, but values set by JSON are not
               // clamped. Any other value gets no matcher, and that rule is dropped.
               switch (hostRule) {
                   case 1:
                       matcher = new SuffixHostMatcher(config.getHost());
                       break;
                   case 0:
                       matcher = new ExactHostMatcher(config.getHost());
                       break;
                   default:
                       break;
               }
               if (matcher != null) {
                    matchers.add(matcher);
               }
            }
            if (matcher != null) {
                matcher.addConfig(config);
            }
        }
    }

    /**
     * Matchers are tried in creation order and the first non-null config wins, so an earlier
     * matcher hides any later one that would also match. The result is null when none matches.
     */
    public SignatureConfig matchConfig(String host, String path) {
        for (HostMatcher matcher: matchers) {
            if (matcher == null) continue;
            SignatureConfig config = matcher.findConfig(host, path);
            if (config != null) {
                return config;
            }
        }
        return null;
    }
}
