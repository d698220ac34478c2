package com.uc.nezha.plugin.adblock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base of the parsed ad-block rules: FilterRule (hide and sim-click selectors), PatternFilter
 * (request blocking) and ElemHideFilter (top / alert rules). A rule has a type, the domains it is
 * limited to (empty for a generic rule), its options and its pattern text.
 */
class ADBlockFilter {
    /** 3 = white-list pattern, 4 = black-list pattern, 5 = element hide / alert rule. */
    protected int type;
    /** For FilterRule: 0 = "options##pattern" (hide rule), 1 = "options$$pattern$number" (sim-click rule). */
    protected int filterType;
    @NonNull
    protected FilterOptions options = new FilterOptions();
    /** Pages the rule is limited to; a "~" entry excludes that domain. Empty for a generic rule. */
    @NonNull
    protected List<String> domains = Collections.emptyList();
    /**
     * The pattern text of the rule: a CSS selector, the literal part of a URL pattern, or for a
     * top / alert rule the domain of the main page it applies to ("*" for every page).
     */
    @NonNull
    protected String domain = "";

    protected ADBlockFilter() {
    }

    public void setPattern(String pattern) {
        this.domain = pattern == null ? "" : pattern;
    }

    /** The rule id of the rule if it has one, else its pattern. */
    public String getRuleText() {
        return this.domain;
    }

    /**
     * Whether the request url is matched by the rule. The base rule matches by its pattern as
     * plain text; PatternFilter matches by its regex, request type and party flags.
     */
    public boolean matches(String url, String pageDomain, int type, boolean thirdParty) {
        return url != null && !this.domain.isEmpty() && url.contains(this.domain);
    }

    /** The key the rule is counted and reported under: the hash of its rule text and its type. */
    @NonNull
    public FilterKey getKey() {
        String text = getRuleText();
        if (text == null || text.isEmpty()) {
            text = this.domain;
        }
        return new FilterKey(Hasher.hash(text + String.valueOf(this.type)));
    }

    /** Whether the rule is limited to some pages (by its domain list or its options). */
    public boolean hasDomains() {
        return !this.domains.isEmpty() || this.options.hasDomains();
    }

    /**
     * Whether the rule applies on the page of the given host (or host + path). A generic rule
     * applies everywhere.
     */
    public boolean appliesTo(String host) {
        return matchesDomains(this.domains, host) && this.options.appliesTo(host);
    }

    /**
     * Parses the option part of a rule: a list of domains separated by separator, an entry
     * starting with "~" excludes that domain.
     */
    @NonNull
    protected static FilterOptions parseOptions(String text, String separator) {
        FilterOptions options = new FilterOptions();
        for (String item : StringUtils2.splitByChars(text == null ? "" : text, separator)) {
            if (item.isEmpty()) {
                continue;
            }
            item = item.toLowerCase(Locale.ENGLISH);
            if (item.startsWith("~")) {
                if (item.length() > 1) {
                    options.excludeDomains.add(item.substring(1));
                }
            } else {
                options.includeDomains.add(item);
            }
        }
        return options;
    }

    /** Splits a domain list by the separator regex; empty entries are dropped, entries lowercased. */
    @NonNull
    protected static List<String> splitList(String text, String separatorRegex) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        for (String item : StringUtils2.splitRegex(text, separatorRegex)) {
            if (!item.isEmpty()) {
                list.add(item.toLowerCase(Locale.ENGLISH));
            }
        }
        return list;
    }

    /**
     * An empty list matches every host. Otherwise the host (or host + path) must fall under one
     * listed domain and under none of the "~" ones.
     */
    static boolean matchesDomains(List<String> domains, String host) {
        if (domains == null || domains.isEmpty()) {
            return true;
        }
        boolean hasInclude = false;
        boolean included = false;
        for (String d : domains) {
            if (d.startsWith("~")) {
                if (matchesDomain(host, d.substring(1))) {
                    return false;
                }
            } else {
                hasInclude = true;
                if (!included && matchesDomain(host, d)) {
                    included = true;
                }
            }
        }
        return !hasInclude || included;
    }

    /**
     * "*" matches every host; "example.com" matches "example.com", "a.example.com" and
     * "example.com/any/path"; an entry with a path matches inputs starting with it.
     */
    static boolean matchesDomain(String input, String domain) {
        if (input == null || domain == null || domain.isEmpty()) {
            return false;
        }
        if ("*".equals(domain)) {
            return true;
        }
        input = input.toLowerCase(Locale.ENGLISH);
        int slash = input.indexOf('/');
        String host = slash == -1 ? input : input.substring(0, slash);
        if (domain.indexOf('/') != -1) {
            return input.startsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** The domains a rule's option part limits it to. */
    static class FilterOptions {
        final List<String> includeDomains = new ArrayList<>();
        final List<String> excludeDomains = new ArrayList<>();

        boolean hasDomains() {
            return !includeDomains.isEmpty() || !excludeDomains.isEmpty();
        }

        boolean appliesTo(String host) {
            for (String d : excludeDomains) {
                if (matchesDomain(host, d)) {
                    return false;
                }
            }
            if (includeDomains.isEmpty()) {
                return true;
            }
            for (String d : includeDomains) {
                if (matchesDomain(host, d)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The id a rule is counted under (see WebADStatistics). 0 means "no rule"; Hasher never gives
     * 0, so every rule key is valid.
     */
    static class FilterKey {
        private long value;

        public FilterKey(long value) {
            this.value = value;
        }

        /** Takes over the id of the given key (a cached or matched rule). */
        public void bind(FilterKey other) {
            this.value = other == null ? 0 : other.value;
        }

        public boolean isValid() {
            return this.value != 0;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FilterKey && ((FilterKey) o).value == this.value;
        }

        @Override
        public int hashCode() {
            return (int) (this.value ^ (this.value >>> 32));
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }
}
