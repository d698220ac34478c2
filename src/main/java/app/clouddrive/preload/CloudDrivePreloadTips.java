/*
 * Builds preload requests for cloud-drive videos and throttles them with a strategy read from
 * remote CMS config. createPreloadTip turns a play-info object into a PreloadTip, using
 * fillVideoUrls to pick its URLs. checkAndPreload then decides whether to hand the tip to
 * startPreload, which passes it on to PreloadManager. recordStop feeds outcomes back through
 * static counters that decide whether later checkAndPreload calls still preload. All strategy
 * state is static and shared by the whole process, and loadStrategy reads the config once, before
 * the first decision.
 */
package app.clouddrive.preload;

import cloud.prisavia.PlayInfo2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;

import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.StringUtils2;
import btype.BType2;
import videostat.PreloadFrom;

public class CloudDrivePreloadTips {
    /**
     * Number of initial checkAndPreload calls that preload unconditionally; it counts down to -1,
     * and recordStop only starts counting once it is negative.
     */
    private static int firstPreloadLimit = 2;
    private static int stopLimit = 3;
    /**
     * Length of the current streak of stops outside cloud mode; once it reaches stopLimit,
     * preloading beyond the initial allowance is suspended.
     */
    private static int stopCounter;
    private static int resumeLimit = 1;
    /**
     * Counts cloud-mode stops while preloading is suspended; reaching resumeLimit clears
     * stopCounter, which re-enables preloading.
     */
    private static int resumeCounter;
    /**
     * Set after the first load even when no config exists, so the defaults above then hold for the
     * rest of the process.
     */
    private static boolean strategyLoaded;

    private static boolean isTipsEnabled() {
        return StringUtils2.parseBoolean("", CMSService.getInstance().getParamConfig("cloud_drive_preload_tips_enable", "0"));
    }

    public static String getTipsDomain() {
        return CMSService.getInstance().getParamConfig("cloud_drive_preload_tips_domain", "0");
    }

