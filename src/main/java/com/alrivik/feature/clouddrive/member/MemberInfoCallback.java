/*
 * Turns the HTTP reply of a member-info request into one call on MemberModel, either
 * onRequestSuccess or onRequestFail. A transport error goes straight to onRequestFail. A body is
 * parsed as JSON with a top-level "code", "message", "data" and an optional "metadata". Code 0
 * with a data object gives the parsed member fields, four listed non-zero codes give a placeholder
 * success, and every other reply fails. The refresh flag and the FetchCallback given at
 * construction are passed unchanged to whichever model method runs, and stats are reported after a
 * parsed reply reaches the model.
 */
package com.alrivik.feature.clouddrive.member;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import app.util5.StringUtils2;

import clouddrive.identity.FetchCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MemberInfoCallback extends HttpSimpleCallback {
    final FetchCallback callback;
    final MemberModel model;

    /**
     * Passed as-is to every model call; this class never branches on it.
     */
    final boolean refresh;

    MemberInfoCallback(MemberModel model, boolean refresh, FetchCallback callback) {
        this.model = model;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        // A null exception gives the reason "exception:0"; the second argument is the empty string
        // in every model call in this class.
        model.onRequestFail("exception:" + ((e != null) ? e.errorCode() : 0), "", refresh, callback);
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        parseResponse(response);
    }

    private void parseResponse(HttpResponse response) {
        try {
            // The whole body is read as text first so the same string can be logged, checked for
            // blank and then parsed.
            String json = response.string();
            ULog.i("CloudDriveMember", "parseResponse json=" + json);
            if (StringUtils2.isBlank(json)) {
                model.onRequestFail("data empty", "", refresh, callback);
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when "code" is absent, so a reply with no code but with a data object
            // takes the success path.
            int errCode = jsonObject.optInt("code");
            String errMsg = jsonObject.optString("message");
            if (errCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing "data" object on code 0 is reported as a failure.
                if (data == null) {
                    model.onRequestFail("data empty", "", refresh, callback);
                    return;
                }
                // Missing string fields become "" and missing numeric or boolean fields 0 or false
                // through the opt getters' defaults, so an absent field never fails the parse.
                String memberType = data.optString("member_type");
                String uUserId = data.optString("identity");
                long totalCapacity = data.optLong("total_capacity");
                long useCapacity = data.optLong("use_capacity");
                long memberExpireAt = data.optLong("exp_at");
                long memberVipExpireAt = data.optLong("vip_exp_at");
                long memberSuperVipExpireAt = data.optLong("super_vip_exp_at");
                long expVipExpireAt = data.optLong("exp_vip_exp_at");
                long expSvipExpireAt = data.optLong("exp_svip_exp_at");
                boolean isNewUser = data.optBoolean("is_new_user");
                boolean isLimitedTimeSvip = data.optBoolean("is_limited_time_svip");
                // Both status maps are read only for their "SUPER_VIP" entry; a missing map and a
                // missing key both give "UNKNOWN".
                JSONObject subscribeStatusMap = data.optJSONObject("subscribe_status_map");
                String subscribeStatus = null;
                if (subscribeStatusMap != null) {
                    subscribeStatus = subscribeStatusMap.optString("SUPER_VIP", "UNKNOWN");
                } else {
                    subscribeStatus = "UNKNOWN";
                }
                JSONObject memberStatus = data.optJSONObject("member_status");
                String memberStatusStr = null;
                if (memberStatus != null) {
                    memberStatusStr = memberStatus.optString("SUPER_VIP", "UNKNOWN");
                } else {
                    memberStatusStr = "UNKNOWN";
                }
                long serverCurTime = -1;
                long rangeEndTime = -1;
                // Metadata sits at the top level beside "data", not inside it, and the value
                // passed as rangeEndTime is read from "range_size". Both values stay -1 when
                // metadata or the key is absent.
                JSONObject metaData = jsonObject.optJSONObject("metadata");
                if (metaData != null) {
                    serverCurTime = metaData.optLong("server_cur_time", -1);
                    rangeEndTime = metaData.optLong("range_size", -1);
                }
                long freeCount = -1;
                long totalCount = -1;
                // Here -1 rather than 0 marks an absent count, so a missing "member_info" differs
                // from a real zero count.
                JSONObject memberInfo = data.optJSONObject("member_info");
                if (memberInfo != null) {
                    freeCount = memberInfo.optLong("video_save_to_remains", -1);
                    totalCount = memberInfo.optLong("video_save_to_uses", -1);
                }

                model.onRequestSuccess(memberType, uUserId, memberStatusStr, subscribeStatus,
                        serverCurTime, totalCapacity, useCapacity, memberExpireAt, memberVipExpireAt, memberSuperVipExpireAt, expVipExpireAt,
                        expSvipExpireAt, freeCount, totalCount, isNewUser, refresh, errCode, rangeEndTime, isLimitedTimeSvip, callback);

                // Receives the raw data object as well as the values already parsed from it.
                CloudDriveStats.PerformanceStats.reportMemberInfo(data, memberType, totalCapacity, useCapacity,
                        memberExpireAt, freeCount, totalCount, isNewUser);
            } else {
                // These four codes count as success with an "UNKNOWN" member type and -1 or the
                // getters' defaults for every other field. The real errCode is still passed so the
                // model can tell them apart.
                if (errCode == 31001 || errCode == 31002 || errCode == 32001 || errCode == 32002) {
                    // 这些错误码按 UNKNOWN 会员回调成功
                    model.onRequestSuccess("UNKNOWN", "", "UNKNOWN", "UNKNOWN",-1, -1, -1,
                            -1, -1, -1, -1,
                            -1, -1, -1,false, refresh, errCode, -1, false,
                            callback);
                } else {
                    model.onRequestFail("errcode=" + errCode + ", msg=" + errMsg, "", refresh, callback);
                }
                // Runs for every non-zero code, including the four that were just passed to the
                // model as a success.
                CloudDriveStats.PerformanceStats.reportMemberFail(errCode, errMsg);
            }
        } catch (JSONException e) {
            // Of the calls above, only the JSONObject constructor throws this, when the body is
            // not a JSON object; the opt getters return defaults instead.
            model.onRequestFail("parse exception", "", refresh, callback);
        }
    }

}
