/*
 * Holds the cloud-drive member profile as a string-to-string map, filled from the persisted
 * cloud_drive/member_info record at construction. requestMemberInfo builds the request on a pool
 * thread and enqueues an HTTP GET whose response goes to a MemberInfoCallback built with this
 * model. onRequestSuccess compares each field with the map, writes the changes, persists the map
 * and posts change events; onRequestFail only notifies the callback and reports a stat. The typed
 * getters parse the map and return -1, "" or "UNKNOWN" when a key is absent. Request start,
 * success and failure are each reported as a stat event.
 */
package com.alrivik.feature.clouddrive.member;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.data.core.DataObject;
import com.uc.base.data.service.DataService;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.common.bean.BeanMapSS;
import com.alrivik.business.common.bean.KeyValueItem;
import com.alrivik.business.common.bean.KeyValueItemList;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.CloudDriveReporter;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import clouddrive.identity.FetchCallback;
import clouddrive.identity.MemberIdentityConstants;

import event.EventDispatcher2;
import event.NotificationIds;

import event.EventCenter;

/**
 * 注意：
 * 数据来源：SP
 * 接口返回：requestMemberInfo
 * 接口返回会存入SP
 */
public class MemberModel {

    /**
     * Guards against overlapping requests. It is cleared as soon as the request is enqueued, not
     * when the response arrives, so it only blocks calls made while a request is being built.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * All values are stored as strings, numbers included; the getters below define each key's
     * default.
     */
    private BeanMapSS.BeanSSMap memberInfo = new BeanMapSS().getMap();

    /**
     * Filled from the cloud_member_svip_plus_enable config in the constructor, with true as the
     * default.
     */
    private boolean svipPlusEnabled = true;
    /**
     * A single reused runnable. Each reschedule removes the earlier post first, so at most one
     * expiry refresh is queued.
     */
    private Runnable pendingRefresh;

    /**
     * The callback runs first. The stat then carries the current member type, which a failure
     * leaves unchanged.
     */
    protected void onRequestFail(String tip, String extParams, boolean fromUser, FetchCallback callback) {
        if (null != callback) {
            callback.onFail();
        }
        HashMap<String, String> ext = new HashMap<>();
        ext.put("event", "request_fail");
        ext.put("msg", tip);
        ext.put("mem_type", getMemberType());
        reportRequest(ext, fromUser);
    }

