/*
 * Keeps a compute result, crowd membership and usage info in memory, and mirrors each into
 * SettingsManager so they survive restarts. prefetchSsInfo posts refresh to a background thread.
 * refresh fetches crowd and usage data from the cloud-drive API when the stored crowd is older
 * than the configured gap, then starts a compute through WalleServiceProxy. Results come back
 * through CrowdQueryCallback and ResultForwarder to updateResult, which decides whether to replace
 * the stored result. applyReferer hands the stored result to a callback. reportPerf logs it,
 * consumes a positive one, and counts adds per day.
 */
package app.teltetix;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.wama.WalleServiceProxy;

import settings.SettingsManager;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import util.StringUtils;
import media.util.DateUtils2;
import app.util5.StringUtils2;

import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TelteTixManager {
    /**
     * Set by prefetchSsInfo to block overlapping refreshes and cleared by updateResult. refresh
     * reaches updateResult through ResultForwarder when it exits early, and through
     * CrowdQueryCallback after a compute.
     */
    private boolean fetching = false;
    /**
     * Time of the last counted add, or -1 until one happens; restored from settings and written by
     * reportPerf.
     */
    private long smartAddTime = -1L;
    private SsCrowd ssCrowd;
    private SsInfo ssInfo;
    /**
     * Referer of the last accepted prefetch, compared by prefetchSsInfo and applyReferer; it
     * starts empty.
     */
    private String lastReferer = "";
    private SmartClientResult smartResult;
    /**
     * Time the VIP page was last shown, or -1; it is sent with each compute.
     */
    private long vipExposeTime = -1L;

    /**
     * Lazy singleton: the JVM initializes this holder once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final TelteTixManager INSTANCE = new TelteTixManager(null);

        static TelteTixManager get() {
            return INSTANCE;
        }
    }

    /**
     * Restores the cached result, usage info and timestamps; the crowd is loaded later, by
     * refresh.
     */
    TelteTixManager(EmptyHolderTwo unused) {
        String cachedResultJson = SettingsManager.getInstance().getString("cloud_drive_saveto_smart_guide_cache", "");
        if (StringUtils.isNotEmpty(cachedResultJson)) {
            smartResult = SmartClientResult.parse(cachedResultJson);
            Objects.toString(smartResult);
        }

        String cachedInfoJson = SettingsManager.getInstance().getString("cloud_drive_saveto_smart_ssinfo_cache", "");
        if (StringUtils.isNotEmpty(cachedInfoJson)) {
            ssInfo = null;
            if (StringUtils2.isNotBlank(cachedInfoJson)) {
                try {
                    ssInfo = SsInfo.fromJson(new JSONObject(cachedInfoJson));
                } catch (JSONException jsonException) {
                    ExceptionReporter.report(jsonException);
                }
            }
            Objects.toString(ssInfo);
        }

        vipExposeTime = SettingsManager.getInstance().getLong("cloud_drive_vip_page_expose_timestamp", -1L);
        smartAddTime = SettingsManager.getInstance().getLong("cloud_drive_saveto_smart_add_timestamp", -1L);
    }

    /**
     * Calls request.execute() synchronously, so it blocks until the response arrives;
     * prefetchSsInfo runs it through ThreadManager.post.
     */
    public static void refresh(TelteTixManager instance) {
        boolean logined = AccountManager.getInstance().isLogin();
        if (logined) {
            // With the switch off the crowd is dropped, which fails the crowd check below and
            // yields a null result.
            if (!SaveToSmartConfig.isSwitchEnabled()) {
                instance.ssCrowd = null;
            } else {
                // Loads the cached crowd only while none is held; the -1 argument keeps its stored
                // update time.
                if (instance.ssCrowd == null) {
                    String cachedCrowdJson = SettingsManager.getInstance().getString("cloud_drive_saveto_smart_sscrowd_cache", "");
                    if (StringUtils.isNotEmpty(cachedCrowdJson)) {
                        SsCrowd crowd = null;
                        if (StringUtils2.isNotBlank(cachedCrowdJson)) {
                            try {
                                crowd = SsCrowd.fromJson(new JSONObject(cachedCrowdJson), -1L);
                            } catch (JSONException jsonException) {
                                ExceptionReporter.report(jsonException);
                            }
                        }
                        instance.ssCrowd = crowd;
                        Objects.toString(crowd);
                    }
                }

                // With no crowd the time counts as 0, so the difference is the current time.
                // Example: with the 12-hour default of 43,200,000 ms, a crowd fetched 5 hours ago
                // (18,000,000 ms) is reused, and one fetched 13 hours ago is fetched again. abs
                // makes a future timestamp count by its distance too.
                long crowdTime = instance.ssCrowd == null ? 0L : instance.ssCrowd.getUpdateTime();
                boolean needFetch = Math.abs(System.currentTimeMillis() - crowdTime) >= SaveToSmartConfig.getRequestTimeGapMillis();
                if (needFetch) {
                    // Cleared first, so a failed request leaves it null and the compute receives
                    // -1 for both usage counts.
                    instance.ssInfo = null;
                    String url = CloudDriveUrls.backupHomePath;
                    String baseUrl = CloudDriveHelper.getApiHost();
                    // A remote parameter may override the URL; otherwise the default path on the
                    // API host is used.
                    String fullUrl = CDParamsService.getInstance().getParamConfig("cloud_drive_smart_saveto_info", baseUrl + "/1/clouddrive/smart/save_to/info?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
                    String encodeUrl = CloudDriveHelper.toEncodedUrl(fullUrl);
                    // Asks for both usage info and crowd in one request.
                    HttpRequest.Builder request = Http.get(UrlUtils.addParam(UrlUtils.addParam(encodeUrl, "fetch_ss_info", "true"), "fetch_ss_crowd", "true"));
                    CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));
                    HttpResponse resp = request.execute();
                    String body = CloudDriveHelper.readResponseBody(resp);
                    // Parses only when the transport reports no error and the body's own code is
                    // 0.
                    if (resp.error().errorCode() == 0) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing code makes getInt throw; the Throwable catch swallows it,
                            // leaving ssInfo null and ssCrowd unchanged.
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    JSONObject ssInfoJson = data.optJSONObject("ss_info");
                                    if (ssInfoJson != null) {
                                        instance.ssInfo = SsInfo.fromJson(ssInfoJson);
                                        instance.saveSsInfo(instance.ssInfo);
                                    }
                                    // A response without ss_crowd clears both the crowd and its
                                    // cache, so the crowd check fails. A present crowd is stamped
                                    // with the current time, which restarts the fetch gap.
                                    JSONObject ssCrowdJson = data.optJSONObject("ss_crowd");
                                    if (ssCrowdJson != null) {
                                        instance.ssCrowd = SsCrowd.fromJson(ssCrowdJson, System.currentTimeMillis());
                                        instance.saveSsCrowd(instance.ssCrowd);
                                    } else {
                                        instance.ssCrowd = null;
                                        instance.saveSsCrowd(null);
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    Objects.toString(instance.ssCrowd);
                }
            }
        }

        // Reached whether or not the user is logged in. Each failed check below ends with a null
        // result, which still passes through updateResult.
        ResultForwarder callback = new ResultForwarder(instance);
        boolean accountOk = AccountManager.getInstance().isLogin();
        boolean walleOk = WalleServiceProxy.getInstance().usable();
        boolean crowdMatch = instance.ssCrowd != null && instance.ssCrowd.isMatch();
        String ssId = instance.ssCrowd != null ? instance.ssCrowd.getSsId() : "";
        String memberType = MemberModel.getInstance().getMemberType();
        WalleServiceProxy.getInstance().getAllModules();
        Objects.toString(instance.ssCrowd);

        // A compute runs only for a logged-in user with a usable, initialized compute service, a
        // matching crowd with a non-empty ss_id, and member type NORMAL.
        if (!accountOk || !walleOk || !crowdMatch
                || !StringUtils.isNotEmpty(ssId)
                || !StringUtils.isEqual("NORMAL", memberType)
                || !WalleServiceProxy.getInstance().initComplete()) {
            callback.onResult(null);
            return;
        }

        // -1 marks missing usage info or a missing cached result; a cached result without the
        // count key sends 0 instead.
        HashMap<String, Object> params = new HashMap<>();
        params.put("member_type", memberType);
        params.put("is_new_user", MemberModel.getInstance().getNewUserFlag());
        params.put("total_capacity", MemberModel.getInstance().getTotalCapacity());
        params.put("use_capacity", MemberModel.getInstance().getUseCapacity());
        params.put("video_save_to_remains", MemberModel.getInstance().getVideoSaveToRemains());
        params.put("video_save_to_uses", MemberModel.getInstance().getVideoSaveToUses());
        params.put("video_save_to_extra_uses", instance.ssInfo != null ? instance.ssInfo.getTotalUsed() : -1);
        params.put("video_save_to_extra_uses_mon", instance.ssInfo != null ? instance.ssInfo.getMonthUsed() : -1);
        params.put("smart_script_cache_result", instance.smartResult != null ? instance.smartResult.getEdgeCmpSaveToNum() : -1);
        params.put("vip_page_show_last_ts", instance.vipExposeTime);
        params.put("smart_script_last_add_ts", instance.smartAddTime);

        long startTime = System.currentTimeMillis();
        // The ss_id serves as both the compute module id and the result's module name.
        CrowdQueryCallback cb = new CrowdQueryCallback(instance, startTime, ssId, params, callback);
        WalleServiceProxy.getInstance().runCompute(ssId, params, cb);
    }

    public interface ResultCallback {
        void onResult(@Nullable SmartClientResult result);
    }

    /**
     * Stamps the stored result with its age and with whether the given referer equals the last
     * prefetched one, then passes it on. These marks change only the in-memory payload, not the
     * cache. A null result is passed through as null.
     */
    public void applyReferer(Bundle bundle, ResultCallback callback) {
        if (smartResult != null) {
            smartResult.markDiffTime();
            String referer = bundle != null ? bundle.getString("referer") : "";
            boolean refererMatch = StringUtils.isEqual(lastReferer, referer);
            smartResult.markReferrerMatch(refererMatch);
        }
        Objects.toString(smartResult);
        callback.onResult(smartResult);
    }

    public static void updateResult(TelteTixManager instance, SmartClientResult result) {
        instance.fetching = false;
        Objects.toString(result);
        SmartClientResult old = instance.smartResult;
        // A stored positive result is replaced only by another positive one. A non-null result
        // with a count of 0 or less leaves it unchanged; for example, old count 3 and new count 0
        // keeps the old result.
        if (old != null && old.getEdgeCmpSaveToNum() > 0) {
            if (result != null && result.getEdgeCmpSaveToNum() > 0) {
                instance.smartResult = result;
                instance.saveSmartResult(instance.smartResult);
            } else if (result == null) {
                boolean isNormal = StringUtils.isEqual("NORMAL", MemberModel.getInstance().getMemberType());
                boolean switchEnabled = isNormal && SaveToSmartConfig.isSwitchEnabled();
                boolean shouldKeep = isNormal && switchEnabled
                        && (instance.ssCrowd == null || instance.ssCrowd.isMatch());
                if (shouldKeep) {
                    return;
                }
                instance.smartResult = null;
                instance.saveSmartResult(instance.smartResult);
            }
        } else {
            // With no positive result stored, a new positive one is throttled, while null or
            // non-positive results are stored directly.
            if (result != null && result.getEdgeCmpSaveToNum() > 0) {
                // Example: with the 30-minute default gap, a last add 10 minutes ago gives 600,000
                // < 1,800,000 ms and the result is dropped. With no prior add, smartAddTime is -1,
                // so elapsed is about the current time and passes the check.
                long elapsed = Math.abs(System.currentTimeMillis() - instance.smartAddTime);
                if (elapsed < SaveToSmartConfig.getAddTimeGapMillis()) {
                    return;
                }
                // The day counter is kept by reportPerf. With a maximum of 2, a third positive
                // result on the same day as the last add is dropped.
                int dayCount = SettingsManager.getInstance().getInt("cloud_drive_saveto_smart_add_count_day", 0);
                int maxCount = SaveToSmartConfig.getAddMaxCount();
                long now = System.currentTimeMillis();
                boolean sameDay = DateUtils2.isSameDay(now, instance.smartAddTime);
                if (sameDay && dayCount >= maxCount) {
                    return;
                }
            }
            instance.smartResult = result;
            instance.saveSmartResult(instance.smartResult);
        }
    }

    /**
     * An empty string clears the cache entry, which matches the isNotEmpty check used when
     * loading.
     */
    private void saveSmartResult(SmartClientResult result) {
        String json = result != null ? result.toJson() : "";
        SettingsManager.getInstance().setString("cloud_drive_saveto_smart_guide_cache", json);
    }

    private void saveSsCrowd(SsCrowd crowd) {
        String json = crowd != null ? crowd.toJson() : "";
        SettingsManager.getInstance().setString("cloud_drive_saveto_smart_sscrowd_cache", json);
    }

    private void saveSsInfo(SsInfo info) {
        String json = info != null ? info.toJson() : "";
        SettingsManager.getInstance().setString("cloud_drive_saveto_smart_ssinfo_cache", json);
    }

    public static TelteTixManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Later keys win: payload keys and raw usage keys overwrite module name or time cost entries
     * of the same name.
     */
    public void reportPerf(SmartClientResult result, SsInfo ssInfoParam) {
        Objects.toString(result);
        Objects.toString(ssInfoParam);
        HashMap<String, String> stats = new HashMap<>();
        if (result != null) {
            stats.put("smart_client_module_name", result.getModuleName());
            stats.put("smart_client_time_cost", String.valueOf(result.getTimeCost()));
            JSONObject smartJson = result.getSmartJson();
            if (smartJson != null) {
                Iterator<String> iter = smartJson.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    stats.put(key, smartJson.optString(key));
                }
            }
        }
        if (ssInfoParam != null && ssInfoParam.getRawJson() != null) {
            JSONObject rawJson = ssInfoParam.getRawJson();
            Iterator<String> iter = rawJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                stats.put(key, rawJson.optString(key));
            }
        }

        StatAgent.onEvent(19999, StatEvent.create("", "clouddrive_smart_save_perf_counting", SpmUtils.withPrefixAndTwoParts("0", "0", "0")), stats);
        // A positive result is consumed here: it is cleared in memory and in the cache, and the
        // add is counted. Example: a last add yesterday with count 2 resets the count to 1; a last
        // add earlier today with count 1 raises it to 2.
        if (result != null && result.getEdgeCmpSaveToNum() > 0) {
            smartResult = null;
            saveSmartResult(smartResult);
            long now = System.currentTimeMillis();
            boolean sameDay = DateUtils2.isSameDay(now, smartAddTime);
            if (sameDay) {
                int count = SettingsManager.getInstance().getInt("cloud_drive_saveto_smart_add_count_day", 0);
                SettingsManager.getInstance().setInt("cloud_drive_saveto_smart_add_count_day", count + 1);
            } else {
                SettingsManager.getInstance().setInt("cloud_drive_saveto_smart_add_count_day", 1);
            }
            // Recorded after the day check, so that check compares against the previous add.
            smartAddTime = now;
            SettingsManager.getInstance().setLong("cloud_drive_saveto_smart_add_timestamp", smartAddTime);
        }
        // A non-null info replaces the stored one; null leaves it as it is.
        if (ssInfoParam != null) {
            ssInfo = ssInfoParam;
            saveSsInfo(ssInfo);
        }
    }

    /**
     * Timestamps and the daily add count are kept, so throttling still applies after a clear.
     */
    public void clear() {
        smartResult = null;
        saveSmartResult(smartResult);
        ssInfo = null;
        saveSsInfo(ssInfo);
        ssCrowd = null;
        saveSsCrowd(null);
    }

    /**
     * Skips when a refresh is in progress, the referer repeats or is empty, or pre-compute is off.
     * An accepted referer is recorded before posting, and applyReferer later compares against it.
     */
    public void prefetchSsInfo(String referer) {
        boolean refererSame = StringUtils.isEqual(lastReferer, referer);
        if (fetching || refererSame || !SaveToSmartConfig.isPreComputeEnabled() || StringUtils.isEmpty(referer)) {
            return;
        }
        fetching = true;
        lastReferer = referer;
        Objects.toString(smartResult);
        ThreadManager.post(1, () -> refresh(this));
    }

    /**
     * Sent as vip_page_show_last_ts with the next compute.
     */
    public void markVipPageExpose() {
        vipExposeTime = System.currentTimeMillis();
        SettingsManager.getInstance().setLong("cloud_drive_vip_page_expose_timestamp", vipExposeTime);
    }
}
