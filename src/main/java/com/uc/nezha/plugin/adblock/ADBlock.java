/*
 * Ad-blocking engine base. loadRules reads a rule text from the setting named by settingKey and
 * parses its '!key:value' header lines. When the checksum differs from the last load, it rebuilds
 * six FilterSets, one for each tagged section. getHideRules and getSimClickRules build CSS from
 * sets 0 and 1, shouldBlock runs the FilterCache fed with the white and black sets 3 and 4, and
 * checkTopMatch uses set 5. getHideRules, hasFilters and shouldBlock give empty or negative
 * answers while ready is false, which is the case during a rebuild. Matches are recorded in
 * WebADStatistics, and reportStatistics samples them into listener reports and then resets them.
 * Subclasses supply isTraceEnabled and may override getSourceTag.
 */
package com.uc.nezha.plugin.adblock;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.nezha.base.settings.SettingProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class ADBlock {

    /**
     * Section tags in file order; a tag line may carry '!' followed by the number of rule lines
     * under it, and a tag's index here is the index of its filterSets entry.
     */
    private static final String[] sectionTags = {
            "<<<<<cssList>>>>>",
            "<<<<<jsList>>>>>",
            "<<<<<sgList>>>>>",
            "<<<<<whiteList>>>>>",
            "<<<<<blackList>>>>>",
            "<<<<<alertList>>>>>"
    };
    /**
     * Only headerKeys[0] is used, to find where the rule text starts; the header parser matches
     * its keys as literals.
     */
    private static final String[] headerKeys = {
            "checksum",
            "timestamp",
            "version",
            "expires"
    };
    // One filter set per rule section, indexed in the order of sectionTags
    private FilterSet[] filterSets;

    /**
     * Name of the setting whose value holds the full rule text; when it is null, loadRules loads
     * nothing.
     */
    private String settingKey;
    @Nullable
    private FilterCache matcher;
    /**
     * False while a rebuild is in progress.
     */
    private AtomicBoolean ready;
    protected ADBlockManager manager;
    /**
     * Guards loadRules so that only one load runs at a time; every return path of loadRules clears
     * it.
     */
    private AtomicBoolean updating;
    private boolean enabled;
    /**
     * Despite its name, this holds the header values from the most recent parse, and newHeader
     * receives the values oldHeader held before that parse.
     */
    private RuleHeader oldHeader;
    private RuleHeader newHeader;
    /**
     * Index in lines of the first section tag, or lines.size() when no tag is found.
     */
    private int sectionStart;
    /**
     * Reused buffer holding the split rule text; cleared when a full load completes.
     */
    private List<String> lines;
    /**
     * Both flags are read from settings at the end of each completed load; they add trace markers
     * to hide rules and enable the top and per-rule reports.
     */
    private boolean topEnabled;
    private boolean ruleEnabled;

    public ADBlock(String settingKey, ADBlockManager manager) {
        this.manager = manager;
        this.filterSets = new FilterSet[6];
        this.settingKey = settingKey;
        this.ready = new AtomicBoolean(false);
        this.updating = new AtomicBoolean(false);
        oldHeader = new RuleHeader();
        newHeader = new RuleHeader();
        lines = new ArrayList<>();
    }

    /**
     * Sends up to three kinds of report for one page, then resets the statistics even when nothing
     * was sent, so counts are never reported twice. Sample rates are percentages: with a rate of
     * 30, nextInt(100) yields 0 to 99, so about 30 in 100 calls report. A missing or unparseable
     * rate becomes 0 and never reports.
     */
    public void reportStatistics(@NonNull String url, WebADStatistics statistics,
            @NonNull AdBlockListener listener) {
        String srcRule;
        String mainHost = Uri.parse(url).getHost();
        if (0 != statistics.getTotal()){
            int sampleRate = StringUtils2.parseIntOr(SettingProvider.getSetting(
                    "u3pb_adb_matched_sample_rate"), 0);
            int rand = new Random().nextInt(100);
            if (rand < sampleRate) {
                srcRule = statistics.describeRules(getSourceTag());
                HashMap<String, String> stringParams = new HashMap<>();
                stringParams.put("_h", mainHost);
                stringParams.put("_u", url);
                stringParams.put("_a", String.valueOf(statistics.getTotal()));
                stringParams.put("_b", String.valueOf(statistics.getBlockUrlCount()));
                stringParams.put("_c", String.valueOf(statistics.getThirdPartyCount()));
                stringParams.put("_l", srcRule);
                HashMap<String, Long> longParams = new HashMap<>();
                longParams.put("_pv", 1L);
                listener.report(new AdBlockListener.ResultInfo("u3pb_adb_matched", stringParams,
                        longParams));
            }
        }
        // Top reports need the top flag, a page host on the 'resadstattopblacklist' list and at
        // least one match; the event name depends on the source tag, and the base tag 'ad_base'
        // sends none.
        if (topEnabled && FilterMatcher.matches("resadstattopblacklist", mainHost) &&
                0 != statistics.getTotal()) {

            srcRule = statistics.describeRules(getSourceTag());
            if ("ad_www".equals(getSourceTag())) {
                HashMap<String, String> stringParams = new HashMap<>();
                stringParams.put("_h", mainHost);
                stringParams.put("_u", url);
                stringParams.put("_l", srcRule);
                HashMap<String, Long> longParams = new HashMap<>();
                longParams.put("_a", (long)statistics.getTotal());
                listener.report(new AdBlockListener.ResultInfo("u3pb_adb_top", stringParams,
                        longParams));
            } else if ("ad_wap".equals(getSourceTag())) {
                HashMap<String, String> stringParams = new HashMap<>();
                stringParams.put("_h", mainHost);
                stringParams.put("_u", url);
                stringParams.put("_l", srcRule);
                HashMap<String, Long> longParams = new HashMap<>();
                longParams.put("_a", (long)statistics.getTotal());
                listener.report(new AdBlockListener.ResultInfo("u3pb_adbapp_top", stringParams,
                        longParams));
            }
        }

        if (ruleEnabled && 0 != statistics.getTotal()) {
            Map<ADBlockFilter.FilterKey, WebADStatistics.StatEntry> sourceRules =
                    statistics.getRuleMap(getSourceTag());
            if ("ad_www".equals(getSourceTag())) {
                int sampleRate = StringUtils2.parseIntOr(SettingProvider.getSetting("u3pb_adb_rule_sample_rate"), 0);
                int rand = new Random().nextInt(100);
                // One draw covers the whole page, so either every recorded rule of the page is
                // reported, one report each, or none is.
                if (rand < sampleRate) {
                    for (Map.Entry<ADBlockFilter.FilterKey, WebADStatistics.StatEntry> entry:
                            sourceRules.entrySet()) {
                        HashMap<String, String> stringParams = new HashMap<>();
                        stringParams.put("_r", entry.getKey().toString());
                        stringParams.put("_y", String.valueOf(entry.getValue().first));
                        stringParams.put("_h", mainHost);
                        stringParams.put("_u", url);
                        HashMap<String, Long> longParams = new HashMap<>();
                        longParams.put("_t", (long)entry.getValue().second.get());
                        listener.report(new AdBlockListener.ResultInfo("u3pb_adb_rules", stringParams,
                                longParams));
                    }
                }
            } else if ("ad_wap".equals(getSourceTag())) {
                int sampleRate = StringUtils2.parseIntOr(SettingProvider.getSetting("u3pb_adbapp_rule_sample_rate"), 0);
                int rand = new Random().nextInt(100);
                if (rand < sampleRate) {
                    for (Map.Entry<ADBlockFilter.FilterKey, WebADStatistics.StatEntry> entry:
                            sourceRules.entrySet()) {
                        HashMap<String, String> stringParams = new HashMap<>();
                        stringParams.put("_r", entry.getKey().toString());
                        stringParams.put("_y", String.valueOf(entry.getValue().first));
                        stringParams.put("_h", mainHost);
                        stringParams.put("_u", url);
                        HashMap<String, Long> longParams = new HashMap<>();
                        longParams.put("_t", (long)entry.getValue().second.get());
                        listener.report(new AdBlockListener.ResultInfo("u3pb_adbapp_rules", stringParams,
                                longParams));
                    }
                }
            }
        }
        statistics.reset();
    }

    public boolean isReady() {
        return ready.get();
    }

    @NonNull
    public List<String> getHideRules(@NonNull String main) {
        String mainHost = Uri.parse(main).getHost();
        FilterSet hideSet = filterSets[0];
        // A URL without a host returns nothing, as does any call during a rebuild.
        if (!ready.get() || null == hideSet || null == mainHost || mainHost.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> li = hideSet.getRules(mainHost);
        if (li.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> hideRules = new ArrayList<>();
        Iterator<String> it = li.iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (!s.isEmpty()) {
                if (isTraceEnabled()) {
                    hideRules.add(s.concat(" {-uc-trace:trace-adblock;} "));
                } else if (topEnabled || ruleEnabled) {
                    hideRules.add(s.concat(" {display:none !important; -uc-trace:trace-adblock;} "));
                } else {
                    hideRules.add(s.concat(" {display:none !important;} "));
                }
            }
        }
        return hideRules;
    }

    public boolean hasFilters() {
        if (ready.get() && matcher != null) {
            // Only sets 0 and 1 are checked here; shouldBlock checks sets 3 and 4 itself.
            for (int i = 0; i < 2; ++i) {
                if (filterSets[i] == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public String getSimClickRules(@NonNull String main, boolean isBlackRule) {
        Uri uri = Uri.parse(main);
        String domain = uri.getHost();
        String path = uri.getPath();
        String input = domain + path;
        if (!input.isEmpty() && input.endsWith("/")) {
            input = input.substring(0, input.length() - 1);
        }
        List<String> li = filterSets[1].getRules(input);
        if (li.isEmpty()) {
            return "";
        }
        StringBuilder hideRules = new StringBuilder();
        for (int i = 0; i < li.size() - 1; ++i) {
            String s = li.get(i);
            if (!s.isEmpty()) {
                hideRules.append(s);
                if (isBlackRule) {
                    hideRules.append(",");
                } else if (topEnabled || ruleEnabled) {
                    hideRules.append(" {-uc-adblock:sim-click !important;} ");
                } else {
                    hideRules.append(",");
                }
            }
        }
        hideRules.append(li.get(li.size() - 1));
        if (!isBlackRule) {
            hideRules.append(" {-uc-adblock:sim-click !important;} ");
        }
        return hideRules.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void checkTopMatch(@NonNull String main, @NonNull String ref,
            AtomicInteger extraInfo, AtomicBoolean isContinue,
            @NonNull WebADStatistics statistics) {
        // Both outputs are reset first, so an early return leaves 0 and false.
        extraInfo.set(0);
        isContinue.set(false);
        if (ref.isEmpty()) {
            return;
        }
        String referHost = Uri.parse(ref).getHost();
        String domain;
        // filterSets[5] is null before the first successful load, and then nothing matches.
        FilterSet pluginFilter = filterSets[5];
        if (null == pluginFilter) {
            return;
        }
        // The referrer host selects entries from the alert set 5; the options of its
        // element-hiding filters are kept per domain, and a later filter for the same domain
        // replaces an earlier one.
        FilterSet domainSet = pluginFilter.getDomainSet(referHost);
        Map<ADBlockFilter.FilterKey, ADBlockFilter> filterMap = new HashMap<>();
        pluginFilter.collectFilters(domainSet, filterMap);
        Map<String, Integer> topDomainMap = new HashMap<>();
        for (Map.Entry<ADBlockFilter.FilterKey, ADBlockFilter> entry: filterMap.entrySet()) {
            ADBlockFilter abf = entry.getValue();
            if (abf != null && abf instanceof ElemHideFilter) {
                ElemHideFilter filter = (ElemHideFilter) abf;
                topDomainMap.put(filter.domain, filter.getElemOptions());
            }
        }
        // The first domain that is '*' or occurs anywhere in the page URL wins, in HashMap
        // iteration order. Its alert is recorded under a key hashed from the domain followed by 5,
        // the alert section index.
        for (Map.Entry<String, Integer> entry: topDomainMap.entrySet()) {
            domain = entry.getKey();
            if ("*".equals(domain) || main.contains(domain)) {
                long hash = Hasher.hash(domain + String.valueOf(5));
                statistics.recordAlert(getSourceTag(), new ADBlockFilter.FilterKey(hash));
                extraInfo.set(entry.getValue());
                break;
            }
        }
        // isContinue becomes true only when a match carried nonzero options and trace mode is on.
        if (extraInfo.get() != 0) {
            if (isTraceEnabled()) {
                isContinue.set(true);
            }
        }
    }

    public boolean shouldBlock(Uri uri, int type, String ref,
            @NonNull WebADStatistics statistics) {
        boolean ret = false;
        String referHost = (null == ref || ref.isEmpty()) ? "" : Uri.parse(ref).getHost();
        // Read once into a local so that a rebuild nulling the field during this call cannot
        // change it between the null check and the use.
        FilterCache currentMatcher = matcher;
        // Requests without a referrer host are never blocked.
        if (!ready.get() || null == referHost ||referHost.isEmpty() ||
                null == currentMatcher || null == filterSets[3] ||
                null == filterSets[4]) {
            return false;
        }

        AtomicBoolean isSourceRule = new AtomicBoolean(false);
        AtomicBoolean extraInfo = new AtomicBoolean(false);
        ADBlockFilter.FilterKey matchingKey = new ADBlockFilter.FilterKey(0);
        ret = currentMatcher.shouldBlock(uri, type, referHost, isSourceRule, matchingKey, extraInfo);
        if (ret) {
            statistics.recordBlock(getSourceTag(), matchingKey, isSourceRule.get(), extraInfo.get());
            // In trace mode the match is still recorded, but the request is allowed.
            if (isTraceEnabled()) {
                ret = false;
            }
        }
        return ret;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSourceTag() {
        return "ad_base";
    }

    public void update(boolean asyncLoadRules) {
        // A call made while a load is running returns at once and is not queued; asynchronous
        // loads run on a new thread named 'ADBlock'.
        if (!updating.compareAndSet(false, true)) {
            return;
        }
        if (asyncLoadRules) {
            Runnable r = new Runnable() {
                public void run() {
                    loadRules();
                }};
            new Thread(r, "ADBlock").start();
        } else {
            loadRules();
        }
    }

    // Whether matches are only traced instead of blocked
    public abstract boolean isTraceEnabled();

    /**
     * Works in stages: cut the rule text out of the setting, parse the header lines, stop if the
     * checksum is unchanged, then split the tagged sections into the filter sets. Queries are
     * switched off by clearing ready before any set is replaced.
     */
    private void loadRules() {
        String body = null == settingKey ? null : SettingProvider.getSetting(settingKey);
        if (null == body || body.isEmpty()) {
            // There is no ads blocking rules now
            // Reset the flag so that later updates can run
            updating.set(false);
            return;
        }

        // Take the rule body from the 1st header up to the body end tag
        String validBody = null;
        // The text is cut from one character before the first 'checksum', which keeps the '!' that
        // header lines start with, up to just before '</body>'. Without that tag it runs to the
        // end, and without 'checksum' nothing loads.
        int bodyStart = body.indexOf(headerKeys[0]);
        int bodyEnd = body.indexOf("</body>");
        if (-1 != bodyStart && -1 != bodyEnd && bodyStart < bodyEnd - 1) {
            // Both the header and the body end tag are found, and the header comes first
            validBody = StringUtils2.substringSafe(body, bodyStart - 1, bodyEnd - bodyStart);
        } else if (-1 != bodyStart) {
            validBody = body.substring(Math.max(0, bodyStart - 1));
        }
        if (null == validBody || validBody.isEmpty()) {
            // The rules are either not available or invalid
            updating.set(false);
            return;
        }

        // Clean the body and split it with lines
        validBody = validBody.replaceAll("\t", "");
        lines.clear();
        lines.addAll(Arrays.asList(StringUtils2.splitRegex(
                validBody.replaceAll("\r\n", "\n").replaceAll("\r", "\n"), "\n")));
        int i = 0;
        for (i = 0; i < lines.size(); ++i) {
            String line = lines.get(i);
            // Header lines look like '!checksum:abc'; a line that does not split into exactly two
            // parts at ':' is skipped, and unknown keys are ignored. Before a key's new value is
            // stored, its previous nonempty value is copied to newHeader.
            if (line.startsWith("!")) {
                String[] pair = StringUtils2.splitRegex(line.substring(1), ":");
                if (2 != pair.length) {
                    continue;
                }
                switch (pair[0]) {
                    case "checksum":
                        if (!oldHeader.getChecksum().isEmpty()) {
                            newHeader.setChecksum(oldHeader.getChecksum());
                        }
                        oldHeader.setChecksum(pair[1]);
                        break;
                    case "timestamp":
                        if (!oldHeader.getTimestamp().isEmpty()) {
                            newHeader.setTimestamp(oldHeader.getTimestamp());
                        }
                        oldHeader.setTimestamp(pair[1]);
                        break;
                    case "version":
                        if (0 != oldHeader.getVersion()) {
                            newHeader.setVersion(oldHeader.getVersion());
                        }
                        oldHeader.setVersion(StringUtils2.parseIntOr(pair[1], 0));
                        break;
                }
            } else if (line.startsWith(sectionTags[0])) {
                sectionStart = i;
                break;
            }
        }
        sectionStart = i;
        // Compares the previous checksum with the new one. On a first load of 'abc', newHeader
        // stays empty, so the two differ and the rules load. Loading 'abc' again copies 'abc' to
        // newHeader, so the load stops. A later 'def' differs from 'abc' and loads.
        if (newHeader.getChecksum().equals(oldHeader.getChecksum())) {
            updating.set(false);
            return;
        }
        // From here on, queries see ready as false, and every set and the matcher are dropped
        // before new ones are built.
        ready.set(false);
        if (null != matcher) {
            matcher = null;
        }
        for (i = 0; i < 6; ++i) {
            filterSets[i] = null;
        }

        if (lines.isEmpty()) {
            updating.set(false);
            return;
        }

        if (null == matcher) {
            matcher = new FilterCache();
        }
        int optionFlag;
        // The option flag for the white and black sets depends on whether the header version
        // exceeds 1.
        if (1 < oldHeader.getVersion()) {
            optionFlag = 4353;
        } else {
            optionFlag = 257;
        }
        if (null == filterSets[3]) {
            filterSets[3] = new FilterSet(optionFlag, true);
        }
        if (null == filterSets[4]) {
            filterSets[4] = new FilterSet(optionFlag, false);
        }
        if (null == filterSets[0]) {
            filterSets[0] = new FilterSet(1, false);
        }
        if (null == filterSets[1]) {
            filterSets[1] = new FilterSet(16, false);
        }
        if (null == filterSets[2]) {
            filterSets[2] = new FilterSet(17, false);
        }
        if (null == filterSets[5]) {
            filterSets[5] = new FilterSet(256, false);
        }
        // Lines from the first tag to the end; six of them are taken as tag lines and the rest as
        // rule lines.
        int groupCount = lines.size() - sectionStart;
        List<String>[] sectionRules = new List[6];
        for (int j = 0; j < 6; ++j) {
            sectionRules[j] = new ArrayList<>();
        }
        // Tag lines must lie above this index
        int startLine = lines.isEmpty() ? -1 : 0;
        int endLine = lines.size();
        // Group k's rules are the lines from groupLines[k]+1 up to, but not including,
        // groupLines[k+1].
        int[] groupLines = new int[6 + 1];
        groupLines[0] = sectionStart + startLine;
        groupLines[6] = endLine;
        int[] groupCounts = new int[6]; // record the size of each group
        int section[] = new int[]{sectionStart, 0, 0, 0, 0, 0}; // record actual tag lines in rule file
        // With fewer than six lines after the first tag, the load ends ready but with empty sets.
        if (groupCount < 6) {
            ready.set(true);
            topEnabled = "1".equals(SettingProvider.getSetting("u3pb_s_adb_top"));
            ruleEnabled = "1".equals(SettingProvider.getSetting("u3pb_s_adb_rule"));
            updating.set(false);
            return;
        }
        int processed = 0;
        for (i = 0; i < 6; ++i) {
            // The count after the tag's '!' says how many rule lines follow, so a tag line ending
            // '!2' starts a group of two rules, and an unreadable count becomes 0. A tag not found
            // where it is expected stops parsing, and the later groups stay empty.
            String line = lines.get(section[i]);
            if (!line.startsWith(sectionTags[i])) {
                break;
            }
            String s = line.substring(line.indexOf("!") + 1);
            groupCounts[i] = StringUtils2.parseIntOr(s, 0);
            processed += groupCounts[i];
            // groupCount - 6 is the number of rule lines available. With 10 lines after the first
            // tag only 4 rules fit, so a first tag claiming 7 is cut to 4.
            if (processed > groupCount - 6) {
                // Cut the group down to the remaining lines and stop after it
                groupCounts[i] +=
                        (groupCount - 6 - processed);
                groupLines[i + 1] = groupLines[i] + groupCounts[i] + 1;
                // Counts this group in, so the filling loop below still processes it.
                ++i;
                break;
            }
            if (i < 6 - 1) {
                section[i + 1] = section[i] + groupCounts[i] + 1;
                int offset = 0;
                String nextSection = lines.get(section[i + 1]);
                // When the next tag is not where the count puts it, a window of six lines starting
                // three before that index is searched, and the gap is added to this group's count.
                // A count up to three too high or two too low is corrected this way; otherwise the
                // index stays and the tag check on the next pass stops parsing.
                if (nextSection.indexOf(sectionTags[i + 1]) != 0) {
                    final int SCAN_OFFSET = 3;
                    int searchStart = section[i + 1] - SCAN_OFFSET <= 0 ? 0 : section[i + 1] - SCAN_OFFSET;
                    for (int j = searchStart; j < searchStart + 6; ++j) {
                        if (j >= lines.size()) {
                            break;
                        }
                        if (lines.get(j).startsWith(sectionTags[i + 1])) {
                            offset = j - section[i + 1];
                            section[i + 1] = j;
                            break;
                        }
                    }
                }
                groupCounts[i] += offset;
                groupLines[i + 1] = groupLines[i] + groupCounts[i] + 1;
            }
        }
        int count = i;
        for (i = 0; i < count; ++i) {
            // Empty groups are skipped, and both bounds must fall inside lines and after startLine
            // before the lines are copied into the group's filter set.
            if (groupLines[i] >= groupLines[i + 1]) {
                continue;
            }

            if (startLine < groupLines[i] && groupLines[i] < lines.size() &&
                    startLine < groupLines[i + 1] && groupLines[i + 1] <= lines.size()) {
                sectionRules[i].addAll(lines.subList(groupLines[i] + 1, groupLines[i + 1]));
                if (!sectionRules[i].isEmpty()) {
                    filterSets[i].addRules(sectionRules[i]);
                }
            }
        }
        // Only the white and black sets go to the matcher; the query methods read the other sets
        // directly.
        matcher.setFilters(filterSets[3], filterSets[4]);
        lines.clear();
        // ready is set only after every set is filled, so queries never see a half-built set list.
        ready.set(true);
        topEnabled = "1".equals(SettingProvider.getSetting("u3pb_s_adb_top"));
        ruleEnabled = "1".equals(SettingProvider.getSetting("u3pb_s_adb_rule"));
        updating.set(false);
    }

    /**
     * Empty strings and version 0 mean a value has not been seen yet, and loadRules uses this to
     * decide whether to copy a value to the previous header.
     */
    private static class RuleHeader {
        private int version = 0;
        private String checksum = "";
        private String timestamp = "";

        public String getChecksum() {
            return checksum;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getVersion() {
            return version;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /**
     * These annotations have no members and, with source retention, leave nothing in compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADBlockUrlInCache {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADExtRulesOption {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesGroupType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesVersionType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesMetaType {}

}