    /**
     * Each field is written only when it differs from the stored value; modelChanged records
     * whether anything was written. The map is persisted and change events are posted only if
     * something changed. The callback and the success stat follow in every case.
     */
    protected void onRequestSuccess(
            @NonNull String memberType, String identity,
            String memberStatusSvip, String subscribeStatusSvip,
            long currentTime,
            long totalCapacity, long usedCapacity,
            long vipExpAt, long superVipExpAt, long limitedVipExpAt, long superLimitedVipExpAt,
            long expSvipExpAt,
            long distributedSize, long usedDistributedSize,
            boolean isNewUser, boolean fromUser, int code, long rangeSize, boolean isLimitedTimeSvip, FetchCallback callback) {
        // Read before any put, since getMemberType reads the map that is about to change.
        final String oldMemberType = getMemberType();
        boolean modelChanged = false;
        if (!TextUtils.equals(memberType, oldMemberType)) {
            // vip_start_at is stamped with device time only on a move from NORMAL to SUPER_VIP or
            // EXP_SVIP. A move from UNKNOWN does not stamp it.
            if ("NORMAL".equals(oldMemberType) && ("SUPER_VIP".equals(memberType) || "EXP_SVIP".equals(memberType))) {
                memberInfo.put("vip_start_at", String.valueOf(System.currentTimeMillis()));
            }
            //数据上报 修改会员类型
            CloudDriveReporter.getInstance().reportVideoAnalysis(oldMemberType, memberType);
            memberInfo.put("member_type", memberType);
            modelChanged = true;
        }
        if (!TextUtils.equals(identity, getIdentity())) {
            memberInfo.put("identity", identity);
            modelChanged = true;
        }
        if (!TextUtils.equals(memberStatusSvip, getMemberStatusSvip())) {
            memberInfo.put("member_status_svip", memberStatusSvip);
            modelChanged = true;
        }
        if (!TextUtils.equals(subscribeStatusSvip, getSubscribeStatusSvip())) {
            memberInfo.put("subscribe_status_svip", subscribeStatusSvip);
            modelChanged = true;
        }
        // A rangeSize of -1 or less keeps the stored range_size, so resetMember's -1 leaves it in
        // place.
        if (rangeSize > -1 && rangeSize != getRangeSize()) {
            memberInfo.put("range_size", String.valueOf(rangeSize));
            modelChanged = true;
        }
        // server_cur_time is written on every call but does not set modelChanged, so it is saved
        // only along with some other change.
        memberInfo.put("server_cur_time", String.valueOf(currentTime));
        // The getters return -1 for an absent key, so passing -1 for a field never stored writes
        // nothing. On a fresh model, resetMember changes none of the numeric fields.
        if (getTotalCapacity() != totalCapacity) {
            memberInfo.put("total_capacity", String.valueOf(totalCapacity));
            modelChanged = true;
        }
        if (getUseCapacity() != usedCapacity) {
            memberInfo.put("use_capacity", String.valueOf(usedCapacity));
            modelChanged = true;
        }
        // Each long goes to the key its getter reads: vipExpAt to exp_at (getExpAt), superVipExpAt
        // to vip_exp_at (getVipExpAt), limitedVipExpAt to super_vip_exp_at (getSuperVipExpAt),
        // superLimitedVipExpAt to exp_vip_exp_at (getExpVipExpAt), and expSvipExpAt to
        // exp_svip_exp_at (getSvipExpAt).
        if (getExpAt() != vipExpAt) {
            memberInfo.put("exp_at", String.valueOf(vipExpAt));
            modelChanged = true;
        }
        if (getVipExpAt() != superVipExpAt) {
            memberInfo.put("vip_exp_at", String.valueOf(superVipExpAt));
            modelChanged = true;
        }
        if (getSuperVipExpAt() != limitedVipExpAt) {
            memberInfo.put("super_vip_exp_at", String.valueOf(limitedVipExpAt));
            modelChanged = true;
        }
        if (getExpVipExpAt() != superLimitedVipExpAt) {
            memberInfo.put("exp_vip_exp_at", String.valueOf(superLimitedVipExpAt));
            modelChanged = true;
        }
        if (getSvipExpAt() != expSvipExpAt) {
            memberInfo.put("exp_svip_exp_at", String.valueOf(expSvipExpAt));
            modelChanged = true;
        }

        if (getVideoSaveToRemains() != distributedSize) {
            memberInfo.put("video_save_to_remains", String.valueOf(distributedSize));
            modelChanged = true;
        }
        if (getVideoSaveToUses() != usedDistributedSize) {
            memberInfo.put("video_save_to_uses", String.valueOf(usedDistributedSize));
            modelChanged = true;
        }
        // Booleans are stored as "1" or "0". getNewUserFlag returns "" when the key is absent, so
        // the first success always writes it.
        String newUserFlag = isNewUser ? "1" : "0";
        if (!StringUtils.equalsNullSafe(getNewUserFlag(), newUserFlag)) {
            memberInfo.put("is_new_user", newUserFlag);
            modelChanged = true;
        }
        String isLimitedTimeSvipStr = isLimitedTimeSvip ? "1" : "0";
        // Compares the raw map value, since isLimitedTimeSvip() would map an absent key to false
        // and hide the first write.
        if (!StringUtils.equalsNullSafe(memberInfo.get("is_limited_time_svip"), isLimitedTimeSvipStr)) {
            memberInfo.put("is_limited_time_svip", isLimitedTimeSvipStr);
            modelChanged = true;
        }

        // ==== 限时svip过期刷新逻辑 begin ====

        if (isLimitedTimeSvip && limitedVipExpAt > System.currentTimeMillis()) {
            long delay = limitedVipExpAt - System.currentTimeMillis();
            if (pendingRefresh == null) {
                pendingRefresh = new MemberModel$3(this);
            } else {
                ThreadManager.removeRunnable(pendingRefresh);
            }
            ThreadManager.postDelayed(
                    1,
                    pendingRefresh,
                    delay
            );
        }

        // ==== 限时svip过期刷新逻辑 end ====

        if (modelChanged) {
            // The map is flattened into a KeyValueItemList. An empty map saves nothing, and then
            // no change events are posted.
            boolean saveResult = false;
            BeanMapSS.BeanSSMap map = memberInfo;
            KeyValueItemList data = null;
            if (map != null && !map.isEmpty()) {
                KeyValueItemList dataItem = new KeyValueItemList();
                ArrayList<KeyValueItem> items = dataItem.getItems();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    KeyValueItem item = new KeyValueItem();
                    item.setKey(entry.getKey());
                    item.setValue(entry.getValue());
                    items.add(item);
                }
                data = dataItem;
            }
            if (null != data) {
                saveResult = DataService.getInstance().saveData("cloud_drive", "member_info", data, false);
            }
            // The info-changed events are posted only after a successful save.
            if (saveResult) {
                JSONObject object = new JSONObject();
                try {
                    // range_size is added to the payload only when positive; otherwise the object
                    // is empty.
                    if (rangeSize > 0) {
                        object.put("range_size", rangeSize);
                    }
                    EventDispatcher2.getInstance().sendMessage(NotificationIds.MEMBER_INFO_CHANGED, 0, 0, object);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventCenter.getInstance().post(NotificationIds.MEMBER_INFO_CHANGED, null);
            }
            // The type-change event carries the old type and does not depend on whether the save
            // succeeded.
            if (!TextUtils.equals(memberType, oldMemberType)) {
                // 会员有变化，发送通知
                EventDispatcher2.getInstance().sendMessage(NotificationIds.MEMBER_TYPE_CHANGED, 0, 0, oldMemberType);
            }
        }
        // The callback succeeds even when nothing changed.
        if (null != callback) {
            callback.onSuccess();
        }
        ULog.i("CloudDriveMember", "get user member model success, " +
                "model changed: " + modelChanged
                + ", old member type is " + oldMemberType
                + ", new member type is " + memberType);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("event", "request_success");
        ext.put("old_mem_type", oldMemberType);
        ext.put("mem_type", memberType);
        ext.put("code", String.valueOf(code));
        reportRequest(ext, fromUser);
    }

