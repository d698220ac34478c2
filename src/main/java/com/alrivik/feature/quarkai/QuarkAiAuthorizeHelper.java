/*
 * Static helpers that gate AI features behind three checks in order: logged in, phone bound, and
 * terms agreed. loginAndBind chains loginIfNeeded, ensureLogin and ensureAuthorized, each passing
 * a boolean to the next through callbacks. Each finished path ends in respond, which sends a JSON
 * code: 0 success, -1 not logged in, -2 no bound phone, -3 not agreed. The stored flag
 * quark_ai_authorize_status lets ensureAuthorized answer 0 without showing the agreement dialog;
 * it is set when the login UI opened here reports a login.
 */
package com.alrivik.feature.quarkai;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.BindPhoneLoginCallback;
import com.alrivik.feature.quarkai.model.QuarkAiAuthorizeConfigCmsData;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountInfo;
import app.context2.AppContextHolder;
import collection.CollectionUtils;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import login.LoginListener;
import login.LoginManager;

public class QuarkAiAuthorizeHelper {

    /**
     * 检查登录绑定
     */
    public static void checkBindPhone() {
        try {
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager.isLogin()) {
                AccountInfo info = accountManager.getAccountInfo();
                // Account info is fetched only when the user is logged in but no info is cached.
                // Logged-out users and users with cached info are left alone, and any exception is
                // swallowed.
                if (info == null) {
                    accountManager.fetchAccountInfo(new BindPhoneLoginCallback(), null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the task once the user is logged in, phone-bound and has agreed (loginAndBind answers
     * code 0); any other answer drops it.
     */
    public static void runAfterAuthorize(Runnable task) {
        loginAndBind(result -> {
            // Starting at -1 makes a null result (the JSONObject constructor then throws) or
            // unparsable JSON count as failure. The explicit -1 default in optInt also rejects an
            // object with no code.
            int code = -1;
            try {
                code = new JSONObject(result.getResult()).optInt("code", -1);
            } catch (Exception ignored) {
            }
            if (code == 0 && task != null) {
                task.run();
            }
        });
    }

    public static void loginAndBind(ResultCallback callback) {
        ULog.i("AiAuthorize", "login and bind start");
        // Example: a logged-in user with a bound phone and the flag set gets code 0 at once, with
        // no UI. A logged-out user who cancels the login screen gets -1 with "not_login".
        loginIfNeeded(value -> {
            if (Boolean.TRUE == value) {
                // ensureLogin answers whether a phone is bound. ensureAuthorized turns false into
                // -2, and true into the flag or dialog check.
                ensureLogin(result -> ensureAuthorized(callback, result));
            } else {
                ULog.i("AiAuthorize", "not login");
                respond(callback, -1, "not_login");
            }
        });
    }

    /**
     * A false bind result gives -2 at once. A true result gives 0 when the stored flag is set;
     * otherwise the agreement dialog decides between 0 and -3.
     */
    public static void ensureAuthorized(ResultCallback callback, Boolean result) {
        if (Boolean.TRUE == result) {
            if (SharedPrefs.getBoolean("quark_ai_authorize_status", false)) {
                ULog.i("AiAuthorize", "has_success");
                respond(callback, 0, "success");
            } else {
                // The dialog answers through its click listener or, with false, through its cancel
                // listener.
                showAgreementDialog(agree -> {
                    if (Boolean.TRUE == agree) {
                        ULog.i("AiAuthorize", "success");
                        respond(callback, 0, "success");
                    } else {
                        ULog.i("AiAuthorize", "not_agree");
                        respond(callback, -3, "not_agree");
                    }
                });
            }
        } else {
            ULog.i("AiAuthorize", "not bind phone");
            respond(callback, -2, "not_bindphone");
        }
    }

    /**
     * Cached account info with a bound phone answers true synchronously. Otherwise account info is
     * fetched and LoginCheckCallback answers later. The callback is called without a null check,
     * so it must not be null.
     */
    public static void ensureLogin(ValueCallback<Boolean> callback) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null && accountInfo.isBindPhone()) {
            callback.onReceiveValue(true);
        } else {
            AccountManager.getInstance().fetchAccountInfo(new LoginCheckCallback(callback), null);
        }
    }

    /**
     * A logged-in user gets true synchronously, and that branch has no null check on the callback.
     * Otherwise the login UI is requested and a listener waits for the outcome.
     */
    public static void loginIfNeeded(ValueCallback<Boolean> callback) {
        if (!AccountManager.getInstance().isLogin()) {
            // Positional payload for the login message, built in this order: a false flag, the
            // account entry description for the AI entry, then the string "2".
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginEntry.APP_AI, AccountDefine.BindEntry.APP_AI));
            params.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_LOGIN, 0, 0, params);
            // Registered right after the login request is sent. It removes itself on login or
            // login cancel; bind and logout events leave it registered.
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLogin() {
                    // A fresh login sets the authorize flag, so ensureAuthorized then skips the
                    // agreement dialog for this user if the phone is bound.
                    SharedPrefs.putBoolean("quark_ai_authorize_status", true);
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onBindSuccess() {
                }

                @Override
                public void onBindCancel() {
                }

                @Override
                public void onLoginCancel() {
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLogout() {
                }
            });
        } else {
            callback.onReceiveValue(true);
        }
    }

    /**
     * 显示授权弹窗
     */
    public static void showAgreementDialog(ValueCallback<Boolean> callback) {
        // Built-in defaults: two highlight strings paired by index with two URLs, and content that
        // contains both highlights so each becomes a link.
        List<String> hlStrings = new ArrayList<>();
        hlStrings.add("《造点AI智能服务个人信息处理规则》");
        hlStrings.add("《造点AI智能服务协议》");
        List<String> deeplinks = new ArrayList<>();
        deeplinks.add("https://terms.example/legal-agreement/terms/c_end_product_protocol/20240531111308643/20240531111308643.html");
        deeplinks.add("https://terms.example/legal-agreement/terms/c_platform_service_agreement/20240531115521894/20240531115521894.html");
        String title = "功能使用须知";
        String content = "请阅读并同意以下协议" + hlStrings.get(0) + "、" + hlStrings.get(1);

        // A CMS entry replaces title, message and both lists only when its highlight and deeplink
        // lists are non-null and equal in size, which keeps the index pairing. Only the first
        // entry is read.
        CMSData<QuarkAiAuthorizeConfigCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_ai_home_authorize_config", QuarkAiAuthorizeConfigCmsData.class);
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            QuarkAiAuthorizeConfigCmsData config = data.getBizDataList().get(0);
            if (config.highlights != null && config.deeplinks != null && config.deeplinks.size() == config.highlights.size()) {
                title = config.title;
                content = config.message;
                hlStrings.clear();
                deeplinks.clear();
                for (int i = 0; i < config.highlights.size(); i++) {
                    hlStrings.add(config.highlights.get(i).regular);
                    deeplinks.add(config.deeplinks.get(i).regular);
                }
            }
        }
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitle(title);
        dialog.setTitleColor(ResourceUtil.getColor("text_black"));
        SpannableString spannableString = new SpannableString(content);
        // Each occurrence of each highlight in content gets a click span, a color span and a bold
        // span. Searching on from end keeps matches from overlapping. Example: content "A、B A"
        // with highlight "A" is marked at 0–1, then at 4–5, and the next search from 5 finds
        // nothing.
        for (int i = 0; i < hlStrings.size(); i++) {
            String s = hlStrings.get(i);
            String deeplink = deeplinks.get(i);
            // One DismissDialogCallback, built on this dialog, is shared by every span of the
            // current highlight.
            ValueCallback<Boolean> vCallback = new DismissDialogCallback(dialog);
            int start = 0;
            while (content.indexOf(s, start) != -1) {
                int begin = content.indexOf(s, start);
                int end = begin + s.length();
                spannableString.setSpan(new ProtocolClickSpan(deeplink, vCallback), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            }
        }
        dialog.showLinkTips(spannableString, TextView.BufferType.SPANNABLE, 0);
        dialog.setDialogType(1);
        dialog.setButtonTexts("同意并继续", "不同意并退出");
        dialog.setYesButtonTextColor(0xFFFFFFFF);
        dialog.setYesButtonBackground(0xFF0D53FF, 0xFF0D53FF);
        // A touch outside cancels the dialog. The cancel listener then answers false, which
        // ensureAuthorized reports as -3 "not_agree".
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnClickListener(new AuthorizeDialogClickListener(callback));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }
        });
        dialog.show();
        // The display statistic is handed to ThreadManager only after show is called.
        ThreadManager.execute(new ChatAgreementDisplayStat());
    }

    /**
     * Wraps code and message in a JSON object inside a JSApiResult whose status is always OK, so
     * callers tell outcomes apart only by code. The callback must not be null.
     */
    private static void respond(ResultCallback callback, int code, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", msg);
        } catch (JSONException e) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, obj));
    }
}
