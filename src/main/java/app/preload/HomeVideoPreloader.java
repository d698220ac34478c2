/*
 * Preloads the play URL of home-page idea templates through the Apollo PreLoader, gated by remote
 * config values. preload checks the enable switch, trims the oldest tracked items when the cap is
 * reached, and starts the player service once. It then queues the URL with a byte limit and a stat
 * string. preloadedItems is the shared state: preload appends to it, the trim removes from its
 * head, and the PreLoader callback removes the reported item.
 */
package app.preload;

import com.talvovex.home.ASHomeUtil;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.uc.apollo.Settings;
import com.uc.apollo.preload.PreLoader;
import com.uc.apollo.preload.PreloadListener;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.NetworkUtil;

import app.context2.AppContextHolder;
import btype.BType2;
import cms.PelreTo;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

/**
 * CMS feature, preload AS home video
 */
public class HomeVideoPreloader {

    private boolean initialized;
    private LinkedList<ASHomeIdeaTemplateData> preloadedItems = new LinkedList<>();
    /**
     * This is always a DefaultPreloadQueue, which only inherits the base trimming.
     */
    private PreloadQueue preloadQueue = new DefaultPreloadQueue();

    private static class DefaultPreloadQueue extends PreloadQueue {

    }

    private static abstract class PreloadQueue {

        /**
         * Removes the first N data from the list and drops their preloads.
         *
         * @param data       the preloaded data list
         * @param preloadNum the number
         */
        public void remove(LinkedList<ASHomeIdeaTemplateData> data, int preloadNum) {
            if (data == null) {
                return;
            }
            // The count is clamped so removeFirst never runs on an empty list; for example, asking
            // for 3 with 2 items removes 2. A zero or negative count removes nothing.
            preloadNum = Math.min(preloadNum, data.size());
            for (int i = 0; i < preloadNum; i++) {
                ASHomeIdeaTemplateData item = data.removeFirst();
                // Each removed item's preload is cancelled by URL. Items without a play URL are
                // only dropped from the list.
                String playUrl = ASHomeUtil.getPlayUrl2(item);
                if (StringUtils2.isNotEmpty(playUrl)) {
                    PreLoader.remove(playUrl);
                }
            }
        }
    }

    private HomeVideoPreloader() {

    }

    /**
     * The holder class delays creating the instance until the first call, and the JVM's class
     * initialization makes sure that creation happens once.
     */
    public static HomeVideoPreloader getInstance() {
        return SingletonHolder.get();
    }

    private static final class SingletonHolder {
        private static final HomeVideoPreloader INSTANCE = new HomeVideoPreloader();

        static HomeVideoPreloader get() {
            return INSTANCE;
        }
    }

    public void preload(ASHomeIdeaTemplateData template, String preloadFrom) {
        if (template == null) {
            return;
        }
        // Switch values: 2, the default, preloads on any network; 1 preloads only on Wi-Fi; any
        // other value disables preloading.
        final int preloadEnable = PelreTo.getInt("cms_as_home_video_preload_enable", 2);
        boolean canPreload;
        if (preloadEnable == 2) {
            canPreload = true;
        } else {
            canPreload = preloadEnable == 1 && NetworkUtil.isWifi();
        }
        if (canPreload) {
            final String playUrl = ASHomeUtil.getPlayUrl2(template);
            if (StringUtils2.isNotEmpty(playUrl)) {
                int maxCount = PelreTo.getInt("cms_as_home_video_preload_max", 6);
                if (preloadedItems.size() >= maxCount) {
                    // Removes enough items from the head to leave room for one more. With a cap of
                    // 6 and 6 tracked, 1 is removed. If config lowers the cap to 4 while 6 are
                    // tracked, 3 are removed, leaving 3 plus the new one.
                    int removeCount = preloadedItems.size() - maxCount + 1;
                    preloadQueue.remove(preloadedItems, removeCount);
                }
                // Player setup runs on the first preload that passes the checks, not when the
                // instance is constructed.
                if (!initialized) {
                    initialized = true;
                    ApolloInitializer.init(AppContextHolder.getContext());
                    Settings.mediaPlayerServiceInit();
                }
                BType2 bType = BType2.TYPE_2000;
                final StringBuilder exposuresBuilder = new StringBuilder();
                // The stat string starts with b_type and appends each param as &key=value without
                // URL encoding. HashMap iteration leaves the key order unspecified.
                exposuresBuilder.append("b_type=" + bType.getType());
                final Map<String, String> exposureParams = new HashMap<>();
                exposureParams.put("b_stype", String.valueOf(bType.getSubType()));
                exposureParams.put("preload_from", preloadFrom);
                // Track params from the template go in last, so they replace b_stype or
                // preload_from if they share a key.
                exposureParams.putAll(ASHomeUtil.buildTrackParams(template, null));
                for (Map.Entry<String, String> entry : exposureParams.entrySet()) {
                    exposuresBuilder.append("&");
                    exposuresBuilder.append(entry.getKey());
                    exposuresBuilder.append("=");
                    exposuresBuilder.append(entry.getValue());
                }
                final HashMap<String, String> options = new HashMap<>();
                final long preloadMaxBytes = PelreTo.getLong("cms_as_home_video_preload_size", 512L);
                // The config value is in KB; the default 512 becomes 524288 bytes.
                options.put("preload_max_bytes", String.valueOf(preloadMaxBytes * 1024L));
                options.put("preload_from", preloadFrom);
                options.put("extended_stat", exposuresBuilder.toString());
                PreLoader.add(playUrl, playUrl, options, new PreloadListener() {
                    @Override
                    public void onInfo(String url, int errorCode, int errorMsg, long actualBytes, String extInfo, HashMap<String, String> allExtInfo) {
                        Objects.toString(allExtInfo);
                        // On each info report the template is dropped from tracking, so it no
                        // longer counts toward the cap.
                        preloadedItems.remove(template);
                    }
                });
                // New items are appended at the tail, so the trim above removes the oldest entries
                // first.
                preloadedItems.add(template);
            }
        }
    }
}
