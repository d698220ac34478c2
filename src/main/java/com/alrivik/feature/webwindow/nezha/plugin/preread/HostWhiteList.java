/*
 * Holds lowercase host names parsed from a setting string and tells whether a URL's host equals
 * one of them or is a subdomain of one. updateHosts builds a new list and swaps it into the
 * volatile field in a single assignment. containsHost therefore sees either the old list or the
 * new one in full, never a half-filled list.
 */
package com.alrivik.feature.webwindow.nezha.plugin.preread;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

class HostWhiteList {
    private volatile List<String> hosts = new CopyOnWriteArrayList<>();

    /**
     * Checks for an exact match first, then does a suffix scan. Returns false for an empty URL, an
     * empty list, or a URL without a host.
     */
    public boolean containsHost(final String url) {
        if (TextUtils.isEmpty(url) || hosts.isEmpty()) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        final String rawHost = uri.getHost();
        final String host = rawHost == null ? null : rawHost.toLowerCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (hosts.contains(host)) {
            return true;
        }

        // A domain matches only at a dot boundary. For domain example.com and host
        // news.example.com, the index is 5, 5 + 11 equals the length 16, and the char at 4 is '.',
        // so the result is true. For badexample.com the index is 3 with 'd' before it, so the
        // result is false.
        for (final String domain : hosts) {
            int index = host.lastIndexOf(domain);
            if (index > 0 && (index + domain.length()) == host.length()
                    && host.charAt(index - 1) == '.') {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects entries of the form domain|value joined by ^^. Only the domain is kept, and an empty
     * or null string clears the list.
     */
    public void updateHosts(final String hostSet) {
        final List<String> newHosts = new CopyOnWriteArrayList<>();
        if (TextUtils.isEmpty(hostSet)) {
            hosts = newHosts;
            return;
        }
        // Input is lowercased here. Lookups lowercase Uri's host as well.
        final String[] hostArray = hostSet.toLowerCase(Locale.ENGLISH).split("\\^\\^");
        for (String hostLine : hostArray) {
            // An entry must have exactly two nonempty parts. "a.com|1^^b.org|x|y^^c.net|" keeps
            // only a.com: b.org splits into three parts, and c.net| drops its trailing empty part
            // and is left with one.
            String[] hostPair = hostLine.trim().split("\\|");
            if (hostPair.length != 2) {
                continue;
            }
            String domain = hostPair[0].trim();
            String value = hostPair[1].trim();
            if (domain.isEmpty() || value.isEmpty()) {
                continue;
            }
            newHosts.add(domain);
        }
        hosts = newHosts;
    }
}
