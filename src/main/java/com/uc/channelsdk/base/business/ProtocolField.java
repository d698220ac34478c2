/*
 * Plain data holders for the JSON bodies exchanged with the channel server: request types such as
 * activation, disagree, additional, device-info query and ad click, each paired with a response
 * type. Every public field carries a @JsonName whose value is the exact JSON key, so the wire name
 * comes from the annotation and not from the Java field name. The building blocks DeviceInfo,
 * PackageInfo, SDKInfo, ReferrerInfo and LocalInfo are reused across several requests, so changing
 * one changes every request that embeds it. The types hold no logic, so filling and reading them
 * is up to the callers.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.util.json.JsonName;

import java.util.List;

public class ProtocolField {

    /**
     * Activation request, the widest request: device, package, referrer, local and SDK blocks plus
     * activation time, extra flags, a service list and a session token.
     */
    public static final class ActivationRequest {

        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("packageInfo")
        public PackageInfo packageInfo;
        @JsonName("referrerInfo")
        public ReferrerInfo referrerInfo;
        @JsonName("activeTime")
        public String activeTime;
        @JsonName("localInfo")
        public LocalInfo localInfo;
        @JsonName("sdkInfo")
        public SDKInfo sdkInfo;
        /**
         * A primitive, so it defaults to false and, unlike the object fields here, can never be
         * null.
         */
        @JsonName("multiSegment")
        public boolean multiSegment;

        @JsonName("extraInfo")
        public ActivationExtraInfo extraInfo;

        /**
         * The JSON key is the singular "serviceInfo" although the field holds a list;
         * listParameterType names ServiceInfo as the element class of that list.
         */
        @JsonName(value = "serviceInfo", listParameterType = ServiceInfo.class)
        public List<ServiceInfo> serviceInfos;

        /**
         * The same "sessionToken" key also appears in ActivationResponse, DisagreeResponse and
         * AdditionalRequest.
         */
        @JsonName("sessionToken")
        public String sessionToken;

    }

    /**
     * Activation reply: match outcome, extra info, per-service results and a session token.
     */
    public static final class ActivationResponse {

        @JsonName("originUtdid")
        public String originUtdid;
        @JsonName("matchResult")
        public MatchResult matchResult;
        @JsonName("extraInfo")
        public ExtraInfo extraInfo;
        /**
         * As with serviceInfo, the key is singular and listParameterType gives ServiceResult as
         * the element class.
         */
        @JsonName(value = "serviceResult", listParameterType = ServiceResult.class)
        public List<ServiceResult> serviceResult;
        @JsonName("sessionToken")
        public String sessionToken;

    }

    /**
     * Carries only the device, package, referrer and SDK blocks; unlike ActivationRequest it has
     * no activation time, local info, extra info or service list.
     */
    public static final class DisagreeRequest {

        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("packageInfo")
        public PackageInfo packageInfo;
        @JsonName("referrerInfo")
        public ReferrerInfo referrerInfo;
        @JsonName("sdkInfo")
        public SDKInfo sdkInfo;
    }

    /**
     * Uses its own DisagreeMatchResult and DisagreeExtraInfo rather than MatchResult and
     * ExtraInfo, so the two replies are parsed into different shapes.
     */
    public static final class DisagreeResponse {

        @JsonName("matchResult")
        public DisagreeMatchResult matchResult;
        @JsonName("sessionToken")
        public String sessionToken;
        @JsonName("extraInfo")
        public DisagreeExtraInfo extraInfo;
    }

    /**
     * Similar to ActivationRequest but adds a free-form requestType string and drops localInfo,
     * extraInfo and multiSegment.
     */
    public static final class AdditionalRequest {

        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("packageInfo")
        public PackageInfo packageInfo;
        @JsonName("referrerInfo")
        public ReferrerInfo referrerInfo;
        @JsonName("activeTime")
        public String activeTime;
        @JsonName("requestType")
        public String requestType;
        @JsonName("sdkInfo")
        public SDKInfo sdkInfo;

        @JsonName("sessionToken")
        public String sessionToken;

        @JsonName(value = "serviceInfo", listParameterType = ServiceInfo.class)
        public List<ServiceInfo> serviceInfos;

    }

    public static final class AdditionalInfoResponse {

        @JsonName("originUtdid")
        public String originUtdid;
        /**
         * A primitive int, so a reply without "status" leaves it at 0.
         */
        @JsonName("status")
        public int status;
        @JsonName("activeTimestamp")
        public String activeTimestamp;
    }

    /**
     * Device-info query; it has no referrer block, unlike the activation, disagree and additional
     * requests.
     */
    public static final class QueryDeviceInfoRequest {

        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("packageInfo")
        public PackageInfo packageInfo;
        @JsonName("activeTime")
        public String activeTime;
        @JsonName("localInfo")
        public LocalInfo localInfo;
        @JsonName("sdkInfo")
        public SDKInfo sdkInfo;
    }

    public static final class QueryDeviceInfoResponse {

        /**
         * The Java field is named utdidInfo but the JSON key is "extraInfo"; renaming the field
         * leaves the wire key unchanged, only the annotation value changes it.
         */
        @JsonName("extraInfo")
        public ExtraUtdidInfo utdidInfo;
    }

    /**
     * Shared by all five request types that carry a device block (activation, disagree,
     * additional, device-info query, ad click), so a field added here goes out with each of them.
     */
    public static final class DeviceInfo {

        @JsonName("oaid")
        public String oaid;

        @JsonName("release")
        public String release;

        /**
         * Keys mix snake_case ("android_id", "umid_token") and camelCase, so a key can never be
         * derived from the Java field name; it must be copied from the annotation.
         */
        @JsonName("android_id")
        public String androidID;
        @JsonName("buildId")
        public String buildId;
        @JsonName("umid_token")
        public String umidToken;
        @JsonName("brand")
        public String brand;

        /**
         * UTDID
         */
        @JsonName("utdid")
        public String utdid;
        @JsonName("model")
        public String model;
        @JsonName("imsi")
        public String imsi;
        @JsonName("ua")
        public String ua;
        @JsonName("mac")
        public String mac;
        @JsonName("hardwareId")
        public String hardwareId;
        @JsonName("ip")
        public String ip;
        @JsonName("fr")
        public String fr;

        /**
         * Fingerprint
         */
        @JsonName("fp")
        public String fingerPrint;
        @JsonName("location")
        public String location;
        @JsonName("cp")
        public String cp;
        @JsonName("screensize")
        public String screensize;
        @JsonName("ipV6")
        public String ipV6;
        @JsonName("bootTime")
        public String bootTime;

        /**
         * 新OAID
         */
        @JsonName("oaid_latest")
        public String oaid_latest;
        /**
         * A separate key from "utdid" above; both can be sent in the same request.
         */
        @JsonName("utUtdid")
        public String utUtdid;
        @JsonName("imei")
        public String imei;
    }

    /**
     * Every field is a String, including the version-like ones, so no number format is checked
     * here. The key "ch" also appears in ReferrerInfo, MatchResult, DisagreeMatchResult and
     * AdInfo.
     */
    public static final class PackageInfo {
        @JsonName("sn")
        public String sn;
        @JsonName("appKey")
        public String appKey;
        @JsonName("ver")
        public String ver;
        @JsonName("pver")
        public String pver;
        @JsonName("sver")
        public String sver;
        @JsonName("bid")
        public String bid;
        @JsonName("bseq")
        public String bseq;
        @JsonName("bmode")
        public String bmode;
        @JsonName("btype")
        public String btype;
        @JsonName("cid")
        public String cid;
        @JsonName("aid")
        public String aid;
        @JsonName("flag")
        public String flag;
        @JsonName("lang")
        public String lang;
        @JsonName("pkg")
        public String pkg;
        @JsonName("ch")
        public String ch;
    }

    public static final class ServiceInfo {
        @JsonName("serviceName")
        public String serviceName;
        @JsonName("serviceMessage")
        public String serviceMessage;
        /**
         * A primitive, so it is false unless it is set.
         */
        @JsonName("shouldMatch")
        public boolean shouldMatch;
    }

    /**
     * Shares the serviceName key with ServiceInfo and adds a result message.
     */
    public static final class ServiceResult {
        @JsonName("serviceName")
        public String serviceName;
        @JsonName("resultMessage")
        public String resultMessage;
    }

    /**
     * All the time fields are Strings, so their format is whatever the filling code writes;
     * nothing here parses or checks them.
     */
    public static final class ReferrerInfo {
        @JsonName("referrer")
        public String referrer;
        @JsonName("installReferrer")
        public String installReferrer;
        @JsonName("channel")
        public String channel;
        @JsonName("type")
        public String type;
        @JsonName("ch")
        public String ch;
        @JsonName("clickTime")
        public String clickTime;
        @JsonName("serverClickTime")
        public String serverClickTime;
        @JsonName("installTime")
        public String installTime;

        @JsonName("installVersion")
        public String installVersion;
        @JsonName("firstInstallTime")
        public String firstInstallTime;
        @JsonName("serverFirstInstallTime")
        public String serverFirstInstallTime;
        @JsonName("lastUpdateTime")
        public String lastUpdateTime;
        @JsonName("downloadTime")
        public String downloadTime;

        @JsonName("enterTime")
        public String enterTime;

        @JsonName("callerSrcCh")
        public String callerSrcCh;
        @JsonName("callerPackage")
        public String callerPackage;
        @JsonName("callerUrl")
        public String callerUrl;
        @JsonName("deeplink")
        public String deeplink;
        @JsonName("instantParam")
        public String instantParam;
        @JsonName("installPackage")
        public String installPackage;

    }

    /**
     * Reused by ActivationRequest, QueryDeviceInfoRequest and AdResult; its "fp" key is the same
     * key DeviceInfo uses for its fingerprint field.
     */
    public static final class LocalInfo {
        @JsonName("fp")
        public String fingerPrint;
    }

    /**
     * Embedded in every request type so the server sees which SDK type and version sent it.
     */
    public static final class SDKInfo {

        @JsonName("type")
        public String type;
        @JsonName("ver")
        public String ver;
    }

    public static final class MatchResult {

        /**
         * A primitive int that defaults to 0 when the key is missing from the reply.
         */
        @JsonName("result")
        public int result;
        @JsonName("bid")
        public String bid;
        @JsonName("btype")
        public String btype;
        @JsonName("ch")
        public String ch;
    }

    public static final class DisagreeMatchResult {
        @JsonName("result")
        public int result;
        @JsonName("ch")
        public String ch;
        @JsonName("matchType")
        public String matchType;
        /**
         * Kept as a String like the other time-like fields, so no numeric parsing happens on read.
         */
        @JsonName("spdTs")
        public String spdTs;
    }

    public static final class DisagreeExtraInfo {
        @JsonName("deeplink")
        public String deeplink;
        @JsonName("initConfig")
        public String initConfig;
    }

    public static final class ExtraUtdidInfo {
        @JsonName("utdid")
        public String utdid;
        @JsonName("activeTimestamp")
        public String activeTimestamp;
        /**
         * The Java field is inactiveDays but the key is "inActiveDays", with a capital A.
         */
        @JsonName("inActiveDays")
        public String inactiveDays;
        @JsonName("originUtdid")
        public String originUtdid;
        /**
         * The key "originUtdidActivetime" differs in case and wording from the field name
         * originActiveTimestamp; match the key exactly when changing it.
         */
        @JsonName("originUtdidActivetime")
        public String originActiveTimestamp;
        @JsonName("originInActiveDays")
        public String originInActiveDays;
    }

    public static final class ExtraInfo {
        @JsonName("oneid")
        public String oneid;
        @JsonName("inActiveDays")
        public String inActiveDays;
        /**
         * This and "xss_user_degree" are the snake_case keys in a class that is otherwise
         * camelCase.
         */
        @JsonName("xss_user_level")
        public String xssUserLevel;
        @JsonName("activeTimestamp")
        public String activeTimestamp;
        @JsonName("cid")
        public String cid;
        @JsonName("xss_user_degree")
        public String xssUserDegree;
        @JsonName("deeplink")
        public String deeplink;
        @JsonName("installationFeatureLevel")
        public String installationFeatureLevel;
        @JsonName("installationFeature")
        public String installationFeature;
        @JsonName("realtimeConfig")
        public String realtimeConfig;
        @JsonName("pelreTo")
        public String pelreTo;
    }

    /**
     * The flags are carried as Strings, not booleans, so the filling code picks their textual
     * form.
     */
    public static final class ActivationExtraInfo {
        @JsonName("is_empty_retry")
        public String isEmptyRetry;
        @JsonName("is_cover")
        public String isCover;
        @JsonName("is_new")
        public String isNew;
        @JsonName("timestamp")
        public String timestamp;
    }

    public static final class ADClickRequest {
        @JsonName("adInfo")
        public AdInfo adInfo;
        @JsonName("deviceInfo")
        public DeviceInfo deviceInfo;
        @JsonName("packageInfo")
        public PackageInfo packageInfo;
        @JsonName("sdkInfo")
        public SDKInfo sdkInfo;
    }

    public static final class ADClickResponse {
        @JsonName("adResult")
        public AdResult adResult;
    }

    public static final class AdInfo {
        @JsonName("appId")
        public String appId;
        /**
         * The fields adCh and adBid map to the plain keys "ch" and "bid", the same keys
         * PackageInfo uses.
         */
        @JsonName("ch")
        public String adCh;
        @JsonName("bid")
        public String adBid;
        @JsonName("cid")
        public String cid;
        @JsonName("deeplink")
        public String deeplink;
        @JsonName("targetPkg")
        public String targetPkg;
        @JsonName("adPosId")
        public String adPosId;
    }

    public static final class AdResult {
        /**
         * A primitive int, so it is 0 when the reply omits "result".
         */
        @JsonName("result")
        public int result;
        @JsonName("writeLocal")
        public String writeLocal;
        @JsonName("localInfo")
        public LocalInfo localInfo;
    }

}
