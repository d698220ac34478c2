package com.uc.nezha.plugin.adblock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The parsed rules of one section of the rule text (see ADBlock). The flags tell the rule format
 * of the section: 1 = hide rules and 16 = sim-click rules ("FilterRule"), 17 = the sg list
 * (sim-click format), 256 = top / alert rules ("ElemHideFilter"), 257 and 4353 = request patterns
 * ("PatternFilter", 4096 marks the list format of rule version 2). exclude marks the white list.
 */
class FilterSet {
    private final int flags;
    private final boolean exclude;
    private final List<ADBlockFilter> filters = new ArrayList<>();
    /** Host-anchored request patterns (PatternFilter mode 1) by the registrable domain of their host. */
    private final Map<String, List<ADBlockFilter>> hostFilters = new HashMap<>();
    /** Every other rule, in the order of the rule text. */
    private final List<ADBlockFilter> otherFilters = new ArrayList<>();
    private final AtomicBoolean active = new AtomicBoolean(false);

    public FilterSet(int flags, boolean exclude) {
        this.flags = flags;
        this.exclude = exclude;
    }

    /** Whether rules are being added right now, so the set must not be matched against yet. */
    public boolean isActive() {
        return this.active.get();
    }

    /** Parses the rule lines in the format of this set; lines that give no rule are skipped. */
    public void addRules(@NonNull List<String> rules) {
        this.active.set(true);
        try {
            for (String rule : rules) {
                if (rule == null || rule.isEmpty()) {
                    continue;
                }
                ADBlockFilter filter = parseRule(rule);
                if (filter != null) {
                    add(filter);
                }
            }
        } finally {
            this.active.set(false);
        }
    }

    private ADBlockFilter parseRule(String rule) {
        if ((this.flags & 257) == 257) {
            return PatternFilter.parse(rule, this.exclude, (this.flags & 4096) != 0);
        } else if ((this.flags & 256) != 0) {
            return new ElemHideFilter(rule, 256);
        } else if ((this.flags & 16) != 0) {
            return new FilterRule(rule, 16);
        } else if ((this.flags & 1) != 0) {
            return new FilterRule(rule, 1);
        }
        return null;
    }

    private void add(ADBlockFilter filter) {
        this.filters.add(filter);
        if (filter instanceof PatternFilter && ((PatternFilter) filter).getMode() == 1 && !filter.domain.isEmpty()) {
            String key = FilterCache.getDomain(filter.domain);
            List<ADBlockFilter> list = this.hostFilters.get(key);
            if (list == null) {
                list = new ArrayList<>();
                this.hostFilters.put(key, list);
            }
            list.add(filter);
        } else {
            this.otherFilters.add(filter);
        }
    }

    /**
     * The patterns (selectors) of the rules that apply on the page of the given host or host +
     * path, in the order of the rule text.
     */
    @NonNull
    public List<String> getRules(String host) {
        if (host == null || this.filters.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> rules = new ArrayList<>();
        for (ADBlockFilter filter : this.filters) {
            if (!filter.domain.isEmpty() && filter.appliesTo(host)) {
                rules.add(filter.domain);
            }
        }
        return rules;
    }

    /** A set (same format) of the rules that are limited to pages including the given host. */
    @NonNull
    public FilterSet getDomainSet(String host) {
        FilterSet set = new FilterSet(this.flags, this.exclude);
        if (host == null || host.isEmpty()) {
            return set;
        }
        for (ADBlockFilter filter : this.filters) {
            if (filter.hasDomains() && filter.appliesTo(host)) {
                set.add(filter);
            }
        }
        return set;
    }

    /**
     * Puts the generic rules of this set and all rules of domainSet (see getDomainSet) into out,
     * by rule key; a domain rule replaces a generic one of the same key.
     */
    public void collectFilters(FilterSet domainSet, @NonNull Map<ADBlockFilter.FilterKey, ADBlockFilter> out) {
        for (ADBlockFilter filter : this.filters) {
            if (!filter.hasDomains()) {
                out.put(filter.getKey(), filter);
            }
        }
        if (domainSet != null) {
            for (ADBlockFilter filter : domainSet.filters) {
                out.put(filter.getKey(), filter);
            }
        }
    }

    /**
     * Matches a request against the set. url is the full request url, domain the registrable
     * domain of its host, type the request type bit, pageHost the host of the page. The matched
     * rule's key goes to ruleKey. Results: 1 = a rule for this page matched, 3 = a generic rule
     * matched, 0 = no match but rules for some pages could match this url (valid for this page
     * only), 2 = no match for any page.
     */
    public char match(String url, String domain, int type, String pageHost, boolean thirdParty,
            ADBlockFilter.FilterKey ruleKey) {
        if (url == null || this.filters.isEmpty()) {
            return 2;
        }
        boolean pageSpecific = false;
        List<ADBlockFilter> byHost = domain == null ? null : this.hostFilters.get(domain);
        if (byHost != null) {
            for (ADBlockFilter filter : byHost) {
                char result = matchOne(filter, url, type, pageHost, thirdParty, ruleKey);
                if (result != 2) {
                    if (result != 0) {
                        return result;
                    }
                    pageSpecific = true;
                }
            }
        }
        for (ADBlockFilter filter : this.otherFilters) {
            char result = matchOne(filter, url, type, pageHost, thirdParty, ruleKey);
            if (result != 2) {
                if (result != 0) {
                    return result;
                }
                pageSpecific = true;
            }
        }
        return pageSpecific ? (char) 0 : (char) 2;
    }

    /** 1 or 3 on a match (page rule or generic rule), 0 for a page rule of another page, else 2. */
    private static char matchOne(ADBlockFilter filter, String url, int type, String pageHost,
            boolean thirdParty, ADBlockFilter.FilterKey ruleKey) {
        boolean pageRule = filter.hasDomains();
        if (pageRule && !filter.appliesTo(pageHost)) {
            return 0;
        }
        if (filter.matches(url, pageHost, type, thirdParty)) {
            ruleKey.bind(filter.getKey());
            return pageRule ? (char) 1 : (char) 3;
        }
        return pageRule ? (char) 0 : (char) 2;
    }
}
