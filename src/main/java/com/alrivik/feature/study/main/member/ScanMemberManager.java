/*
 * Keeps the process-wide camera membership state: one ScanMemberInfo held in memory and in
 * SharedPreferences. Membership queries are answered from it, and it is refreshed through
 * ScanMemberInfoRequest. After construction, fetchMemberInfo is the only method that stores new
 * info; on a change it persists it, broadcasts CAMERA_MEMBER_STATE_CHANGE and calls each live
 * listener. clearMemberInfo wipes both copies without notifying anyone. isVip, isSvip and
 * getMemberLevel also consult login state, while isMember looks only at the info it is given.
 */
package com.alrivik.feature.study.main.member;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import camera.member.MemberInfoCallback;
import camera.member.MemberStatReporter;
import camera.member.ScanMemberListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import event.EventDispatcher2;
import event.NotificationIds;

import event.EventCenter;

public class ScanMemberManager {
    /**
     * Weak references let listeners be collected without a call to removeListener; collected
     * entries are skipped when notifying.
     */
    private List<WeakReference<ScanMemberListener>> listeners = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Loaded from the "info" preference at construction and kept in step with it by
     * fetchMemberInfo and clearMemberInfo.
     */
    private ScanMemberInfo memberInfo;

    public static ScanMemberManager getInstance() {
        return InstanceHolder.get();
    }

