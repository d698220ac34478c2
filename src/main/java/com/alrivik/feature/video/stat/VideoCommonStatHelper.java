/*
 * Keeps per-video statistics in a shared LRU cache keyed by video id and copies them into report
 * maps. Callers write values through recordEvent, setProgress and addParam, which all go through
 * getOrCreateInfo so an entry exists before it is changed. fillStatMap later splits a value from
 * the caller's map on '|' and uses the first segment with a cached entry. On a hit it adds type,
 * source, id, progress, seed and P2P flags and the mapped extras. On a miss it writes defaults
 * with video id "-1". Everyone uses the one instance returned by getInstance.
 */
package com.alrivik.feature.video.stat;

import android.text.TextUtils;
import android.util.LruCache;

import com.alrivik.config.ReleaseConfig;

import app.video2.PlayerParamMapper;
import flags.FeatureFlags;
import urlutil.UrlUtils;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCommonStatHelper {

    /**
     * LruCache counts each entry as size 1 by default, so it holds at most 100 videos and evicts
     * the least recently used one; get also counts as a use.
     */
    private final LruCache<String, VideoStatInfo> cache = new LruCache<>(100);

    private VideoCommonStatHelper() {
    }

    public static VideoCommonStatHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 用第一个命中缓存的视频key的统计信息填充map，未命中时填充默认值</br>
     *
     * @return 命中缓存的结果码，否则返回 -1
     */
    public int fillStatMap(HashMap<String, String> map) {
        VideoStatInfo statInfo = null;
        String videoKey = map.get("");
        HashMap<String, String> statInfoMap = null;
        String tmpKey = "";
        if (!TextUtils.isEmpty(videoKey)) {
            // The pipe is escaped because split takes a regex, where a bare '|' means alternation.
            String[] videoKeyArray = videoKey.split("\\|");
            ArrayList<String> list = new ArrayList<>();
            for (String s : videoKeyArray) {
                if (!TextUtils.isEmpty(s) && s.startsWith("")) {
                    list.add(s.replace("", ""));
                }
            }
            if (list.size() > 0) {
                // statInfoMap stays null until a key has a cached entry, so the loop stops at the
                // first hit: with segments "a|b" where only b is cached, b is used.
                for (String key : list) {
                    if (cache.get(key) != null) {
                        statInfoMap = new HashMap<>();
                        // A b_type the caller already set is kept rather than replaced by the
                        // cached one.
                        if (!map.containsKey("b_type")) {
                            statInfoMap.put("b_type", cache.get(key).getBType());
                        }
                        statInfoMap.put("video_from", cache.get(key).getVideoFrom());
                        statInfoMap.put("video_id", cache.get(key).getVideoId());
                        statInfoMap.put("title", null);
                        // Progress defaults to -1, so a negative value means no progress was
                        // recorded and nothing is written.
                        if (cache.get(key).getProgress() >= 0) {
                            statInfoMap.put("", String.valueOf(cache.get(key).getProgress()));
                        }
                    }
                    if (statInfoMap != null) {
                        tmpKey = key;
                        break;
                    }
                }
                // putAll replaces any caller values under the same keys with the cached ones.
                if (statInfoMap != null) {
                    map.putAll(statInfoMap);
                }
                if (!TextUtils.isEmpty(tmpKey)) {
                    statInfo = cache.get(tmpKey);
                    VideoStatInfo info = cache.get(tmpKey);
                    if (info != null) {
                        // These flags are set to "0" before the extras are merged, so an extra
                        // with the same key overrides the default.
                        map.put("start_hit_p2p", "0");
                        map.put("seed_create_strat", "0");
                        map.put("seed_acc_content", "0");
                        map.put("seed_acc_key", "0");
                        map.put("seed_acc_short", "0");
                        map.putAll(PlayerParamMapper.toPlayerParams(info.extras));
                        if (StringUtils2.equals(map.get(""), "")) {
                            String ho = map.get("a_sorigin_ho");
                            // A non-empty a_sorigin_ho is written back with p2p_scenes "0";
                            // otherwise the host comes from UrlUtils and p2p_scenes becomes "1".
                            if(!StringUtils2.isEmpty(ho)) {
                                if (StringUtils2.equals(ho, "")) {
                                    ho = UrlUtils.getHost(null);
                                }
                                map.put("", ho);
                                map.put("a_sorigin_ho", ho);
                                map.put("p2p_scenes", "0");
                            } else {
                                map.put("", UrlUtils.getHost(null));
                                map.put("p2p_scenes", "1");
                            }
                        }
                    }
                }
            }
        }
        // The miss path also runs when the split value is absent or yields no usable segments.
        if (statInfoMap == null) {
            statInfoMap = new HashMap<>();
            VideoStatInfo statInfoCommon = new VideoStatInfo();
            if (!map.containsKey("b_type")) {
                Object obj = map.get("");
                if (obj != null) {
                    String media = (String) obj;
                    // "as_xi_card" maps to type 100007.
                    if ("as_xi_card".equals(media)) {
                        statInfoCommon.setBType(100007);
                    } else if (media.startsWith("")) {
                        try {
                            // The text after the first three characters is parsed, so "xyz 42"
                            // gives 42. A short or non-numeric value throws, and the throw is
                            // ignored, leaving bType at its default -2.
                            statInfoCommon.setBType(Integer.parseInt(media.substring(3).trim()));
                        } catch (Exception ignored) {
                        }
                    }
                }
                statInfoMap.put("b_type", statInfoCommon.getBType());
            }
            // A fresh VideoStatInfo gives "-2" here, from VideoBusinessSubType.DEFAULT.
            statInfoMap.put("video_from", statInfoCommon.getVideoFrom());
            statInfoMap.put("video_id", "-1");
            map.putAll(statInfoMap);
        }
        if(ReleaseConfig.isDevRelease()) {
            map.toString();
        }
        fillMapLog(map);
        // statInfo is set only on a cache hit. The result is -1 on a miss, and also on a hit if
        // recordEvent never set a code.
        return statInfo != null ? statInfo.getResultCode() : -1;
    }


    private void fillMapLog(HashMap<String, String> map) {
        if (FeatureFlags.DEBUG) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }
        }
    }

    /**
     * Overwrites type, id and result code on the entry, creating the entry first if needed.
     */
    public void recordEvent(String id, int resultCode, int mediaType) {
        VideoStatInfo statInfo = getOrCreateInfo(id);
        statInfo.setBType(mediaType);
        statInfo.setVideoId(id);
        statInfo.setResultCode(resultCode);
    }

    public void setProgress(String id, int progress) {
        VideoStatInfo statInfo = getOrCreateInfo(id);
        statInfo.setProgress(progress);
    }

    public void addParam(String id, String key, String value) {
        VideoStatInfo statInfo = getOrCreateInfo(id);
        statInfo.putExtra(key, value);
    }

    /**
     * The entry is put and then read back. Being the most recent entry, it cannot be evicted
     * between the two calls on the same thread.
     */
    private VideoStatInfo getOrCreateInfo(String id) {
        VideoStatInfo statInfo = cache.get(id);
        if (statInfo == null) {
            cache.put(id, new VideoStatInfo());
        }
        return cache.get(id);
    }

    /**
     * getVideoFrom reports the numeric value as a string: -2 for DEFAULT, 1 for COMMON.
     */
    public enum VideoBusinessSubType {
        DEFAULT(-2),
        COMMON(1);
        private int mValue;

        VideoBusinessSubType(int i) {
            this.mValue = i;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Inner, non-static class holding one video's fields. The constructor marks every number as
     * unset with -2 or -1.
     */
    public class VideoStatInfo {

        private int bType;
        private VideoBusinessSubType videoFrom;
        private String videoId;
        private int resultCode;
        private int progress;
        private Map<String, String> extras;

        public VideoStatInfo() {
            bType = -2;
            videoFrom = VideoBusinessSubType.DEFAULT;
            videoId = "";
            resultCode = -1;
            progress = -1;
            extras = new HashMap<>();
        }




        public String getVideoFrom() {
            // A null source reports "-1" instead of throwing.
            return null == videoFrom ? "-1" : String.valueOf(videoFrom.getValue());
        }

        public String getBType() {
            return String.valueOf(bType);
        }

        public int getResultCode() {
            return resultCode;
        }

        public int getProgress() {
            return progress;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setBType(int media) {
            bType = media;
        }

        public void setResultCode(int code) {
            resultCode = code;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        /**
         * Pairs with a null or empty key or value are dropped and never reach extras.
         */
        public void putExtra(String key, String value) {
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                this.extras.put(key, value);
            }
        }

    }






    /**
     * Holder idiom: the instance is built when the holder class is first initialized, and the JVM
     * makes that initialization thread-safe.
     */
    private static class SingletonHolder {
        private static VideoCommonStatHelper instance = new VideoCommonStatHelper();

        static VideoCommonStatHelper getInstance() {
            return instance;
        }
    }


}
