/*
 * Builds string maps of resolution statistics from player callback data. getCurrentResolutionStats
 * supplies the current resolution name, and getResolutionListStats flattens the resolution list
 * into a count plus pipe-joined name, URL-presence, transcode-status and right strings. The public
 * builders return one of these maps or merge both, and getResolutionChangeStats adds fields about
 * the target resolution together with a success, paypanel or trans_fail result. Each builder
 * returns a new HashMap, which is empty rather than null when the player data is missing.
 */
package ai.resolution.tip;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import collectionutil.CollectionUtils;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResolutionStatsUtils {
    // 视频播放参数
    public static final String KEY_RESOLUTION_NAME = "resolution_name";
    /**
     * Size of the whole resolution list, including null entries, written as a decimal string.
     */
    public static final String KEY_RESOLUTION_NUM = "resolution_num";
    /**
     * Each list key holds one pipe-separated segment per non-null resolution, in list order, so
     * the Nth segment of every list value describes the same resolution.
     */
    public static final String KEY_RESOLUTION_LIST = "resolution_list";
    public static final String KEY_RESOLUTION_HAS_URL = "resolution_has_url";
    public static final String KEY_RESOLUTION_TRANS_STATUS = "resolution_trans_status";
    public static final String KEY_RESOLUTION_RIGHT = "resolution_right";

    // 分辨率切换参数
    public static final String KEY_RESOLUTION_CHANGE_HASURL = "resolution_change_hasurl";
    public static final String KEY_RESOLUTION_CHANGE_NAME = "resolution_change_name";
    public static final String KEY_RESOLUTION_CHANGE_TRANS_STATUS = "resolution_change_trans_status";
    public static final String KEY_RESOLUTION_CHANGE_RIGHT = "resolution_change_right";
    public static final String KEY_RESOLUTION_CHANGE_RESULT = "resolution_change_result";

    /**
     * Used both as a name that is filtered out of the current stats and as the fallback value for
     * the change transcode status.
     */
    public static final String VALUE_DEFAULT = "unknown";

    /**
     * Separator placed between the per-resolution segments of the list values.
     */
    public static final String VALUE_SPLIT = "|";

    /**
     * 获取基础的分辨率统计参数
     */
    @NonNull
    public static Map<String, String> getResolutionBaseStats(PlayerCallBackData playerCallBackData) {
        // Returns only the current resolution name, or an empty map when it is missing or filtered
        // out.
        return getCurrentResolutionStats(playerCallBackData);
    }


    /**
     * 获取分辨率列表参数
     */
    @NonNull
    public static Map<String, String> getResolutionStatsWithList(PlayerCallBackData playerCallBackData) {
        Map<String, String> values = new HashMap<>();
        values.putAll(getCurrentResolutionStats(playerCallBackData));
        // The list keys never overlap KEY_RESOLUTION_NAME, so the order of the two putAll calls
        // does not change the result.
        values.putAll(getResolutionListStats(playerCallBackData));
        return values;
    }

    /**
     * The resolution params VideoStatReporter adds to its quality params: the current resolution
     * and the resolution list.
     */
    @NonNull
    public static Map<String, String> buildQualityExtraParams(PlayerCallBackData playerCallBackData) {
        // Produces the same entries as getResolutionStatsWithList.
        return getResolutionStatsWithList(playerCallBackData);
    }

    /**
     * 获取分辨率切换相关参数
     */
    @NonNull
    public static Map<String, String> getResolutionStatsForChange(PlayerCallBackData playerCallBackData) {
        Map<String, String> values = new HashMap<>();
        // Builds the same entries as getResolutionStatsWithList; the change-specific keys are
        // added only by getResolutionChangeStats.
        values.putAll(getCurrentResolutionStats(playerCallBackData));
        values.putAll(getResolutionListStats(playerCallBackData));
        return values;
    }

    /**
     * 当前播放的分辨率参数
     */
    @NonNull
    private static Map<String, String> getCurrentResolutionStats(PlayerCallBackData playerCallBackData) {
        Map<String, String> values = new HashMap<>();
        // Null player data or a null current resolution yields an empty mutable map, which keeps
        // the NonNull contract.
        if (playerCallBackData == null) {
            return values;
        }
        Resolution currentResolution = playerCallBackData.getCurrentResolution();
        if (currentResolution == null) {
            return values;
        }

        // KEY_RESOLUTION_NAME，名称可能为unknown，此时不上报，在分辨率切换那里再设置
        String name = currentResolution.getName();
        // The name "unknown" is dropped here; getResolutionChangeStats puts the name in
        // whenever there is a current resolution.
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, VALUE_DEFAULT)) {
            values.put(KEY_RESOLUTION_NAME, name);
        }

        return values;
    }

    /**
     * 获取当前分辨率列表
     */
    @NonNull
    public static Map<String, String> getResolutionListStats(PlayerCallBackData playerCallBackData) {
        Map<String, String> values = new HashMap<>();
        if (playerCallBackData == null) {
            return values;
        }
        List<Resolution> resolutionList = playerCallBackData.getResolutionList();
        //无分辨率列表不上传
        if (CollectionUtils.isEmpty(resolutionList)) {
            return values;
        }

        // The count includes null entries even though the loop below skips them, so it can be
        // larger than the number of segments.
        final int resolutionListSize = resolutionList.size();
        values.put(KEY_RESOLUTION_NUM, String.valueOf(resolutionListSize));

        // Example: for 480p with a URL, status raw and right free, followed by 720p with no URL, a
        // null status and right vip, the map gets num 2, list 480p|720p, has_url 1|0, trans_status
        // raw|null and right free|vip.
        final StringBuilder nameBuilder = new StringBuilder();
        final StringBuilder urlBuilder = new StringBuilder();
        final StringBuilder statusBuilder = new StringBuilder();
        final StringBuilder rightBuilder = new StringBuilder();
        // isFirst becomes false only after a non-null entry has been appended, so a leading null
        // entry does not produce a leading separator.
        boolean isFirst = true;
        for (Resolution resolution : resolutionList) {
            if (resolution == null) {
                continue;
            }
            String name = resolution.getName();
            // A separator goes before every entry after the first, even when an entry is empty,
            // so positions stay aligned. For example, names "", "720p" join as "|720p".
            if (isFirst) {
                nameBuilder.append(name);
            } else {
                // | 连接
                nameBuilder.append(VALUE_SPLIT).append(name);
            }

            // Only the presence of a URL is recorded: 1 when it is non-empty, and 0 when it is
            // null or empty.
            String url = TextUtils.isEmpty(resolution.getVideoUrl()) ? "0" : "1";
            if (isFirst) {
                urlBuilder.append(url);
            } else {
                // | 连接
                urlBuilder.append(VALUE_SPLIT).append(url);
            }

            // Status and right values are appended as they are; StringBuilder writes a null value
            // as the text null.
            String status = resolution.getTransStatus();
            if (isFirst) {
                statusBuilder.append(status);
            } else {
                statusBuilder.append(VALUE_SPLIT).append(status);
            }

            String right = resolution.getRight();
            if (isFirst) {
                rightBuilder.append(right);
            } else {
                rightBuilder.append(VALUE_SPLIT).append(right);
            }
            isFirst = false;
        }
        values.put(KEY_RESOLUTION_LIST, nameBuilder.toString());
        values.put(KEY_RESOLUTION_HAS_URL, urlBuilder.toString());
        values.put(KEY_RESOLUTION_TRANS_STATUS, statusBuilder.toString());
        values.put(KEY_RESOLUTION_RIGHT, rightBuilder.toString());
        return values;
    }

    /**
     * 获取分辨率切换事件中的参数
     */
    @NonNull
    public static Map<String, String> getResolutionChangeStats(PlayerCallBackData playerCallBackData,
                                                               Resolution changeResolution) {
        Map<String, String> values = new HashMap<>();
        // The map starts with the current name and the list stats; the change fields are added
        // only when changeResolution is non-null.
        values.putAll(getCurrentResolutionStats(playerCallBackData));
        values.putAll(getResolutionListStats(playerCallBackData));
        if (changeResolution == null) {
            return values;
        }

        String hasUrl = changeResolution.getVideoUrl();
        String changeName = changeResolution.getName();
        String transStatus = changeResolution.getTransStatus();
        String right = changeResolution.getRight();

        // 切换分辨率的点击信息
        values.put(KEY_RESOLUTION_CHANGE_HASURL, TextUtils.isEmpty(hasUrl) ? "0" : "1");
        // The target name and right are stored unchanged and may be null, while an empty transcode
        // status is replaced by unknown.
        values.put(KEY_RESOLUTION_CHANGE_NAME, changeName);
        values.put(KEY_RESOLUTION_CHANGE_TRANS_STATUS, TextUtils.isEmpty(transStatus) ? VALUE_DEFAULT : transStatus);
        values.put(KEY_RESOLUTION_CHANGE_RIGHT, right);
        // 当前播放的分辨率名称
        if (playerCallBackData != null && playerCallBackData.getCurrentResolution() != null) {
            values.put(KEY_RESOLUTION_NAME, playerCallBackData.getCurrentResolution().getName());
        }

        // 原画、已转码或者有播放地址
        boolean hasUrlTranscode = TextUtils.equals(transStatus, "raw")
                || TextUtils.equals(transStatus, "success")
                || !TextUtils.isEmpty(hasUrl);
        // Example: status transcoding with no URL gives trans_fail. Status success with no URL,
        // right vip and no access gives paypanel, and the same case with right free_limit gives
        // success.
        if (hasUrlTranscode) {
            // 这里分两种情况
            // 1. 实际可播放，记为success
            // 2. 需要弹充值弹框，记为paypanel
            values.put(KEY_RESOLUTION_CHANGE_RESULT, "success");
            // A non-empty URL always ends in success, because it satisfies both this check and the
            // one above.
            final boolean ableToPlay = !TextUtils.isEmpty(hasUrl)
                    //可访问也能播放
                    || changeResolution.isAccessAble()
                    //次数和原画券需要点击后获取权益
                    || TextUtils.equals(right, "free_limit")
                    || TextUtils.equals(right, "raw_coupon")
                    ;
            // paypanel overwrites the success value put just above, so the result key ends up
            // holding exactly one of success, paypanel or trans_fail.
            if (!ableToPlay) {
                // 充值弹框
                values.put(KEY_RESOLUTION_CHANGE_RESULT, "paypanel");
            }
        } else {
            values.put(KEY_RESOLUTION_CHANGE_RESULT, "trans_fail");
        }
        return values;
    }

}
