/*
 * Decides which bundle a page URL belongs to by matching it against URL rules taken from
 * manifests. Two lists are kept: appMatches from a manifest's app URL matchers, and bundleMatches
 * built from its matchUrls in prefix mode. onAddManifest fills both, and onRemoveManifest drops
 * every rule carrying the manifest's name. Lookups walk the lists in insertion order and return
 * the first matching rule's name. Both lists are CopyOnWriteArrayList, so lookups can run while
 * manifests are added or removed.
 */
package com.uc.compass.manifest;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrlMatchManager implements IManifestLifecycle {
    public static class Holder {
        static UrlMatchManager instance = new UrlMatchManager();
    }

    /**
     * Rules from Manifest.getAppUrlMatchers; getBundleNameByUrl checks them only after
     * bundleMatches.
     */
    private final CopyOnWriteArrayList<UrlMatch> appMatches = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UrlMatch> bundleMatches = new CopyOnWriteArrayList<>();

    /**
     * Collects settings and produces UrlMatch rules: build uses the single url, buildList uses the
     * urls list, and both skip empty URLs.
     */
    public static class UrlMatcherBuilder {
        String url;
        List<String> urls;
        String name;
        String matchMode;

        public UrlMatch build() {
            UrlMatch urlMatch = null;
            if (!TextUtils.isEmpty(url)) {
                urlMatch = new UrlMatch(url, matchMode, name);
            }
            return urlMatch;
        }

        /**
         * Returns null rather than an empty list when no urls were set; a list holding only empty
         * strings gives an empty list.
         */
        public List<UrlMatch> buildList() {
            ArrayList<UrlMatch> arrayList = null;
            if (urls != null) {
                arrayList = new ArrayList<>();
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        arrayList.add(new UrlMatch(url, matchMode, name));
                    }
                }
            }
            return arrayList;
        }

        public UrlMatcherBuilder match(String str) {
            matchMode = str;
            return this;
        }

        public UrlMatcherBuilder name(String str) {
            name = str;
            return this;
        }

        public UrlMatcherBuilder url(String str) {
            url = str;
            return this;
        }

        public UrlMatcherBuilder urls(List<String> list) {
            urls = list;
            return this;
        }
    }

    interface IUrlMatch {
        boolean match(String pageUrl);
    }

    /**
     * One rule tied to a bundle name. Only the exact mode "prefix" selects prefix matching; any
     * other mode, null included, means an exact comparison of scheme, host and path.
     */
    public static class UrlMatch implements IUrlMatch {
        public String url;
        public String name;
        private final boolean prefixMatch;

        UrlMatch(String url, String matchMode, String name) {
            this.url = url;
            this.prefixMatch = "prefix".equals(matchMode);
            this.name = name;
        }

        @Override
        public boolean match(String url) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(this.url)) {
                if (prefixMatch) {
                    return url.startsWith(this.url);
                }
                // Exact mode compares only the scheme, host and path of the rule with those of the
                // page URL after CommonUtil.getPathUrl; the rule's port, query and fragment are
                // not compared.
                Uri uri = Uri.parse(this.url);
                Uri parse = Uri.parse(CommonUtil.getPathUrl(url));
                if (TextUtils.equals(uri.getScheme(), parse.getScheme()) && TextUtils.equals(uri.getHost(), parse.getHost())) {
                    String path = uri.getPath();
                    String path2 = parse.getPath();
                    return TextUtils.equals(path, path2) || ("".equals(path) && "/".equals(path2)) || ("/".equals(path) && "".equals(path2));
                }
                return false;
            }
            return false;
        }

        @Override
        @NonNull
        public String toString() {
            return "url=" + this.url + ", name=" + this.name + ", isPrefixMatch=" + this.prefixMatch;
        }
    }

    public static UrlMatchManager instance() {
        return Holder.instance;
    }

    /**
     * Adds the URL of each rule owned by manifestName to the set, which removes duplicates across
     * both lists.
     */
    private void collectUrls(@NonNull List<UrlMatch> list, @NonNull String manifestName, @NonNull HashSet<String> hashSet) {
        for (UrlMatch urlMatch : list) {
            if (manifestName.equals(urlMatch.name) && !TextUtils.isEmpty(urlMatch.url)) {
                hashSet.add(urlMatch.url);
            }
        }
    }

    public void addAppUrls(List<UrlMatch> list) {
        Objects.toString(list);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                UrlMatch urlMatch = list.get(i);
                if (urlMatch != null) {
                    appMatches.add(urlMatch);
                }
            }
        }
    }

    /**
     * Turns plain manifest match URLs into prefix rules owned by name and appends them to
     * bundleMatches.
     */
    public void addMatchUrls(List<String> list, String name) {
        if (list != null && !list.isEmpty()) {
            List<UrlMatch> list2 = new UrlMatcherBuilder().urls(list).match("prefix").name(name).buildList();
            if (list2 != null && !list2.isEmpty()) {
                addUrls(list2);
            }
        }
    }

    public void addUrls(List<UrlMatch> list) {
        Objects.toString(list);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                UrlMatch urlMatch = list.get(i);
                if (urlMatch != null) {
                    bundleMatches.add(urlMatch);
                }
            }
        }
    }

    /**
     * Gathers the distinct rule URLs for a bundle from both lists; the returned order is the
     * HashSet's, not insertion order.
     */
    public List<String> getBundleMatchUrls(String name) {
        if (!TextUtils.isEmpty(name)) {
            HashSet<String> hashSet = new HashSet<>();
            collectUrls(bundleMatches, name, hashSet);
            collectUrls(appMatches, name, hashSet);
            hashSet.toString();
            return new ArrayList<>(hashSet);
        }
        return null;
    }

    /**
     * bundleMatches take precedence over appMatches; within a list, the first-added matching rule
     * decides when rules from several bundles overlap.
     */
    public String getBundleNameByUrl(String pageUrl) {
        for (UrlMatch urlMatch : bundleMatches) {
            if (urlMatch.match(pageUrl)) {
                return urlMatch.name;
            }
        }
        for (UrlMatch urlMatch : appMatches) {
            if (urlMatch.match(pageUrl)) {
                return urlMatch.name;
            }
        }
        return null;
    }

    public String getBundleNameFromAppUrls(String pageUrl) {
        for (UrlMatch urlMatch : appMatches) {
            if (urlMatch.match(pageUrl)) {
                return urlMatch.name;
            }
        }
        return null;
    }

    public String getBundleNameFromMatchUrls(String pageUrl) {
        for (UrlMatch urlMatch : bundleMatches) {
            if (urlMatch.match(pageUrl)) {
                return urlMatch.name;
            }
        }
        return null;
    }

    public boolean isAppEnabled(String pageUrl) {
        for (UrlMatch urlMatch : appMatches) {
            if (urlMatch.match(pageUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only URLs that HttpUtil.isHttpScheme accepts are checked against the cps_app_blacklist
     * setting; no other URL is reported as disabled.
     */
    public boolean isDisabledAppUrl(String pageUrl) {
        if (HttpUtil.isHttpScheme(pageUrl)) {
            return Settings.getInstance().isMatched("cps_app_blacklist", CommonUtil.getPathUrl(pageUrl));
        }
        return false;
    }

    /**
     * Unlike isAppEnabled, this checks only bundleMatches, and only for URLs that
     * HttpUtil.isHttpScheme accepts.
     */
    public boolean isEnabled(String pageUrl) {
        if (HttpUtil.isHttpScheme(pageUrl)) {
            for (UrlMatch urlMatch : bundleMatches) {
                if (urlMatch.match(pageUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty matcher or URL list adds nothing, since both add methods skip it.
     */
    @Override
    public void onAddManifest(Manifest manifest) {
        Objects.toString(manifest.appUrls);
        addAppUrls(manifest.getAppUrlMatchers());
        addMatchUrls(manifest.matchUrls, manifest.name);
    }

    @Override
    public void onRemoveManifest(Manifest manifest) {
        Objects.toString(manifest.appUrls);
        String bundleName = manifest.name;
        // A manifest without a name removes no rules. Removing inside the for-each loops works
        // because CopyOnWriteArrayList iterators walk a snapshot, so the loop neither throws nor
        // skips elements.
        if (!TextUtils.isEmpty(bundleName)) {
            for (UrlMatch urlMatch : appMatches) {
                if (bundleName.equals(urlMatch.name)) {
                    appMatches.remove(urlMatch);
                }
            }
            for (UrlMatch urlMatch2 : bundleMatches) {
                if (bundleName.equals(urlMatch2.name)) {
                    bundleMatches.remove(urlMatch2);
                }
            }
        }
    }
}
