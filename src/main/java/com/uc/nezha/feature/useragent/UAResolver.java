/*
 * Picks a user-agent string for a URL from host rules loaded by parseConfig. Each rule puts its
 * host key into ucKeys and stores its UA in the shared UATypeStringMap under "uc_" plus that key.
 * resolve finds the first rule contained in the URL's host and reads that UA back, and
 * isHostNotExcluded checks the excluded list. Because the map is shared with UserAgentController,
 * each UA stored here also reaches that controller's observer callback.
 */
package com.uc.nezha.feature.useragent;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

public class UAResolver implements UAStrategy {
    private Vector<String> blockedHosts;
    private Vector<String> blockedKeys;
    private Vector<String> fallbackHosts;
    private UATypeStringMap uaMap;
    private Vector<String> ucKeys;
    private Vector<String> excludedHosts;

    public UAResolver(UATypeStringMap mapRef) {
        this.blockedKeys = new Vector();
        this.blockedHosts = new Vector();
        this.excludedHosts = new Vector();
        this.ucKeys = new Vector();
        this.fallbackHosts = new Vector();
        this.uaMap = mapRef;
    }

    /**
     * Returns the first entry that occurs anywhere in the URL's host as a substring, not a suffix:
     * entry "shop" matches host "m.myshop.example". The input must parse as a java.net.URL with a
     * scheme; a bare host throws MalformedURLException and gives null, as do an empty list and an
     * empty host.
     */
    private String matchHostEntry(String urlOrHost, Vector<String> entryList) {
        if (TextUtils.isEmpty(urlOrHost)) {
            return urlOrHost;
        } else if (entryList != null && !entryList.isEmpty()) {
            String host = null;
            if (!TextUtils.isEmpty(urlOrHost)) {
                try {
                    host = (new URL(urlOrHost)).getHost();
                } catch (MalformedURLException e) {
                    host = null;
                }
            }

            if (TextUtils.isEmpty(host)) {
                return null;
            } else {
                Iterator for_each = entryList.iterator();

                String item;
                do {
                    if (!for_each.hasNext()) {
                        return null;
                    }

                    item = (String)for_each.next();
                } while(host.indexOf(item) < 0);

                return item;
            }
        } else {
            return null;
        }
    }

    /**
     * Keyed rules take priority over fallbackHosts; the map lowercases keys on both put and get.
     * Gives "" when nothing matches, and null when a matched key has no stored UA.
     */
    @Override
    public String resolve(String url) {
        String ua = "";
        String matchedHost = this.matchHostEntry(url, this.ucKeys);
        if (!TextUtils.isEmpty(matchedHost)) {
            String key = "uc_" + matchedHost;
            ua = this.uaMap.get(key);
        } else {
            String fallbackHost = this.matchHostEntry(url, this.fallbackHosts);
            if (!TextUtils.isEmpty(fallbackHost)) {
                ua = this.uaMap.get(fallbackHost);
            }
        }

        return ua;
    }

    /**
     * The fallback argument plays no part; only the referer's host decides.
     */
    @Override
    public String resolveWithReferer(String referer, String fallback) {
        return this.resolve(referer);
    }

    /**
     * Records are separated by "^^" and fields by "||"; only records with exactly six fields
     * count. Example: "shop||UA||0||1||0||x" stores "uc_shop" as UA and adds shop to ucKeys,
     * blockedKeys and excludedHosts.
     */
    public void parseConfig(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            // A non-empty config replaces these four lists, but not fallbackHosts, and earlier
            // "uc_" map entries stay; resolve no longer reaches them once their key leaves ucKeys.
            this.blockedKeys.clear();
            this.blockedHosts.clear();
            this.excludedHosts.clear();
            this.ucKeys.clear();
            String[] segments = StringSplitter.split(jsonStr,"^^");
            String[] for_each = segments;
            int for_len = segments.length;

            for (int for_i = 0; for_i < for_len; for_i++) {
                String ua = for_each[for_i];
                if (!TextUtils.isEmpty(ua)) {
                    segments = StringSplitter.split(ua,"||");
                    if (6 == segments.length) {
                        String hostOrKey = segments[0];
                        ua = segments[1];
                        String block1 = segments[2];
                        String block2 = segments[3];
                        String block3 = segments[4];
                        // A record with an empty UA still feeds the block lists; a host repeated
                        // in a later record is added to ucKeys again, and the later UA overwrites
                        // the map entry.
                        if (!TextUtils.isEmpty(hostOrKey)) {
                            if (!TextUtils.isEmpty(ua)) {
                                this.ucKeys.add(hostOrKey);
                                String s1 = "uc_" + hostOrKey;
                                this.uaMap.put(s1, ua);
                            }

                            if ("0".equals(block1)) {
                                this.blockedKeys.add(hostOrKey);
                            }

                            if ("0".equals(block2)) {
                                this.blockedHosts.add(hostOrKey);
                            }

                            if ("0".equals(block3)) {
                                this.excludedHosts.add(hostOrKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True unless an excluded entry occurs in the URL's host, so empty or unparsable URLs also
     * give true.
     */
    public boolean isHostNotExcluded(String url) {
        return TextUtils.isEmpty(this.matchHostEntry(url, this.excludedHosts));
    }
}
