/*
 * Keeps one process-wide copy of a cloud-drive user insight string, restoring it from settings at
 * construction and refreshing it in the background through an authenticated GET request. Callers
 * use getInstance and then getInsight or refresh, and refresh compares a stored last-request time
 * with the configured interval to decide whether to post fetchInsight to a worker thread. The
 * InsightCallback for that request writes a successful response back into cachedData and settings
 * through the static accessors. As a result, getInsight returns whatever was cached before any
 * fetch it starts has finished.
 */
package app.clouddrive.insight;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils;
import cms.PelreTo;
import settings.SettingsManager;

public class CloudUserInsight {

    /**
     * Null until a non-blank saved value is restored or a successful response arrives, and set
     * back to null on an account change.
     */
    private String cachedData;
    private final int requestIntervalMs;
    private final String featureParams;

    /**
     * A blank saved value leaves cachedData null; the interval and the feature list come from CMS,
     * falling back to the defaults shown.
     */
    CloudUserInsight(InsightToken token) {
        String savedInsight = SettingsManager.getInstance().getString("34e9b762015826a3aa50164fc44c8647", "");
        if (StringUtils.isNotBlank(savedInsight)) {
            cachedData = savedInsight;
        }
        requestIntervalMs = PelreTo.getInt("cloud_user_insight_request_interval_min", 5 * 60 * 1000);
        String string = PelreTo.getString("cloud_user_insight_request_feature_params", "member_type,member_status,backup_status,capacity,crowd_id,svip_to_expire,vip_to_expire,save_to_num,save_to_level");
        featureParams = string;
    }

    private static class InsightHolder {
        private static final CloudUserInsight instance = new CloudUserInsight(null);

        static CloudUserInsight get() {
            return instance;
        }
    }

    public static void fetchInsight(CloudUserInsight owner) {
        String backupHomePath = CloudDriveUrls.backupHomePath;
        // The base URL comes from the CD params service, with the insight API path as fallback;
        // the feature list and a fixed scene are then appended before the URL is encoded.
        String requestUrl = URLUtil.addParam(URLUtil.addParam(CDParamsService.getInstance().getParam(
                "cloud_drive_user_insight",
                CloudDriveHelper.getApiHost() + "/1/clouddrive/user/insight?uc_param_str=dtmtutpcsnnnvebipfdnprfr"), "feature", owner.featureParams, true), "scene", "qk_cloud_tech_applayer", true);
        requestUrl = CloudDriveHelper.toEncodedUrl(requestUrl);

        HttpRequest.Builder builder = Http.get(requestUrl);
        CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
        builder.callback(new InsightCallback(owner)).enqueue();
    }

    static String getCachedData(CloudUserInsight owner) {
        return owner.cachedData;
    }

    static void setCachedData(CloudUserInsight owner, String data) {
        owner.cachedData = data;
    }

    public static CloudUserInsight getInstance() {
        return InsightHolder.get();
    }

    public void refresh(boolean force, boolean accountChanged) {
        long cachedTime = SettingsManager.getInstance().getLong("2e79afdc3e3b6ef5f46f55acc166551c", 0);
        long currentTimeMillis = System.currentTimeMillis();
        if (accountChanged) {
            cachedData = null;
            SettingsManager.getInstance().putString("34e9b762015826a3aa50164fc44c8647", "");
        }
        // Fetches when forced, when the stored time is later than now (clock moved back), or when
        // more than the interval has passed. With the 300000 ms default, a stored 1000000 and a
        // current 1200000 give a gap of 200000, so nothing is fetched; an unset 0 makes the gap
        // the whole current time, which passes.
        if (force || (cachedTime > 0 && currentTimeMillis < cachedTime) || currentTimeMillis - cachedTime > requestIntervalMs) {
            ThreadManager.post(1, () -> CloudUserInsight.fetchInsight(CloudUserInsight.this));
            // The time is saved when the request is posted, not when it succeeds, so a failed
            // fetch still waits out the interval.
            SettingsManager.getInstance().putLong("2e79afdc3e3b6ef5f46f55acc166551c", System.currentTimeMillis());
        }
    }


    public String getInsight() {
        refresh(false, false);
        return cachedData;
    }
}