    /**
     * Merges the persisted items into the map without clearing it first. A missing or unparseable
     * record leaves the map as it is, and items with blank keys are skipped.
     */
    public void loadLocalCache() {
        DataObject value = DataService.getInstance().getData("cloud_drive", "member_info");
        KeyValueItemList dataItem = null;
        if (value != null) {
            DataObject data = value;
            KeyValueItemList tmpDataItem = new KeyValueItemList();
            if (tmpDataItem.parseFrom(data)) {
                dataItem = tmpDataItem;
            }
        }
        BeanMapSS.BeanSSMap mp = memberInfo;
        if (dataItem == null || mp == null) {
            // 出现默认值的情况
        } else {
            for (KeyValueItem item : dataItem.getItems()) {
                if (item != null && StringUtils.isNotBlank(item.getKey())) {
                    mp.put(item.getKey(), item.getValue());
                }
            }
        }
    }

    /**
     * Mutates the caller's map, adding correct_type=1 for user-initiated requests before sending
     * event 19999.
     */
    private void reportRequest(HashMap<String, String> extParams, final boolean fromUser) {
        if (fromUser) {
            extParams.put("correct_type", "1");
        }
        StatAgent.onEvent(
                null,
                19999,
                "member_model_request",
                null,
                null,
                null,
                extParams);
    }

    /**
     * The start stat is reported before the busy check, so a call dropped as a duplicate is still
     * counted.
     */
    public void requestMemberInfo(final boolean fromUser,
                                  final FetchCallback callback) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("event", "start");
        extParams.put("mem_type", getMemberType());
        reportRequest(extParams, fromUser);

