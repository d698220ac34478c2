/*
 * For URLs that carry uc_param_str and whose host is on a whitelist, optionally appends extra
 * two-character codes to that parameter and then returns the URL passed through UrlSigner.sign;
 * all other URLs come back unchanged. The whitelist, the extra codes and the URL prefixes that
 * allow the merge are read from CMSService config the first time they are needed. They are kept in
 * instance fields of the single shared instance, so later config changes are not seen.
 * appendExpandParams runs the whole path: host check with isHostMatching, prefix check, merge with
 * parseParamPairs, then signing.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

public class UcParamExpander {
    private static final class InstanceHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and class
         * initialisation creates INSTANCE exactly once.
         */
        private static final UcParamExpander INSTANCE = new UcParamExpander(null);

        static UcParamExpander get() {
            return INSTANCE;
        }
    }

    public static UcParamExpander getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Two-character codes parsed from the "auto_params" config. A blank config gives an empty set,
     * which turns off the merge.
     */
    private Set<String> autoParams;

    /**
     * Literal URL prefixes from the comma-separated "auto_param_url_prefix" config.
     */
    private Set<String> autoParamUrlPrefixes;

    /**
     * Host patterns from the semicolon-separated "ucparam_expand_white_list" config plus the
     * built-in entries, built once under the instance lock.
     */
    private Set<String> expandWhiteList;

    UcParamExpander(WebWindowConstants webWindowConstants) {
    }

    /**
     * Splits the string into consecutive two-character codes. "abcdef" gives {ab, cd, ef} and
     * repeated codes collapse; an odd length such as "abc" gives an empty set.
     */
    private Set<String> parseParamPairs(String paramStr) {
        Set<String> paramPairs = new HashSet<String>();

        if (!TextUtils.isEmpty(paramStr)) {
            final int length = paramStr.length();

            if (length % 2 == 0) {
                for (int i = 0; i < length / 2; i++) {
                    final int position = i * 2;

                    paramPairs.add(paramStr.substring(position, position + 2));
                }
            }
        }

        return paramPairs;
    }

    /**
     * The pattern loses every '*' and is lower-cased, then loses one leading dot. The host matches
     * when it equals what is left or ends with a dot plus it. So ".host01.example" matches
     * "host01.example" and "a.host01.example" but not "xhost01.example".
     */
    private static boolean isHostMatching(String host, String domainWildcard) {
        if (host == null || domainWildcard == null) {
            return false;
        }
        String domain = domainWildcard.replace("*", "").toLowerCase(Locale.ROOT);
        // A pattern made only of '*' matches any non-null host; an empty pattern matches none.
        if (domain.isEmpty()) {
            return domainWildcard.contains("*");
        }
        String bare = domain.startsWith(".") ? domain.substring(1) : domain;
        // A pattern of just "." (or "*.") leaves nothing to compare and matches no host.
        if (bare.isEmpty()) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals(bare) || lowerHost.endsWith("." + bare);
    }

    public String appendExpandParams(String originUrl) {
        if (StringUtils2.isEmpty(originUrl)) {
            return originUrl;
        }
        // Plain substring test: the text anywhere in the URL passes this gate, even in the path.
        if (originUrl.indexOf("uc_param_str") < 0) {
            // 如果url中没有uc_param_str参数，那么不进行URL Sign
            return originUrl;
        }

        boolean isAllowExpand = false;
        {
            if (TextUtils.isEmpty(originUrl)) {
                isAllowExpand = true;
            } else {
                // A null host makes isHostMatching reject every pattern, so the URL is returned
                // unsigned.
                String host = URLUtil.getHost(originUrl);
                Set<String> whiteList;

                // The lock lets only one thread build the set. The set is copied to a local, so
                // the match loop runs outside the lock.
                synchronized (UcParamExpander.this) {
                    if (expandWhiteList == null) {
                        String tmpListStr = CMSService.getInstance().getParamConfig(
                                "ucparam_expand_white_list", "");
                        expandWhiteList = new HashSet<String>();
                        if (!TextUtils.isEmpty(tmpListStr)) {
                            String[] listArray = tmpListStr.split(";");
                            if (listArray != null) {
                                Collections.addAll(expandWhiteList, listArray);
                            }
                        }
                        // The built-in entries are added after the configured ones. Because the
                        // set is a HashSet, a configured entry equal to a built-in one is kept
                        // only once.
                        expandWhiteList.add(".host01.example");
                        expandWhiteList.add(".host02.example");
                        expandWhiteList.add("host03.example");
                        expandWhiteList.add(".host04.example");
                        expandWhiteList.add(".host05.example");
                        expandWhiteList.add(".host06.example");
                        expandWhiteList.add(".host07.example");
                        expandWhiteList.add(".host08.example");
                        expandWhiteList.add(".host09.example");
                        expandWhiteList.add(".host10.example");
                        expandWhiteList.add(".host11.example");
                        expandWhiteList.add(".host12.example");
                        expandWhiteList.add(".host13.example");
                        expandWhiteList.add(".host14.example");
                        expandWhiteList.add(".host15.example");
                        expandWhiteList.add(".host16.example");
                        expandWhiteList.add(".host17.example");
                        expandWhiteList.add(".host18.example");
                        expandWhiteList.add(".host19.example");
                        expandWhiteList.add(".host20.example");
                        expandWhiteList.add(".host21.example");
                        expandWhiteList.add(".host22.example");
                        expandWhiteList.add(".host23.example");
                        expandWhiteList.add(".host24.example");
                        expandWhiteList.add(".host25.example");
                        expandWhiteList.add(".host26.example");
                        expandWhiteList.add(".host27.example");
                        expandWhiteList.add(".host28.example");
                        expandWhiteList.add(".host29.example");
                        expandWhiteList.add(".host30.example");
                        expandWhiteList.add(".host31.example");
                        expandWhiteList.add(".host32.example");
                        expandWhiteList.add(".host33.example");
                        expandWhiteList.add(".host34.example");
                        expandWhiteList.add(".host35.example");
                        expandWhiteList.add(".host36.example");
                        expandWhiteList.add(".host37.example");
                        expandWhiteList.add(".host38.example");
                        expandWhiteList.add(".host39.example");
                        expandWhiteList.add(".host40.example");
                        expandWhiteList.add(".host41.example");
                        expandWhiteList.add(".host42.example");
                        expandWhiteList.add(".host43.example");
                        expandWhiteList.add(".host44.example");
                        expandWhiteList.add(".host45.example");
                        expandWhiteList.add(".host46.example");
                        expandWhiteList.add(".host47.example");
                        expandWhiteList.add(".host48.example");
                        expandWhiteList.add(".host49.example");
                        expandWhiteList.add(".host50.example");
                        expandWhiteList.add(".host51.example");
                        expandWhiteList.add(".host52.example");
                        expandWhiteList.add(".host53.example");
                        expandWhiteList.add(".host54.example");
                        expandWhiteList.add(".host55.example");
                        expandWhiteList.add(".host56.example");
                        expandWhiteList.add(".host57.example");
                        expandWhiteList.add(".host58.example");
                        expandWhiteList.add(".host59.example");
                        expandWhiteList.add(".host60.example");
                        expandWhiteList.add(".host61.example");
                        expandWhiteList.add(".host62.example");
                        expandWhiteList.add(".host63.example");
                        expandWhiteList.add(".host64.example");
                        expandWhiteList.add(".host65.example");
                        expandWhiteList.add(".host66.example");
                        expandWhiteList.add(".host67.example");
                        expandWhiteList.add(".host68.example");
                        expandWhiteList.add(".host69.example");
                    }
                    whiteList = expandWhiteList;
                }

                // The first matching pattern is enough; HashSet order does not change the outcome.
                for (String domainWildcard : whiteList) {
                    if (isHostMatching(host, domainWildcard)) {
                        isAllowExpand = true;
                        break;
                    }
                }
            }
        }

        if (isAllowExpand) {
            // 扩展白名单.
            String url = originUrl;

            // A blank or odd-length config leaves this empty, which skips the merge below but
            // still signs the URL.
            if (this.autoParams == null) {
                String autoParamStr = CMSService.getInstance().getParamConfig("auto_params", "");
                this.autoParams = parseParamPairs(autoParamStr);
            }

            final Set<String> autoParams = this.autoParams;
            final boolean isMatchingUrlPrefix;

            {
                if (TextUtils.isEmpty(originUrl)) {
                    isMatchingUrlPrefix = false;
                } else {
                    // Each prefix is a case-sensitive startsWith test against the whole URL,
                    // scheme included. An empty entry, as from "a,,b", stays in the set and
                    // matches every URL.
                    if (this.autoParamUrlPrefixes == null) {
                        String autoParamUrlPrefixStr = CMSService.getInstance().getParamConfig(
                                "auto_param_url_prefix", "");
                        Set<String> prefixes = new HashSet<String>();
                        if (!TextUtils.isEmpty(autoParamUrlPrefixStr)) {
                            String[] listArray = autoParamUrlPrefixStr.split(",");
                            if (listArray != null) {
                                Collections.addAll(prefixes, listArray);
                            }
                        }
                        this.autoParamUrlPrefixes = prefixes;
                    }

                    boolean isMatching = false;
                    for (String prefix : this.autoParamUrlPrefixes) {
                        if (originUrl.startsWith(prefix)) {
                            isMatching = true;
                            break;
                        }
                    }
                    isMatchingUrlPrefix = isMatching;
                }
            }

            // Codes are merged only when the URL matches a prefix and at least one code is
            // configured.
            if (isMatchingUrlPrefix && autoParams != null && !autoParams.isEmpty()) {
                String uc_param_str = URLUtil.getParamValue(url, "uc_param_str");
                StringBuilder paramsBuilder = new StringBuilder(uc_param_str == null ? "" : uc_param_str);
                if (TextUtils.isEmpty(paramsBuilder.toString())) {
                    paramsBuilder = new StringBuilder();
                }
                // An odd-length existing value parses to an empty set, so every code is then
                // appended even if it is already there.
                Set<String> paramPairs = parseParamPairs(paramsBuilder.toString());
                // Appends each missing code. For example, existing "dnfr" with codes {fr, ve}
                // becomes "dnfrve". HashSet order decides the order of several appended codes.
                for (String autoParam : autoParams) {
                    if (!paramPairs.contains(autoParam)) {
                        paramsBuilder.append(autoParam);
                    }
                }
                // An existing parameter gets its value replaced; otherwise the parameter is added.
                if (URLUtil.containsParam(url, "uc_param_str")) {
                    url = URLUtil.replaceParam(url, "uc_param_str", paramsBuilder.toString());
                } else {
                    url = URLUtil.addParam(url, "uc_param_str", paramsBuilder.toString(), true);
                }
            }
            // Signing happens for every whitelisted URL, whether or not any codes were merged.
            return UrlSigner.sign(url, false, true);
        } else {
            return originUrl;
        }
    }
}
