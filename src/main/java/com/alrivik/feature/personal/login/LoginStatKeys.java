/*
 * Collects the account statistics events of the login page and the helpers that report them. Each
 * event is a StatEvent on page Page_quark_login, and many later fields are aliases of earlier ones
 * under other names. Reporting methods fill a string map whose ev_ct and ev_sub entries are always
 * quark_selfcenter and account. They add names from AccountDefine enums and send the map through
 * StatAgent with priority 19999. Callers may pass a null AccountDefine, and a lazily built shared
 * default then supplies the style, call method and entry values.
 */
package com.alrivik.feature.personal.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import account.AccountInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class LoginStatKeys {

    // 用户主动调起登录事件
    public static final StatEvent EVENT_LOGIN_IN = StatEvent.create(
            "Page_quark_login", "quark_login", SpmUtils.buildSpm("12518198", "loginin", "type")
    );

    // 登录结果
    public static final StatEvent EVENT_LOGIN_RESULT = StatEvent.create("Page_quark_login", "usercenter_login_result", SpmUtils.buildSpm("", "", ""));

    // 主动绑定开始
    public static final StatEvent EVENT_BIND_START = StatEvent.create("Page_quark_login", "usercenter_bind_start", SpmUtils.buildSpm("", "", ""));

    // 主动绑定结果
    public static final StatEvent EVENT_BIND_RESULT = StatEvent.create("Page_quark_login", "usercenter_bind_result", SpmUtils.buildSpm("", "", ""));

    // spm values built here are not kept
    static {
        SpmUtils.buildSpm("12518198", "quark_login", "quark_login_cellphone");
        SpmUtils.buildSpm("12518198", "quark_login", "quark_login_qq");
        SpmUtils.buildSpm("12518198", "quark_login", "quark_login_wechat");
        SpmUtils.buildSpm("12518198", "quark_login", "quark_login_weibo");
    }

    /**
     * Its spm names the login block with the useragreement_click item, unlike the loginin spm that
     * the display events below share.
     */
    public static final StatEvent EVENT_AGREEMENT_CLICK = StatEvent.create(
            "Page_quark_login", "useragreement_click", SpmUtils.buildSpm("12518198", "login", "useragreement_click")
    );

    static {
        SpmUtils.buildSpm("12518198", "login", "type");
    }

    /**
     * Shares its spm arguments with EVENT_LOGIN_IN and EVENT_PHONE_DISPLAY, so these three events
     * differ only by their event name.
     */
    public static final StatEvent EVENT_LOGIN_POPUP_DISPLAY = StatEvent.create(
            "Page_quark_login", "loginpopup_display", SpmUtils.buildSpm("12518198", "loginin", "type")
    );

    public static final StatEvent EVENT_PHONE_DISPLAY = StatEvent.create(
            "Page_quark_login", "phone_display", SpmUtils.buildSpm("12518198", "loginin", "type")
    );

    // 授权服务器获取 token
    public static final StatEvent EVENT_AUTH_GET_TOKEN = StatEvent.create(
            "Page_quark_login", "quark_auth_login_get_token", SpmUtils.buildSpm("", "", "")
    );

    // 使用 token 登录
    public static final StatEvent EVENT_AUTH_WITH_TOKEN = StatEvent.create(
            "Page_quark_login", "quark_auth_login_with_token", SpmUtils.buildSpm("", "", "")
    );

    // 刷新 ticket
    public static final StatEvent EVENT_AUTH_REFRESH_TICKET = StatEvent.create(
            "Page_quark_login", "quark_auth_login_refresh_ticket", SpmUtils.buildSpm("", "", "")
    );

    // 获取 token 结果
    public static final StatEvent EVENT_AUTH_GET_TOKEN_RESULT = StatEvent.create(
            "Page_quark_login", "quark_auth_login_get_token_result", SpmUtils.buildSpm("", "", "")
    );

    // 授权登录成功
    public static final StatEvent EVENT_AUTH_WITH_TOKEN_SUCCESS = StatEvent.create(
            "Page_quark_login", "quark_auth_login_with_token_success", SpmUtils.buildSpm("", "", "")
    );

    // 使用 token 登录结果
    public static final StatEvent EVENT_AUTH_WITH_TOKEN_RESULT = StatEvent.create(
            "Page_quark_login", "quark_auth_login_with_token_result", SpmUtils.buildSpm("", "", "")
    );

    // 刷新 ticket 成功
    public static final StatEvent EVENT_AUTH_REFRESH_TICKET_SUCCESS = StatEvent.create(
            "Page_quark_login", "quark_auth_login_refresh_ticket_success", SpmUtils.buildSpm("", "", "")
    );

    // 服务器获取验证码
    public static final StatEvent EVENT_GET_CODE_LOGIN = StatEvent.create(
            "Page_quark_login", "quark_get_code_login", SpmUtils.buildSpm("", "", "")
    );

    // 服务器获取验证码成功
    public static final StatEvent EVENT_GET_CODE_LOGIN_SUCCESS = StatEvent.create(
            "Page_quark_login", "quark_get_code_login_success", SpmUtils.buildSpm("", "", "")
    );

    // The mobile-auth login names the token-login events under its own names.
    public static final StatEvent EVENT_MOBILE_AUTH_LOGIN = EVENT_AUTH_WITH_TOKEN;
    /**
     * The aliases cross over: the mobile-auth success alias points at the refresh-ticket success
     * event, and DONE points at the token-login success event.
     */
    public static final StatEvent EVENT_MOBILE_AUTH_LOGIN_SUCCESS = EVENT_AUTH_REFRESH_TICKET_SUCCESS;
    public static final StatEvent EVENT_MOBILE_AUTH_LOGIN_TICKET = EVENT_AUTH_REFRESH_TICKET;
    public static final StatEvent EVENT_MOBILE_AUTH_LOGIN_DONE = EVENT_AUTH_WITH_TOKEN_SUCCESS;
    /**
     * Despite the STAT_ prefix this is a StatEvent like the others, standing for the token-login
     * result.
     */
    public static final StatEvent STAT_MOBILE_AUTH_LOGIN_RESULT = EVENT_AUTH_WITH_TOKEN_RESULT;

    // 使用手机验证码登录
    public static final StatEvent EVENT_AUTH_SMS_CODE = StatEvent.create(
            "Page_quark_login", "quark_auth_login_with_sms_code", SpmUtils.buildSpm("", "", "")
    );

    // 使用手机验证码登录，登录成功
    public static final StatEvent EVENT_AUTH_SMS_CODE_SUCCESS = StatEvent.create(
            "Page_quark_login", "quark_auth_login_with_sms_code_success", SpmUtils.buildSpm("", "", "")
    );

    // openid 回填
    public static final StatEvent EVENT_REFILL_OPENID_RESULT = StatEvent.create(
            "Page_quark_login", "quark_refill_openid_result", SpmUtils.buildSpm("", "", "")
    );

    static {
        SpmUtils.buildSpm("12518198", "loginin", "type");
    }

    // 手机获取验证码点击
    public static final StatEvent EVENT_VERIFICATION_CODE_CLICK = StatEvent.createWithCategory(
            "Page_quark_login", "verification_code_click",
            SpmUtils.buildSpm("12518198", "loginin", "verification_code"), "quark_selfcenter"
    );

    // 手机获取验证码弹出
    public static final StatEvent EVENT_VERIFICATION_CODE_DISPLAY = StatEvent.createWithCategory(
            "Page_quark_login", "verification_code_display",
            SpmUtils.buildSpm("12518198", "loginin", "verification_code"), "quark_selfcenter"
    );

    // 扫码登录界面显示
    public static final StatEvent EVENT_LOGIN_VIEW_SHOW = StatEvent.create(
        "Page_quark_login", "login_view_show", SpmUtils.buildFullSpm("visual", "scan_king", "login_view", "show")
    );

    /**
     * Shared default define, created on first use by getDefaultDefine and not replaced afterwards.
     */
    private static AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> sDefaultDefine;

    /**
     * Builds the default once with double-checked locking on the class: style DEFAULT, call method
     * MSG, login entry USER_CENTER and bind entry PERSON. Later calls return that same instance.
     */
    public static AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> getDefaultDefine() {
        if (sDefaultDefine == null) {
            synchronized (LoginStatKeys.class) {
                if (sDefaultDefine == null) {
                    sDefaultDefine = new AccountDefine<>(
                            AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG,
                            AccountDefine.LoginEntry.USER_CENTER,
                            AccountDefine.BindEntry.PERSON
                    );
                }
            }
        }
        return sDefaultDefine;
    }

    /**
     * Builds the nine-entry map of a login-result event, storing each enum's name string under its
     * stat key. Every argument is dereferenced, so none may be null.
     */
    private static final Map<String, String> buildLoginResultMap(
            @NonNull AccountDefine.LoginResult loginResult,
            @NonNull AccountDefine.LoginEntry loginEntry,
            @NonNull AccountDefine.LoginType loginType,
            @NonNull AccountDefine.UcidNew ucidNew,
            @NonNull AccountDefine.FailType failType,
            @NonNull AccountDefine.CallMethod callMethod,
            @NonNull AccountDefine.Style style
    ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("result", loginResult.name);
        map.put("loginentry", loginEntry.name);
        map.put("logintype", loginType.name);
        map.put("ucid_new", ucidNew.name);
        map.put("failtype", failType.name);
        map.put("callmethod", callMethod.name);
        map.put("style", style.name);
        return map;
    }

    /**
     * Reports the event with an empty msg entry.
     */
    public static void sendEvent(StatEvent statEvent) {
        sendEventWithMsg(statEvent, "");
    }

    /**
     * Puts msg into its own map first and then copies it next to the two fixed entries, so the
     * sent map holds exactly ev_ct, ev_sub and msg. A null msg is sent as a null value.
     */
    public static void sendEventWithMsg(StatEvent statEvent, String msg) {
        HashMap<String, String> args = new HashMap<>();
        args.put("msg", msg);

        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.putAll(args);

        // Uses the same fixed priority value as every other report in this class.
        StatAgent.trackEventWithPriorityAndMap(19999, statEvent, map);
    }

    /**
     * Reports a bind start. The logintype comes from the login bean of the current account, or is
     * NONE when there is no account or bean. The bindType maps TAOBAO and ZHIFUBAO to their bind
     * types and everything else to NONE.
     */
    public static void sendBindStartEvent(
            @NonNull ThirdPartyAccountEnum thirdParty,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        AccountDefine.BindType bindType;
        // Read at report time, so the login type reflects whichever account is signed in when the
        // bind starts.
        final AccountInfo info = AccountManager.getInstance().getAccountInfo();
        final ThirdParyBean loginBean = info == null ? null : info.getLoginBean();
        final AccountDefine.LoginType loginType = LoginTypeMapper.getLoginType(loginBean);
        // Despite the non-null annotation, a null platform is handled here and reports NONE rather
        // than throwing from the switch.
        if (thirdParty == null) {
            bindType = AccountDefine.BindType.NONE;
        } else {
            switch (thirdParty) {
                case TAOBAO:
                    bindType = AccountDefine.BindType.TAO_BAO;
                    break;

                case ZHIFUBAO:
                    bindType = AccountDefine.BindType.ALI_PAY;
                    break;

                default:
                    bindType = AccountDefine.BindType.NONE;
            }
        }
        // Only the call method and the bind entry of the define are used.
        AccountDefine.CallMethod callMethod = define.getCallMethod();
        AccountDefine.BindEntry bindEntry = define.getBindEntry();

        // Unlike the bind-result map, this one carries bindentry and has no result or failtype.
        // Its platform key is bindType, where the result event uses bindtype.
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("logintype", loginType.name);
        map.put("bindType", bindType.name);
        map.put("callmethod", callMethod.name);
        map.put("bindentry", bindEntry.name);

        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_BIND_START, map);
    }

    /**
     * Reports a bind outcome: success becomes BindResult SUCCESS or FAIL, and the platform and
     * login type are mapped as for the bind start. The caller's fail type is sent as given, even
     * on success.
     */
    public static void sendBindResultEvent(
            @Nullable ThirdPartyAccountEnum thirdParty,
            boolean success, @NonNull AccountDefine.BindFailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        final AccountInfo info = AccountManager.getInstance().getAccountInfo();
        final ThirdParyBean loginBean = info == null ? null : info.getLoginBean();
        final AccountDefine.BindResult bindResult = success ? AccountDefine.BindResult.SUCCESS : AccountDefine.BindResult.FAIL;
        final AccountDefine.LoginType loginType = LoginTypeMapper.getLoginType(loginBean);
        AccountDefine.BindType bindType;
        if (thirdParty == null) {
            bindType = AccountDefine.BindType.NONE;
        } else {
            switch (thirdParty) {
                case TAOBAO:
                    bindType = AccountDefine.BindType.TAO_BAO;
                    break;

                case ZHIFUBAO:
                    bindType = AccountDefine.BindType.ALI_PAY;
                    break;

                default:
                    bindType = AccountDefine.BindType.NONE;
            }
        }

        // Only the call method of the define is used, so the bind-result map carries no style,
        // login entry or bind entry.
        AccountDefine.CallMethod callMethod = define.getCallMethod();

        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("result", bindResult.name);
        map.put("logintype", loginType.name);
        map.put("bindtype", bindType.name);
        map.put("failtype", failType.name);
        map.put("callmethod", callMethod.name);

        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_BIND_RESULT, map);
    }

    /**
     * Reports a login outcome with the login type derived from the given bean. The ucid_new entry
     * is NONE after a failure and, after a success, YES or NO depending on
     * AccountManager.isNewRegister().
     */
    public static void sendLoginResultEvent(
            boolean success, @Nullable ThirdParyBean loginBean,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        // Example: a success while isNewRegister() is true gives result SUCCESS with ucid_new YES,
        // and any failure gives FAIL with ucid_new NONE whatever the account state.
        AccountDefine.UcidNew ucidNew = AccountDefine.UcidNew.NONE;
        if (success) {
            ucidNew = AccountManager.getInstance().isNewRegister() ? AccountDefine.UcidNew.YES : AccountDefine.UcidNew.NO;
        }
        // The define contributes login entry, call method and style; its bind entry is not part of
        // the login-result map.
        Map<String, String> map = buildLoginResultMap(
                success ? AccountDefine.LoginResult.SUCCESS : AccountDefine.LoginResult.FAIL,
                define.getLoginEntry(),
                LoginTypeMapper.getLoginType(loginBean),
                ucidNew,
                failType,
                define.getCallMethod(),
                define.getStyle()
        );
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_RESULT, map);
    }

    /**
     * Works like sendLoginResultEvent except that the caller supplies the login type directly
     * instead of a bean. The type must be non-null because buildLoginResultMap reads its name.
     */
    public static void sendLoginTypeResultEvent(
            boolean success, AccountDefine.LoginType loginType,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        AccountDefine.UcidNew ucidNew = AccountDefine.UcidNew.NONE;
        if (success) {
            ucidNew = AccountManager.getInstance().isNewRegister() ? AccountDefine.UcidNew.YES : AccountDefine.UcidNew.NO;
        }
        Map<String, String> map = buildLoginResultMap(
                success ? AccountDefine.LoginResult.SUCCESS : AccountDefine.LoginResult.FAIL,
                define.getLoginEntry(),
                loginType,
                ucidNew,
                failType,
                define.getCallMethod(),
                define.getStyle()
        );
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_RESULT, map);
    }

    /**
     * Returns a fresh map with the two fixed entries plus the style, callmethod and loginentry of
     * the define or the default. buildDefaultMap produces the same five entries.
     */
    public static Map<String, String> buildBaseMap(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("style", define.getStyle().name);
        map.put("callmethod", define.getCallMethod().name);
        map.put("loginentry", define.getLoginEntry().name);
        return map;
    }

    /**
     * Works like buildBaseMap with a logintype entry added, six entries in all.
     */
    public static Map<String, String> buildLoginTypeMap(
            @NonNull AccountDefine.LoginType loginType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("style", define.getStyle().name);
        map.put("logintype", loginType.name);
        map.put("callmethod", define.getCallMethod().name);
        map.put("loginentry", define.getLoginEntry().name);
        return map;
    }

    /**
     * Same content as buildBaseMap; buildStatParams delegates here.
     */
    public static Map<String, String> buildDefaultMap(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {

        if (define == null) {
            define = getDefaultDefine();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        map.put("style", define.getStyle().name);
        map.put("callmethod", define.getCallMethod().name);
        map.put("loginentry", define.getLoginEntry().name);
        return map;
    }

    /** The login popup was shown. */
    public static final StatEvent LOGIN_SHOW = EVENT_LOGIN_POPUP_DISPLAY;

    /**
     * Only delegates to buildDefaultMap, so its map matches buildBaseMap's.
     */
    public static Map<String, String> buildStatParams(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        return buildDefaultMap(define);
    }

    /**
     * Same report as sendLoginResultEvent, with the arguments unchanged.
     */
    public static void statThirdPartyLogin(boolean success, @Nullable ThirdParyBean loginBean,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendLoginResultEvent(success, loginBean, failType, define);
    }

    /**
     * Same report as sendLoginTypeResultEvent, with the arguments unchanged.
     */
    public static void statLogin(boolean success, AccountDefine.LoginType loginType,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendLoginTypeResultEvent(success, loginType, failType, define);
    }

    /**
     * Same report as sendBindResultEvent, with the arguments unchanged.
     */
    public static void statBind(@Nullable ThirdPartyAccountEnum thirdParty, boolean success,
            @NonNull AccountDefine.BindFailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendBindResultEvent(thirdParty, success, failType, define);
    }

    /** The user started a login (a login button was clicked); callers name it several ways. */
    public static final StatEvent LOGIN_CLICK = EVENT_LOGIN_IN;
    public static final StatEvent LOGIN_EVENT = EVENT_LOGIN_IN;
    public static final StatEvent STAT_KEY = EVENT_LOGIN_IN;

    /** The login view of the scan home page was shown. */
    public static final StatEvent HOME_LOGIN_EXPOSURE = EVENT_LOGIN_VIEW_SHOW;

    /**
     * Alias of the user-agreement click event.
     */
    public static final StatEvent AGREEMENT = EVENT_AGREEMENT_CLICK;

    /** A login code was asked for / went out. */
    public static final StatEvent GET_CODE = EVENT_GET_CODE_LOGIN;
    public static final StatEvent CODE_SENT = EVENT_GET_CODE_LOGIN_SUCCESS;

    /**
     * This and the next two builders each return buildLoginTypeMap's six-entry map unchanged.
     */
    public static Map<String, String> buildParams(@NonNull AccountDefine.LoginType loginType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        return buildLoginTypeMap(loginType, define);
    }

    public static Map<String, String> buildLoginParams(@NonNull AccountDefine.LoginType loginType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        return buildLoginTypeMap(loginType, define);
    }

    public static Map<String, String> buildLoginStat(@NonNull AccountDefine.LoginType loginType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        return buildLoginTypeMap(loginType, define);
    }

    /**
     * Sends the event with an empty msg through sendEvent.
     */
    public static void report(StatEvent statEvent) {
        sendEvent(statEvent);
    }

    /** A bind of that third-party account was started. */
    public static void report(@NonNull ThirdPartyAccountEnum thirdParty,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        // Same action as reportThirdParty below: both send a bind-start report.
        sendBindStartEvent(thirdParty, define);
    }

    public static void reportThirdParty(@NonNull ThirdPartyAccountEnum thirdParty,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendBindStartEvent(thirdParty, define);
    }

    /**
     * Forwards to sendLoginTypeResultEvent with all arguments unchanged.
     */
    public static void reportLogin(boolean success, AccountDefine.LoginType loginType,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendLoginTypeResultEvent(success, loginType, failType, define);
    }

    /**
     * Forwards all four arguments unchanged to sendLoginResultEvent; the success flag decides the
     * reported result.
     */
    public static void reportLoginFailure(boolean success, @Nullable ThirdParyBean loginBean,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define) {
        sendLoginResultEvent(success, loginBean, failType, define);
    }
}