    /**
     * Returns null unless the info is playable, tips and the new cache key are both enabled, the
     * file has an empty local_file_path, and fillVideoUrls found a video URL. The preload-times
     * string joins the caller's count with the configured cache length, so a count of 1 with the
     * default config gives "1,10000".
     */
    @Nullable
    public static PreloadTip createPreloadTip(@Nullable PlayInfo2 velteFenInfo2, String sourceUrl, int preloadTimes) {
        if (velteFenInfo2 != null && velteFenInfo2.isPlayable() && isTipsEnabled() && VideoUtil.isNewCacheKeyEnabled()) {
            JSONObject fileInfo = velteFenInfo2.getFileInfo();
            if (fileInfo != null && TextUtils.isEmpty(fileInfo.optString("local_file_path"))) {
                PreloadTip tip = new PreloadTip();
                fillVideoUrls(fileInfo, tip, velteFenInfo2.useDefaultResolution());
                if (!TextUtils.isEmpty(PreloadTip.url(tip))) {
                    String fileId = String.valueOf(velteFenInfo2.getFileId());
                    PreloadTip.headers(tip).putAll(CloudDriveHelper.buildCookieHeaders(sourceUrl, fileId));
                    PreloadTip.setPreloadTimes(tip, preloadTimes + "," + CMSService.getInstance().getParamConfig("video_offline_preload_cache_length", "10000"));
                    return tip;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Parses a string such as "first=2&stop=3&resume=1" into the three limits. Pairs that do not
     * split into exactly two parts, and unknown keys, are skipped. A value that fails to parse
     * falls back to that limit's default, and keys absent from the string keep their current
     * value.
     */
    private static void loadStrategy() {
        if (!strategyLoaded) {
            String strategyConfig = CMSService.getInstance().getParamConfig("cloud_drive_preload_strategy", null);
            if (strategyConfig != null) {
                for (String str : strategyConfig.split("&")) {
                    String[] kv = str.split("=");
                    if (kv.length == 2) {
                        if ("first".equals(kv[0])) {
                            firstPreloadLimit = StringUtils2.parseInt(kv[1], 2);
                        } else if ("stop".equals(kv[0])) {
                            stopLimit = StringUtils2.parseInt(kv[1], 3);
                        } else if ("resume".equals(kv[0])) {
                            resumeLimit = StringUtils2.parseInt(kv[1], 1);
                        }
                    }
                }
            }
            strategyLoaded = true;
        }
    }

    /**
     * Acts only when stopping is enabled and the initial allowance is used up, that is, when
     * firstPreloadLimit has gone negative.
     */
    public static void recordStop(@Nullable PreloadTip tip) {
        if (tip != null && isTipsEnabled()) {
            loadStrategy();
            if (stopLimit > 0 && firstPreloadLimit < 0) {
                int i = stopCounter;
                // While not suspended, a cloud-mode stop resets the streak and any other stop
                // extends it. With stopLimit 3, three non-cloud stops in a row move stopCounter to
                // 1, 2 and then 3, which suspends preloading and restarts resume counting at zero.
                if (i < stopLimit) {
                    if (PreloadTip.cloudMode(tip)) {
                        stopCounter = 0;
                        return;
                    } else {
                        int t = i + 1;
                        stopCounter = t;
                        if (t == stopLimit) {
                            resumeCounter = 0;
                            return;
                        }
                        return;
                    }
                }
                // While suspended, a non-cloud stop restarts the resume count. With resumeLimit 1,
                // the first cloud-mode stop clears stopCounter, so checkAndPreload preloads again.
                if (!PreloadTip.cloudMode(tip)) {
                    resumeCounter = 0;
                    return;
                }
                int t2 = resumeCounter + 1;
                resumeCounter = t2;
                if (t2 >= resumeLimit) {
                    stopCounter = 0;
                }
            }
        }
    }

    /**
     * Picks one entry of video_list and stores its video and audio URLs on the tip. When
     * useDefaultRes is set, an SVIP or ZVIP member gets the entry matching default_resolution,
     * which falls back to "raw". Otherwise, while no URL has been chosen yet, an entry with an
     * empty resolution or the last entry is taken. For example, a non-member with useDefaultRes
     * false and entries "720p" then "1080p" gets no match at index 0, so the last-entry rule picks
     * "1080p".
     */
    public static void fillVideoUrls(JSONObject fileInfo, @NonNull PreloadTip tip, boolean useDefaultRes) {
        try {
            String defaultRes = "";
            if (useDefaultRes) {
                defaultRes = fileInfo.optString("default_resolution", "raw");
            }
            JSONArray videos = fileInfo.optJSONArray("video_list");
            if (videos != null && videos.length() > 0) {
                int count = videos.length();
                String selectRes = null;
                String videoUrl = null;
                String audioUrl = null;
                for (int i = 0; i < count; i++) {
                    JSONObject video = videos.getJSONObject(i);
                    String res = video.getString("resolution");
                    if (MemberModel.getInstance().isSvipOrZVip() && defaultRes.equals(res)) {
                        selectRes = res;
                    }
                    if (StringUtils2.isEmpty(videoUrl) && ("".equals(res) || i == count - 1)) {
                        selectRes = res;
                    }
                    // selectRes carries over between iterations, so a later entry with the same
                    // resolution overwrites the URLs. With useDefaultRes the URLs come from the
                    // nested video_info object rather than from the entry itself.
                    if (selectRes != null && selectRes.equals(res)) {
                        if (useDefaultRes) {
                            JSONObject vInfo = video.optJSONObject("video_info");
                            if (vInfo != null) {
                                videoUrl = vInfo.optString("url");
                                audioUrl = vInfo.optString("audio_url");
                            }
                        } else {
                            videoUrl = video.getString("url");
                            audioUrl = video.optString("audio_url");
                        }
                    }
                }
                // Reached only if no entry threw. A missing resolution or url key throws, the
                // catch below swallows it, and the tip's URLs stay unchanged; for a fresh tip that
                // leaves url null, so createPreloadTip returns null.
                PreloadTip.setUrl(tip, videoUrl);
                PreloadTip.setAudioUrl(tip, audioUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keys each download by VideoUtil.extractUrlPath of its URL and returns the video key, or ""
     * when the tip has no video URL.
     */
    public static String startPreload(@NonNull PreloadTip tip, int preloadFrom, String eventData) {
        if (!TextUtils.isEmpty(PreloadTip.url(tip))) {
            String preloadKey = VideoUtil.extractUrlPath(PreloadTip.url(tip));
            String audioKey = VideoUtil.extractUrlPath(PreloadTip.audioUrl(tip));
            boolean hasAudio = !TextUtils.isEmpty(audioKey);
            ArrayList<String> preloadUrls = new ArrayList<>();
            preloadUrls.add(preloadKey);
            if (hasAudio) {
                preloadUrls.add(audioKey);
            }
            // Cancels every in-flight preload whose key is not one of this tip's keys, so only the
            // latest tip keeps downloading.
            PreloadManager.retainPreloads(preloadUrls);
            PreloadManager.preload(preloadKey, preloadKey, PreloadTip.url(tip), PreloadTip.headers(tip), PreloadTip.preloadTimes(tip), preloadFrom, eventData);
            if (hasAudio) {
                PreloadManager.preload(audioKey, audioKey, PreloadTip.audioUrl(tip), PreloadTip.headers(tip), PreloadTip.preloadTimes(tip), preloadFrom, eventData);
                return preloadKey;
            }
            return preloadKey;
        }
        return "";
    }

    /**
     * Preloads while the initial allowance lasts (result_code "1") or while stopCounter is below
     * stopLimit ("2"); otherwise it reports "0". With the default first=2, calls one and two are
     * initial, call three drops the allowance to -1, and from then on recordStop governs. Returns
     * the video preload key, or "" when nothing was started.
     */
    public static String checkAndPreload(@Nullable PreloadTip tip) {
        if (tip != null && isTipsEnabled()) {
            loadStrategy();
            boolean first = firstPreloadLimit > 0;
            boolean stop = stopLimit > 0 && stopCounter < stopLimit;
            boolean preload = first || stop;
            // The count stops at -1 once used up, and that negative value is what recordStop
            // checks for.
            if (firstPreloadLimit >= 0) {
                firstPreloadLimit--;
            }
            String resultCode = "0";
            String extendedStat = "";
            if (preload) {
                String extendedStat2 = "" + PreloadFrom.VideoToolPreview.getValue() + "&b_type=" + BType2.VideoToolPreview.getSubType();
                String preloadKey = startPreload(tip, PreloadFrom.VideoToolPreview.getValue(), extendedStat2);
                resultCode = first ? "1" : stop ? "2" : "0";
                extendedStat = preloadKey;
            }
            // The stat is sent on every enabled call, whether or not a preload started.
            String stopResult = String.valueOf(stopCounter);
            HashMap<String, String> stat = new HashMap<>();
            stat.put("", "preload_tips");
            stat.put("result_code", resultCode);
            stat.put("reason", "stop_count");
            stat.put("stop_count", stopResult);
            CloudDriveStats.reportStat("clouddrive_perf_counting", null, stat);
            return extendedStat;
        }
        return "";
    }

    /**
     * Holds one preload request: video and audio URLs, request headers, the preload-times string,
     * and whether the stop happened in cloud mode. cloudMode is written only through setCloudMode
     * and is read by recordStop.
     */
    public static class PreloadTip {
        private String audioUrl;
        private boolean cloudMode;
        private String preloadTimes;
        private String url;
        /**
         * Starts as an empty map so that createPreloadTip can add cookie headers with putAll.
         */
        private Map<String, String> headers = new HashMap();

        static String audioUrl(PreloadTip tip) {
            return tip.audioUrl;
        }

        static boolean cloudMode(PreloadTip tip) {
            return tip.cloudMode;
        }

        static String preloadTimes(PreloadTip tip) {
            return tip.preloadTimes;
        }

        static void setAudioUrl(PreloadTip tip, String val) {
            tip.audioUrl = val;
        }

        static void setPreloadTimes(PreloadTip tip, String val) {
            tip.preloadTimes = val;
        }

        static void setUrl(PreloadTip tip, String val) {
            tip.url = val;
        }

        static Map headers(PreloadTip tip) {
            return tip.headers;
        }

        static String url(PreloadTip tip) {
            return tip.url;
        }

        public String getAudioUrl() {
            return this.audioUrl;
        }

        public String getVideoUrl() {
            return this.url;
        }

        public void setCloudMode(boolean cloudMode) {
            this.cloudMode = cloudMode;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }
    }
}
