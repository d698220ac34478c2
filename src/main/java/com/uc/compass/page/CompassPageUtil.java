/*
 * Resolves a url to a page description from the manifest registry. queryPageInfo scans a
 * manifest's page list, or the list of the manifest named by pagesRef, and returns the first entry
 * whose matcher or url prefix fits the url. createPageInfoByFuzzy and createPageInfoFromUrl both
 * fall back to parsing the url itself under the manifest's name when nothing matches.
 */
package com.uc.compass.page;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.model.CompassPageInfo;

import java.util.List;

public class CompassPageUtil {
    @NonNull
    public static CompassPageInfo createPageInfoByFuzzy(Manifest manifest, LoadUrlParams loadUrlParams) {
        String url = loadUrlParams.url;
        // A null manifest is looked up from the load params; if that lookup also yields null, the
        // query returns null and the url is parsed with no manifest name.
        if (manifest == null) {
            manifest = ManifestManager.getInstance().getManifest(loadUrlParams);
        }
        CompassPageInfo pageInfo = queryPageInfo(manifest, loadUrlParams);

        if (pageInfo == null) {
            pageInfo = CompassPageInfo.parseFrom(url, manifest != null ? manifest.name : null);
        }
        return pageInfo;
    }

    public static CompassPageInfo queryPageInfo(Manifest manifest, LoadUrlParams loadUrlParams) {
        if (loadUrlParams == null) {
            return null;
        }
        return queryPageInfo(manifest, loadUrlParams.url, null);
    }

    /**
     * Finds the PageInfo matching the url among the pages of the manifest,
     * or of the manifest named by its pagesRef.
     *
     * @param manifest the manifest to search
     * @param url      the url to match
     * @param type     the required page type
     * @return PageInfo or null
     */
    public static CompassPageInfo queryPageInfo(Manifest manifest, String url, CompassPageInfo.PageType type) {
        if (manifest == null || TextUtils.isEmpty(url)) {
            return null;
        }

        List<CompassPageInfo> pages = null;
        // When pagesRef is set, only the referenced manifest's pages are searched and this
        // manifest's own pages are ignored; an unknown reference means no match.
        if (!TextUtils.isEmpty(manifest.pagesRef)) {
            Manifest m = ManifestManager.getInstance().getManifest(manifest.pagesRef);
            if (m != null) {
                pages = m.getPages();
            }
        } else {
            pages = manifest.getPages();
        }

        if (pages == null || pages.isEmpty()) {
            return null;
        }

        // The first page in list order that fits wins. A page with a matcher is judged by it alone
        // and never falls back to the prefix test; without one, key "/home" matches the url
        // "/home/list" because the url starts with it.
        for (CompassPageInfo pageInfo : pages) {
            if (!pageInfo.checkType(type)) {
                continue;
            }

            if (pageInfo.mMatcher != null) {
                if (pageInfo.mMatcher.isMatch(url)) {
                    return pageInfo;
                }
            } else if (!TextUtils.isEmpty(pageInfo.mUrlKey) && url.startsWith(pageInfo.mUrlKey)) {
                return pageInfo;
            }
        }

        return null;
    }

    @Deprecated
    public static CompassPageInfo createPageInfoFromUrl(String url) {
        return createPageInfoFromUrl(new LoadUrlParams(url));
    }

    public static CompassPageInfo createPageInfoFromUrl(LoadUrlParams params) {
        Manifest manifest = ManifestManager.getInstance().getManifest(params);
        String url = params.url;

        List<CompassPageInfo> pages = manifest != null ? manifest.getPages() : null;
        if (pages != null) {
            for (CompassPageInfo pi : pages) {
                // Unlike queryPageInfo, this needs the url to equal the page's url key exactly,
                // and it ignores matchers and pagesRef.
                if (TextUtils.equals(url, pi.mUrlKey)) {
                    return pi;
                }
            }
        }

        return CompassPageInfo.parseFrom(url, manifest != null ? manifest.name : null);
    }

}