        if (!requesting.compareAndSet(false, true)) {
            // 正在请求
            return;
        }

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String host = CloudDriveHelper.getApiHost();
                // A server-configured URL overrides the built-in default; fetch_identity=true is
                // appended after encoding.
                String configUrl = CDParamsService.getInstance().getParamConfig("cloud_drive_member_info",
                        CloudDriveHelper.getServerHost() + "/1/clouddrive/member?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
                String url = CloudDriveHelper.toEncodedUrl(configUrl);
                url = URLUtil.addParam(url, "fetch_identity", "true", true);

                ULog.i("CloudDriveMember", "member info request:" + url);
                HttpRequest.Builder builder = Http.get(url);
                // The current time in ms is passed to addAuthHeaders as the token.
                String token = String.valueOf(System.currentTimeMillis());
                CloudDriveHelper.addAuthHeaders(builder, token);
                builder.callback(new MemberInfoCallback(MemberModel.this, fromUser, callback)).enqueue();
                requesting.set(false);
            }
        });
    }

    /**
     * Runs the reset through onRequestSuccess, so it is persisted and posts events exactly like a
     * response. fromUser is false and no callback is passed; -1 keeps range_size and reports code
     * -1.
     */
    public void resetMember() {
        onRequestSuccess("UNKNOWN", "", "UNKNOWN", "UNKNOWN", -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, false, false, -1, -1, false, null);
    }

    // 容量相关信息
    public long getRangeSize() {
        // Unlike the other long getters, a value that fails to parse falls back to -1 here instead
        // of throwing.
        long rangeSize = -1;
        if (memberInfo.containsKey("range_size")) {
            try {
                rangeSize = Long.parseLong(memberInfo.get("range_size"));
            } catch (Exception e) {
                // ignore
                rangeSize = -1;
            }
        }
        return rangeSize;
    }

    public long getExpAt() {
        long expAt = -1;
        if (memberInfo.containsKey("exp_at")) {
            expAt = Long.parseLong(memberInfo.get("exp_at"));
        }
        return expAt;
    }

    public long getSvipExpAt() {
        long svipExpAt = -1;
        if (memberInfo.containsKey("exp_svip_exp_at")) {
            svipExpAt = Long.parseLong(memberInfo.get("exp_svip_exp_at"));
        }
        return svipExpAt;
    }

    public long getExpVipExpAt() {
        long expVipExpAt = -1;
        if (memberInfo.containsKey("exp_vip_exp_at")) {
            expVipExpAt = Long.parseLong(memberInfo.get("exp_vip_exp_at"));
        }
        return expVipExpAt;
    }

    @NonNull
    public String getIdentity() {
        String identity = "";
        if (memberInfo.containsKey("identity")) {
            identity = memberInfo.get("identity");
        }
        return identity;
    }

    @NonNull
    public String getMemberStatusSvip() {
        String memberStatusSvip = "UNKNOWN";
        if (memberInfo.containsKey("member_status_svip")) {
            memberStatusSvip = memberInfo.get("member_status_svip");
        }
        return memberStatusSvip;
    }

    @NonNull
    public String getMemberType() {
        String type = "UNKNOWN";
        if (memberInfo.containsKey("member_type")) {
            type = memberInfo.get("member_type");
        }
        return type;
    }

    /**
     * Holds the server time from the last success response; -1 before any response has been
     * stored.
     */
    public long getServerCurTime() {
        long curTime = -1;
        if (memberInfo.containsKey("server_cur_time")) {
            curTime = Long.parseLong(memberInfo.get("server_cur_time"));
        }
        return curTime;
    }

    @NonNull
    public String getSubscribeStatusSvip() {
        String subscribeStatusSvip = "UNKNOWN";
        if (memberInfo.containsKey("subscribe_status_svip")) {
            subscribeStatusSvip = memberInfo.get("subscribe_status_svip");
        }
        return subscribeStatusSvip;
    }

    public long getSuperVipExpAt() {
        long limitedTimeVipExpAt = -1;
        if (memberInfo.containsKey("super_vip_exp_at")) {
            limitedTimeVipExpAt = Long.parseLong(memberInfo.get("super_vip_exp_at"));
        }
        return limitedTimeVipExpAt;
    }

    public long getTotalCapacity() {
        long totalCapacity = -1;
        if (memberInfo.containsKey("total_capacity")) {
            totalCapacity = Long.parseLong(memberInfo.get("total_capacity"));
        }
        return totalCapacity;
    }

    public long getUseCapacity() {
        long usedCapacity = -1;
        if (memberInfo.containsKey("use_capacity")) {
            usedCapacity = Long.parseLong(memberInfo.get("use_capacity"));
        }
        return usedCapacity;
    }

    public long getVideoSaveToRemains() {
        long videoSaveToRemains = -1;
        if (memberInfo.containsKey("video_save_to_remains")) {
            videoSaveToRemains = Long.parseLong(memberInfo.get("video_save_to_remains"));
        }
        return videoSaveToRemains;
    }

    public long getVideoSaveToUses() {
        long videoSaveToUses = -1;
        if (memberInfo.containsKey("video_save_to_uses")) {
            videoSaveToUses = app.util5.StringUtils2.parseLong(memberInfo.get("video_save_to_uses"));
        }
        return videoSaveToUses;
    }

    public long getVipExpAt() {
        long vipExpAt = -1;
        if (memberInfo.containsKey("vip_exp_at")) {
            vipExpAt = Long.parseLong(memberInfo.get("vip_exp_at"));
        }
        return vipExpAt;
    }

    /**
     * Device time in ms stamped on an upgrade from NORMAL; -1 if no upgrade has been seen.
     */
    public long getVipStartAt() {
        long vipStartAt = -1;
        if (memberInfo.containsKey("vip_start_at")) {
            vipStartAt = Long.parseLong(memberInfo.get("vip_start_at"));
        }
        return vipStartAt;
    }

    public boolean isLimitedTimeSvip() {

        boolean isLimitedTimeVip = false;
        if (memberInfo.containsKey("is_limited_time_svip")) {
            // Only the stored string "1" counts as true.
            isLimitedTimeVip = "1".equals(memberInfo.get("is_limited_time_svip"));
        }

        return isLimitedTimeVip;
    }

    @NonNull
    public String getNewUserFlag() {
        String newUserFlage = "";
        if (memberInfo.containsKey("is_new_user")) {
            newUserFlage = memberInfo.get("is_new_user");
        }
        return newUserFlage;
    }

    public boolean isSuperVip() {
        return TextUtils.equals(getMemberType(), "SUPER_VIP");
    }

    /** Same as {@link #isSuperVip()}, as most callers name it. */
    public boolean isSvip() {
        return isSuperVip();
    }

    /**
     * Only SUPER_VIP and Z_VIP count; EXP_SVIP does not.
     */
    public boolean isSvipOrZVip() {
        String memberType = getMemberType();
        return TextUtils.equals(memberType, "SUPER_VIP") || TextUtils.equals(memberType, "Z_VIP");
    }

    /** Same as isZVip. */
    public boolean isZvip() {
        return isZVip();
    }

    public boolean isZVip() {
        return TextUtils.equals(getMemberType(), "Z_VIP");
    }

    public boolean isYVip() {
        return TextUtils.equals(getMemberType(), "Y_VIP");
    }

    /** A member entitled to top-speed (cloud speed-up) playback. */
    public boolean isSpeedUpMember() {
        return isSvipOrZVip();
    }

    /** Remaining free-trial time from the cached member info; -1 when unknown. */
    public long getFreeTrialTime() {
        long freeTrialTime = -1;
        if (memberInfo.containsKey("free_trial_time")) {
            // Nothing in this class writes free_trial_time, so it has a value only when the
            // persisted record holds one.
            freeTrialTime = app.util5.StringUtils2.parseLong(memberInfo.get("free_trial_time"));
        }
        return freeTrialTime;
    }

    public boolean isSvipPlusEnabled() {
        return svipPlusEnabled;
    }

    public boolean isVip() {
        return isVipType(getMemberType());
    }

    public static boolean isSuperVipType(String selectedMemberType) {
        return TextUtils.equals(selectedMemberType, "SUPER_VIP") ||
                TextUtils.equals(selectedMemberType, "EXP_SVIP");
    }

    /**
     * True for SUPER_VIP, EXP_SVIP, VIP, EXP_VIP and Z_VIP. False for Y_VIP, NORMAL and UNKNOWN.
     */
    public static boolean isVipType(String memberType) {
        return isSuperVipType(memberType) ||
                TextUtils.equals(memberType, "VIP") ||
                TextUtils.equals(memberType, "EXP_VIP") ||
                TextUtils.equals(memberType, "Z_VIP");
    }

    /**
     * The constants argument is ignored. The cache is loaded before the config read, so getters
     * return stored values as soon as the singleton exists.
     */
    MemberModel(MemberIdentityConstants constants) {
        loadLocalCache();
        svipPlusEnabled = PelreTo.getBoolean("cloud_member_svip_plus_enable", true);
    }

    /**
     * Holder idiom: the singleton, and with it the cache load, is created on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final MemberModel INSTANCE = new MemberModel(null);

        static MemberModel getInstance() {
            return INSTANCE;
        }
    }

    public static MemberModel getInstance() {
        return InstanceHolder.getInstance();
    }
}