    ScanMemberManager() {
        new AtomicBoolean(false);
        prefs = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "camera_member_info");
        memberInfo = JSON.parseObject(prefs.getString("info", ""), ScanMemberInfo.class);
    }

    public boolean isMember(ScanMemberInfo memberInfo) {
        // Ignores login state; a null info or null user gives false.
        return memberInfo != null && memberInfo.user != null &&
                (StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "VIP")
                        || StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "SVIP"));
    }

    /** SVIP test on the given info, the info-argument form of isSvip() (like isMember(info)). */
    public boolean isMemberSVIP(ScanMemberInfo memberInfo) {
        return memberInfo != null && memberInfo.user != null
                && StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "SVIP");
    }

    public boolean isMemberType(String type) {
        return StringUtils2.equalsIgnoreCaseLength(type, "VIP")
                || StringUtils2.equalsIgnoreCaseLength(type, "SVIP");
    }

    public ScanMemberInfo getMemberInfo() {
        return memberInfo;
    }

    /**
     * Codes: -1 logged out (checked first, even with cached info), -2 no cached info or user, 0
     * new user, 3 SVIP, 2 VIP, 1 any other type. isNewUser is checked before type, so a new user
     * whose memberType is SVIP still gets 0.
     */
    public int getMemberLevel() {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            return -1;
        }
        if (memberInfo != null && memberInfo.user != null) {
            if (memberInfo.user.isNewUser) return 0;
            if (StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "SVIP")) return 3;
            else if (isMember(memberInfo)) return 2;
            else return 1;
        }
        return -2;
    }

    /** The same as getMemberLevel. */
    public int getMemberStatus() {
        return getMemberLevel();
    }

    public boolean isSvip() {
        if (memberInfo != null && memberInfo.user != null) {
            // Uses AccountManager.isLogin, whereas isVip and getMemberLevel use
            // CameraAccountManager's login state.
            if (!AccountManager.getInstance().isLogin()) {
                return false;
            }
            return StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "SVIP");
        }
        return false;
    }

    public boolean isVip() {
        if (memberInfo != null && memberInfo.user != null) {
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                return false;
            }
            return StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "VIP") || StringUtils2.equalsIgnoreCaseLength(memberInfo.user.memberType, "SVIP");
        }
        return false;
    }

    public void requestMemberInfo(String source) {
        // A forced request with no loading UI, a fresh session id, a cache update and stats, but
        // no callback.
        fetchMemberInfo(false, true, null, source, true, null);
    }

    public void addListener(ScanMemberListener listener) {
        // Adding the same listener twice stores two entries, and the listener is then called twice
        // per change.
        WeakReference<ScanMemberListener> ref = new WeakReference<>(listener);
        listeners.add(ref);
        if (memberInfo != null) {
            // The listener is called at once with the cached info, so it does not wait for the
            // next change.
            listener.onMemberInfoChanged(memberInfo);
        }
    }

    public void requestMemberInfoWithCallback(boolean isShowLoading, String sessionId, String requestFrom, MemberInfoCallback callback) {
        fetchMemberInfo(isShowLoading, true, sessionId, requestFrom, true, callback);
    }

    public void fetchMemberInfo(boolean isShowLoading, boolean isForceRequest, String sessionId, String requestFrom, boolean notifyResult, MemberInfoCallback callback) {
        ScanMemberInfoRequest request = new ScanMemberInfoRequest();
        // A blank session id is replaced with a random UUID, so the start and finish stats share
        // one id.
        sessionId = StringUtils2.isBlank(sessionId) ? UUID.randomUUID().toString() : sessionId;
        int statType = MemberStatReporter.statType;
        HashMap<String, String> startArgs = new HashMap<>();
        startArgs.put("request_from", requestFrom);
        startArgs.put("req_session_id", sessionId);
        startArgs.put("ev_ct", "visual");
        StatAgent2.onEvent(null, 19999, "camera_member_req_st", null, startArgs);
        long time = System.currentTimeMillis();
        String finalSessionId = sessionId;
        request.requestMemberInfo(isShowLoading, isForceRequest, (code, data, reportArgs) -> {
            Objects.toString(data);
            // The callback runs before the cache is updated, so getMemberInfo() inside it still
            // returns the previous info.
            if (callback != null) {
                callback.onResult(code, data, reportArgs);
            }
            // With notifyResult false only the callback runs: there is no cache change, no
            // notification and no finish stat.
            if (notifyResult) {
                // Null data never clears the cache, so the previous info stays in place.
                if (data != null) {
                    // A change is detected by comparing the JSON of the old and new info, so an
                    // identical response sends no notifications.
                    if (memberInfo == null || !StringUtils2.equalsIgnoreCaseLength(
                            JSON.toJSONString(memberInfo),
                            JSON.toJSONString(data)
                    )) {
                        memberInfo = data;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("info", JSON.toJSONString(memberInfo));
                        editor.apply();

                        EventDispatcher2.getInstance().sendNotification(NotificationIds.CAMERA_MEMBER_STATE_CHANGE);
                        EventCenter.getInstance().post(NotificationIds.CAMERA_MEMBER_STATE_CHANGE, null);
                        for (WeakReference<ScanMemberListener> ref : listeners) {
                            if (ref != null) {
                                ScanMemberListener listener = ref.get();
                                if (listener != null) {
                                    listener.onMemberInfoChanged(memberInfo);
                                }
                            }
                        }
                    }
                }
                // The value stays "unknown" only when data or user is null; a user without a
                // memberType reports null.
                String memberType = "unknown";
                if (data != null && data.user != null) {
                    memberType = data.user.memberType;
                }
                // Timed from just before the request; for example, a reply 350 ms later gives
                // req_tm "350".
                long duration = System.currentTimeMillis() - time;
                int finishStatType = MemberStatReporter.statType;
                HashMap<String, String> finishArgs = new HashMap<>();
                finishArgs.put("request_from", requestFrom);
                finishArgs.put("req_tm", String.valueOf(duration));
                finishArgs.put("req_session_id", finalSessionId);
                finishArgs.put("req_error_code", String.valueOf(code));
                finishArgs.put("ev_ct", "visual");
                finishArgs.put("ret_member_type", memberType);
                if (reportArgs != null && reportArgs.size() > 0) {
                    // reportArgs is merged last, so any of its keys overrides the value set above.
                    finishArgs.putAll(reportArgs);
                }
                StatAgent2.onEvent(null, 19999, "camera_member_req_fin", null, finishArgs);
            }
        }, true, notifyResult);
    }

    public void clearMemberInfo() {
        // The preference is set to an empty string, and no state-change notification or listener
        // call is sent, so listeners keep their last info until the next change.
        memberInfo = null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("info", "");
        editor.apply();
    }

    public void removeListener(ScanMemberListener listener) {
        for (Iterator<WeakReference<ScanMemberListener>> it = listeners.iterator(); it.hasNext(); ) {
            WeakReference<ScanMemberListener> reference = it.next();
            // Compares by identity and removes only the first match; entries whose referent is
            // gone are passed over.
            if (reference.get() != null && reference.get() == listener) {
                it.remove();
                break;
            }
        }
    }

    /**
     * The manager, and its preference read, are created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    static class InstanceHolder {
        private static final ScanMemberManager INSTANCE = new ScanMemberManager();
        static ScanMemberManager get() {
            return INSTANCE;
        }
    }
}
