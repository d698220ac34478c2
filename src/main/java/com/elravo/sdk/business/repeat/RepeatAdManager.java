/*
 * Tracks, per scene or slot, how often each ad fingerprint has been shown, and flags candidates
 * that reached a server-configured repeat limit. recordAd prunes stale records, builds a
 * fingerprint from configured asset fields, and adds a show timestamp to the matching AdShowRecord
 * in mMap. getRepeatedRecord counts that record's timestamps inside the configured window, and
 * filterRepeatedAds runs this check over a candidate list and edits the list in place. Switches
 * and limits are read from server config on each call, and the single instance is reached through
 * getInstance.
 */
package com.elravo.sdk.business.repeat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdScene;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.AdServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatAdManager {

    private static final int MAX_RECORDS = 500;

    /**
     * Keys are scene keys, or slot keys for the default scene; each list keeps insertion order and
     * is changed only inside synchronized methods of this class.
     */
    private final Map<String, List<AdShowRecord>> mMap = new ConcurrentHashMap<>();

    private static final String TAG = "RepeatAdManager";

    /**
     * Null adapters and adn id 16 are never tracked. When the slot's video flag is off, video ads
     * are excluded; every other case returns the slot's repeat switch.
     */
    private boolean isRepeatCheckEnabled(AdnAdapter adnAdapter) {
        if (adnAdapter == null) {
            return false;
        }
        if (adnAdapter.getAdnInfo().getAdnId() == 16) {
            return false;
        }

        if (isVideoRepeatEnabled(adnAdapter.getAdnInfo().getSlotKey())) {
            return isRepeatSwitchOn(adnAdapter.getAdnInfo().getSlotKey());
        } else {
            if (adnAdapter.getAdAssets().isVideo()) {
                return false;
            }
        }

        return isRepeatSwitchOn(adnAdapter.getAdnInfo().getSlotKey());
    }

    private boolean isVideoRepeatEnabled(String slotKey) {
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_video", 0) == 1;
    }

    /**
     * A non-default scene gets its own history, so one slot used in two scenes is counted
     * separately for each scene.
     */
    private String getRepeatKey(AdnAdapter adnAdapter) {
        AdScene adScene = adnAdapter.getAdRequest().getRequestInfo().scene;
        if (adScene != AdScene.DEFAULT) {
            return adScene.getKey();
        }
        return adnAdapter.getAdRequest().getSlotKey();
    }

    /**
     * The slot's element config maps an adn id as a string, or "default", to comma-separated codes
     * 1 to 5 that select adn id, asset id, title, description and dsp id; unselected fields stay
     * empty. Example: {"default":"2,3"} keeps only asset id and title. Debug builds return the
     * fields joined by spaces, other builds the list's hash code as text. An empty result means
     * the ad is not tracked.
     */
    private static String buildAdFingerprint(AdnAdapter adapter) {
        ServerConfig config = adapter.getAdRequest().getAdContext().getServerConfig();
        // 素材字段配置
        String fingerConfig = config.getStringWithDefault(adapter.getAdnInfo().getSlotKey(), "noah_repeatedad_element", "");
        JSONObject fingerConfigObj = null;
        if (StringUtils2.isNotEmpty(fingerConfig)) {
            try {
                fingerConfigObj = new JSONObject(fingerConfig);
            } catch (JSONException e) {
            }
        }
        if (fingerConfigObj != null) {
            String fingerList = fingerConfigObj.optString(String.valueOf(adapter.getAdAssets().getAdnId()));
            if (StringUtils2.isEmpty(fingerList)) {
                fingerList = fingerConfigObj.optString("default");
            }
            if (StringUtils2.isNotEmpty(fingerList)) {
                String[] strings = fingerList.split(",");
                String adnId = "";
                String assetId = "";
                String title = "";
                String description = "";
                String dspId = "";
                for (String each : strings) {
                    if ("1".equals(each)) {
                        adnId = String.valueOf(adapter.getAdAssets().getAdnId());
                    }
                    if ("2".equals(each)) {
                        assetId = adapter.getAdAssets().getAssetId();
                    }
                    if ("3".equals(each)) {
                        title = adapter.getAdAssets().getTitle();
                    }
                    if ("4".equals(each)) {
                        description = adapter.getAdAssets().getDescription();
                    }
                    if ("5".equals(each)) {
                        dspId = adapter.getAdAssets().getDspId();
                    }
                }
                if (AdContext.getInstance().isDebug()) {
                    return adnId + " " + assetId + " " + title + " " + description + " " + dspId;
                } else {
                    return String.valueOf(Arrays.asList(adnId, assetId, title, description, dspId).hashCode());
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Reads "interval" in seconds and "limit", each -1 when absent, and returns null for an empty
     * or non-JSON string. It is parsed again on every call, so config changes apply to the next
     * check.
     */
    @Nullable
    private static RepeatLimitConfig parseLimitConfig(AdnAdapter adapter) {
        String str = adapter.getAdRequest().getAdContext().getServerConfig().getRepeatLimitConfig(adapter.getAdnInfo().getSlotKey());
        if (StringUtils2.isNotEmpty(str)) {
            try {
                JSONObject limitConfigJson = new JSONObject(str);
                long interval = limitConfigJson.optLong("interval", -1);
                int limit = limitConfigJson.optInt("limit", -1);
                return new RepeatLimitConfig(interval, limit);
            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * maxCount is the number of shows inside the intervalSeconds window at which an ad counts as
     * repeated.
     */
    public static class RepeatLimitConfig {
        public long intervalSeconds;
        public int maxCount;

        public RepeatLimitConfig(long intervalSeconds, int maxCount) {
            this.intervalSeconds = intervalSeconds;
            this.maxCount = maxCount;
        }
    }

    /**
     * Returns the stored record only if it has at least maxCount shows in the last
     * intervalSeconds. Example: interval 600 and maxCount 2, with shows 900, 300 and 60 seconds
     * ago, give a cutoff 600 seconds back and a count of 2, so the record is returned. This check
     * does not prune; pruning happens in recordAd.
     */
    @Nullable
    public synchronized AdShowRecord getRepeatedRecord(AdnAdapter adapter) {
        if (!isRepeatCheckEnabled(adapter)) {
            return null;
        }

        String key = buildAdFingerprint(adapter);
        if (StringUtils2.isEmpty(key)) {
            return null;
        }

        List<AdShowRecord> records = mMap.get(getRepeatKey(adapter));
        if (records == null || records.isEmpty()) {
            return null;
        }

        AdShowRecord matchedRecord = null;
        for (AdShowRecord record : records) {
            if (key.equals(record.getKey())) {
                matchedRecord = record;
                break;
            }
        }
        if (matchedRecord == null) {
            return null;
        }

        RepeatLimitConfig limit = parseLimitConfig(adapter);
        // A missing config or a negative interval or limit turns the check off for this ad.
        if (limit == null || limit.intervalSeconds < 0 || limit.maxCount < 0) {
            return null;
        }

        List<Long> records_ = matchedRecord.getShowTimes();
        long threshold = System.currentTimeMillis() - limit.intervalSeconds * 1000;
        if (records_ != null && !records_.isEmpty()) {
            int count = 0;
            for (long timestamp : records_) {
                if (timestamp >= threshold) {
                    count++;
                }
            }
            if (count >= limit.maxCount) {
                return matchedRecord;
            }
        }
        return null;
    }

    /**
     * A first sighting of a fingerprint starts a record that already holds one show, because the
     * AdShowRecord constructor records it; later sightings add a timestamp to the existing record.
     */
    public synchronized void recordAd(@Nullable AdnAdapter adnAdapter) {
        if (!isRepeatCheckEnabled(adnAdapter)) {
            return;
        }

        // Pruning first means a fingerprint whose shows have all aged out is dropped here and
        // starts over with a fresh record.
        removeExpiredRecords();
        String originalKey = getRepeatKey(adnAdapter);
        List<AdShowRecord> records = mMap.get(originalKey);
        String adKey = buildAdFingerprint(adnAdapter);
        if (StringUtils2.isEmpty(adKey)) {
            return;
        }

        // The limit config captured here governs only this record's expiry. When a match exists,
        // this record is discarded and the match keeps the config it was created with, while
        // getRepeatedRecord always uses the current config.
        AdShowRecord record = new AdShowRecord(adKey, parseLimitConfig(adnAdapter));
        if (records == null || records.isEmpty()) {
            adnAdapter.getAdnInfo().getAdnId();
            adnAdapter.getAdnInfo().getPlacementId();
            record.getKey();
            List<AdShowRecord> newList = new ArrayList<>();
            appendRecord(newList, record);
            mMap.put(originalKey, newList);
            return;
        }

        AdShowRecord matchedRecord = null;
        for (AdShowRecord r : records) {
            if (record.getKey().equals(r.getKey())) {
                matchedRecord = r;
                break;
            }
        }
        if (matchedRecord == null) {
            adnAdapter.getAdnInfo().getAdnId();
            adnAdapter.getAdnInfo().getPlacementId();
            record.getKey();
            appendRecord(records, record);
            return;
        }
        adnAdapter.getAdnInfo().getAdnId();
        adnAdapter.getAdnInfo().getPlacementId();
        record.getKey();
        matchedRecord.recordShow();
    }

    /**
     * Drops entries from the front, the oldest insertions, until there is room: a list holding 500
     * loses one entry before the add and stays at 500.
     */
    private void appendRecord(List<AdShowRecord> records, AdShowRecord record) {
        while (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        records.add(record);
    }

    public boolean isRepeatSwitchOn(String slotKey) {
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_switch", 0) == 1;
    }

    /**
     * Returns the repeated candidates and edits availableAdList in place. When some but not all
     * are repeated, those are removed from it. When all are repeated and the slot's stopfill flag
     * (default 1) is 1, the list is left unchanged; when the flag is 0 it is cleared. Example:
     * three candidates, all repeated, stopfill 0 leave the list empty and return three adapters.
     */
    public List<AdnAdapter> filterRepeatedAds(String slotKey, @NonNull List<AdnAdapter> availableAdList) {
        List<AdnAdapter> repeatedAdList = new ArrayList<>();
        if (availableAdList.isEmpty()) {
            return repeatedAdList;
        }

        if (!isRepeatSwitchOn(slotKey)) {
            return repeatedAdList;
        }

        for (AdnAdapter adnAdapter : availableAdList) {
            // Each lookup takes the lock on its own, so shows recorded by other threads between
            // lookups can change later results.
            AdShowRecord record = getRepeatedRecord(adnAdapter);
            if (record != null) {
                getRepeatKey(adnAdapter);
                adnAdapter.getAdnInfo().getAdnId();
                adnAdapter.getAdnInfo().getPlacementId();
                record.getKey();
                repeatedAdList.add(adnAdapter);
            }
        }

        if (repeatedAdList.size() >= availableAdList.size()) {
            boolean isStopFillEnable = AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_stopfill", 1) == 1;
            if (!isStopFillEnable) {
                availableAdList.clear();
                return repeatedAdList;
            }
        } else {
            Iterator<AdnAdapter> iterator = availableAdList.iterator();
            while (iterator.hasNext()) {
                AdnAdapter adnAdapter = iterator.next();
                if (repeatedAdList.contains(adnAdapter)) {
                    iterator.remove();
                }
            }
        }
        return repeatedAdList;
    }

    /**
     * Each record is judged by the interval it captured at creation, and isExpired also trims old
     * timestamps from records that stay. Lists left empty remain in the map; recordAd treats an
     * empty list like a missing one and starts a new list for that key.
     */
    public synchronized void removeExpiredRecords() {
        for (Map.Entry<String, List<AdShowRecord>> entry : mMap.entrySet()) {
            List<AdShowRecord> records = entry.getValue();
            if (records != null) {
                Iterator<AdShowRecord> iterator = records.iterator();
                while (iterator.hasNext()) {
                    AdShowRecord record = iterator.next();
                    if (record.isExpired()) {
                        record.getKey();
                        iterator.remove();
                    }
                }
            }
        }
    }

    private RepeatAdManager() {
    }

    public static RepeatAdManager getInstance() {
        return RepeatAdManager.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final RepeatAdManager INSTANCE = new RepeatAdManager();
    }
}
