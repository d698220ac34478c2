/*
 * Maps URLs to bundle names and back through matching rules that callers add or remove per URL,
 * and reports whether an app URL or a bundle is enabled or disabled.
 */
package com.uc.compass.export.module;

import java.util.List;
import java.util.Map;

/**
 * 提供根据 URL 匹配对应的BundleName和所有该BundleName对应的URL
 */
public interface IMatchingService {
    boolean isAppEnabled(String url);

    boolean isEnabled(String bundleName);
    String getBundleNameByUrl(String url);
    List<String> getBundleMatchUrls(String downloadBundleUrl);
    void addMatchingRules(String url, String bundleName, Map<String, String> rules);
    void removeMatchingRules(String url);

    boolean isDisabledAppUrl(String url);
}
