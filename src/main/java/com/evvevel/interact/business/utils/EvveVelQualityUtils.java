/*
 * Tracks which stream resolution each stream uses and converts between resolution names and
 * integer levels. Names map to levels as normal 0, high 1, super 2, p_1080 3.
 * covertResolutionLevel2Str turns a level into a name, saveCurrentSelectResolution stores the name
 * per stream id, and getCurrentResolutionLevel reads it back as a level.
 * getCurrentSupportResolutionList derives the same levels from a pull-stream response. All state
 * is static and shared across callers.
 */
package com.evvevel.interact.business.utils;

import android.text.TextUtils;

import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.live.response.bean.StreamListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class EvveVelQualityUtils {

    // 标识是否需要采用不同的流
    private static boolean mOpenQuality = true;

    private static HashMap<String, String> mUseResolutionMap = new HashMap<>();


    /**
     * Any level other than 0, 1 or 3, including 2 and negatives, gives "super".
     */
    public static String covertResolutionLevel2Str(int resolutionLevel) {

        switch (resolutionLevel) {
            case 0:
                return "normal";

            case 1:
                return "high";

            case 3:
                return "p_1080";
            default:
                break;
        }

        return "super";
    }


    public static synchronized int getCurrentResolutionLevel(String streamId) {
        String resolutionLevel = mUseResolutionMap.get(streamId);
        // Two steps: the name is first mapped to an intermediate rank, then the rank is inverted
        // into the level. Example: "high" gives rank 2, which returns 1; "p_1080" gives rank 0,
        // returning 3.
        int level = -1;

        if (!TextUtils.isEmpty(resolutionLevel)) {
            switch (resolutionLevel) {
                case "p_1080":
                    level = 0;
                    break;

                case "super":
                    level = 1;
                    break;

                case "high":
                    level = 2;
                    break;

                case "normal":
                    level = 3;
                    break;

                default:
                    break;
            }
        } else {
            // No saved name for this stream is treated like "super", so the result is 2.
            level = 1;
        }

        if (level == 0) {
            return 3;
        } else if (level == 1) {
            return 2;
        } else if (level == 2) {
            return 1;
        } else if (level == 3) {
            return 0;
        }

        // Reached only for an unknown saved name (rank -1), which also defaults to 2.
        return 2;
    }


    public static ArrayList<Integer> getCurrentSupportResolutionList(EvveVelPullStreamResponse response) {
        if (response == null) return null;

        if (response.data == null) return null;

        if (response.data.stream_list == null) return null;


        // One entry is added per recognized pull URL, so duplicates appear when several streams
        // offer the same resolution, and order follows the response.
        ArrayList<Integer> supportList = new ArrayList<>();

        for (StreamListItem streamListItem : response.data.stream_list) {
            for (StreamListItem.StreamPullUrl pullUrl : streamListItem.stream_info.pull_url_list) {
                if (pullUrl == null || pullUrl.resolution == null) {
                    continue;
                }

                String resolution = pullUrl.resolution;

                switch (resolution) {
                    case "super":
                        supportList.add(2);
                        break;

                    case "high":
                        supportList.add(1);
                        break;

                    case "normal":
                        supportList.add(0);
                        break;

                    case "p_1080":
                        supportList.add(3);
                        break;

                    default:
                        break;
                }


            }
        }

        return supportList;
    }


    public static synchronized boolean isHadUseResolution(String streamId) {
        String str = mUseResolutionMap.get(streamId);

        return !TextUtils.isEmpty(str);
    }

    public static synchronized void saveCurrentSelectResolution(String streamId, String resolutionLevel) {
        if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(resolutionLevel)) {
            return;
        }

        mUseResolutionMap.put(streamId, resolutionLevel);
    }

    /**
     * Returns the map itself, so callers see and can alter the same entries the synchronized
     * methods use.
     */
    public static HashMap<String, String> getUseResolutionMap() {
        return mUseResolutionMap;
    }


    public static boolean isOpenQuality() {
        return mOpenQuality;
    }

    public static void setOpenQuality(boolean isOpen) {
        mOpenQuality = isOpen;
    }
}
