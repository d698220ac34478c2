/*
 * Builds HistoryConfig and MaxCountConfig objects whose getters query CMS parameters on every
 * call. Nothing is cached, so a changed remote value applies without rebuilding the object.
 * Integer settings go through getCmsInt with a default fixed in each getter. The two long
 * durations repeat the same parse-or-default pattern with Long.parseLong.
 */
package search.history.config;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class HistoryConfigs {
    /**
     * Returns DEFAULT when the CMS value is empty or not a valid int. For example, with DEFAULT
     * 30, "45" yields 45, while "abc" or "" yields 30.
     */
    static int getCmsInt(final String key, final int DEFAULT) {
        int value = DEFAULT;
        String config = CMSService.getInstance().getParamConfig(key, "");
        if (!TextUtils.isEmpty(config)) {
            try {
                value = Integer.parseInt(config);
            } catch (Exception e) {
                // do nothing
            }
        }
        return value;
    }

    public static HistoryConfig createHistoryConfig() {
        return new HistoryConfig() {
            @Override
            public boolean isEnable() {
                //CMS开关
                String enable = CMSService.getInstance().getParamConfig("cms_search_history_highfreqency_enable", "");
                // Only the exact string "1" enables the feature. Empty, "0", "true" or any other
                // value gives false.
                return TextUtils.isEmpty(enable) ? false : "1".equals(enable);
            }

            @Override
            public int getHighFrequencyDuration() {
                final int DEFAULT = 30;
                return getCmsInt("cms_search_history_highfreqency_duration", DEFAULT);

            }

            @Override
            public int getHighFrequencyCount() {
                final int DEFAULT = 6;
                return getCmsInt("cms_search_history_highfreqency_count", DEFAULT);

            }

            @Override
            public long getMatchMarkerDuration() {
                // The default is 86400. Because the value is parsed as a long, CMS values beyond
                // the int range are accepted here, unlike in getCmsInt.
                final int DEFAULT = 60 * 60 * 24;
                long value = DEFAULT;
                String config = CMSService.getInstance().getParamConfig("cms_search_history_match_marker_duration", "");
                if (!TextUtils.isEmpty(config)) {
                    try {
                        value = Long.parseLong(config);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                return value;
            }

            @Override
            public int getMatchCheckMarkerCount() {
                final int DEFAULT = 2;
                return getCmsInt("cms_search_history_match_check_marker_count", DEFAULT);

            }

            @Override
            public long getMarkerShowDuration() {
                // This follows the same parse-or-default rule as getMatchMarkerDuration, also
                // defaulting to 86400.
                final int DEFAULT = 60 * 60 * 24;
                long value = DEFAULT;
                String config = CMSService.getInstance().getParamConfig("cms_search_history_marker_show_duration", "");
                if (!TextUtils.isEmpty(config)) {
                    try {
                        value = Long.parseLong(config);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                return value;
            }

            @Override
            public int getHighFrequencyLimit() {
                final int DEFAULT = 10;
                return getCmsInt("cms_search_history_highfreqency_limit", DEFAULT);
            }
        };
    }

    public static MaxCountConfig createMaxCountConfig() {
        return new MaxCountConfig() {
            @Override
            public int getMaxCount() {
                // The cap defaults to 200 when the CMS key is unset or malformed.
                final int DEFAULT = 200;
                return getCmsInt("cms_search_history_maxcount_key", DEFAULT);
            }
        };

    }
}
