/*
 * Entry for document-conversion deep links. matches reads sourceType, targetType, maxFilecount and
 * entry from the extra JSON, then opens the file picker through OPEN_FILE_PICKER with LiveData
 * channels watched by FilePickerObserver and WechatObserver. Two static helpers gate a
 * success/fail pair of runnables: requireLogin on login state, and runWithMembership on member
 * validity or the VIP purchase panel.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.docconversion.ConversionParams;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.resource.ResourceUtil;
import message.EventDispatcher;
import message.MessageIds;
import login.LoginListener;
import login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文档转换端外推门入口
 */
public class DocConversionDeepHandler implements CachedAdMatcher {

    /**
     * If already logged in, success runs synchronously. Otherwise login is shown and a listener is
     * added: cancel runs fail, and login starts a member query whose callback wraps success. If
     * neither cancel nor login ever fires, neither runnable runs and the listener stays
     * registered.
     */
    public static void requireLogin(@NonNull Runnable success, @NonNull Runnable fail) {
        // 如果未登录则引导登录
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // 进纸面登录
            List<Object> accountParams = new ArrayList<>();
            // Same three-item login payload as the other handlers, here with the CAMERA_ALBUM
            // scene.
            accountParams.add(false);
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.AccountScene, AccountDefine.AccountAction> accountDefine = new AccountDefine<>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.AccountScene.CAMERA_ALBUM,
                    AccountDefine.AccountAction.OTHERS
            );
            accountParams.add(accountDefine);
            accountParams.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, accountParams);
            // 添加登录回调监听
            LoginManager.getInstance().addLoginListener(new LoginListener() {
                @Override
                public void onPreLogin() {
                }

                @Override
                public void onLoginCancel() {
                    // fail runs before the listener removes itself, so removal still happens only
                    // if fail returns normally.
                    fail.run();
                    LoginManager.getInstance().removeLoginListener(this);
                }

                @Override
                public void onLogin() {
                    // Membership is queried with a 3000 ms timeout under the "doc_conversion" tag.
                    // success is passed in through RunnableCallbackAdapter and is not run directly
                    // here.
                    CameraMemberHelper.queryMemberWithTimeout(
                            new RunnableCallbackAdapter(success),
                            3000L,
                            "doc_conversion"
                    );
                    // Removing the listener on login and on cancel makes it one-shot for those two
                    // outcomes; onLogout and the other events leave it in place.
                    LoginManager.getInstance().removeLoginListener(this);
                }

                @Override
                public void onLoginFinish() {
                }

                @Override
                public void onLogout() {
                }
            });
        } else {
            success.run();
        }
    }

    /**
     * statParams is changed in place: request_param and entry are added before it is shared with
     * both observers and copied into the picker arguments. Callers must pass a mutable map.
     */
    private void openDocConversion(int maxFilecount, String entry, String sourceType, String targetType, @NonNull Map<String, Object> statParams) {
        // Four callback channels go to the picker. Only the action channel and the URL-list
        // channel get observers here; the two size and path limit channels are only passed along.
        ActionLiveData selsaRaCallback = new EventLiveData<>();
        MutableLiveData fileSizeLimitCallback = new MutableLiveData<>();
        MutableLiveData filePathLimitCallback = new MutableLiveData<>();
        LiveData urlListCallback = new MutableLiveData<>();
        ConversionParams requestParam = new ConversionParams();
        // targetType doubles as the conversion session id.
        requestParam.sessionId = targetType;
        statParams.put("request_param", requestParam);
        statParams.put("entry", entry);
        selsaRaCallback.observeAction(new FilePickerObserver(requestParam, statParams, targetType));
        // observeForever ties the observer to no lifecycle, so it stays attached to this LiveData.
        urlListCallback.observeForever(new WechatObserver(requestParam, statParams, targetType));
        HashMap<String, Object> eventArguments = new HashMap<>();
        eventArguments.putAll(statParams);
        eventArguments.put("callback", selsaRaCallback);
        eventArguments.put("urlListCallback", urlListCallback);
        eventArguments.put("fileSizeCallback", fileSizeLimitCallback);
        eventArguments.put("filePathCallBack", filePathLimitCallback);
        eventArguments.put("selectFileMode", true);
        eventArguments.put("enableFileLimit", true);
        eventArguments.put("multiFileFilter", true);
        eventArguments.put("wxImportEnable", true);
        // Image import is enabled when the sourceType string contains "pic" anywhere.
        eventArguments.put("imgImportEnable", sourceType.contains("pic"));
        // The same count is sent under both maxCount and maxFileCount.
        eventArguments.put("maxCount", maxFilecount);
        eventArguments.put("entry", entry);
        eventArguments.put("maxFileCount", maxFilecount);
        // Builds the picker filter by removing "pic" and the target type from sourceType. For
        // example, "pdf|word|excel|ppt|pic" with target "pdf" becomes "pdf|word|excel|ppt|", then
        // "|word|excel|ppt|", and after the edge trims "word|excel|ppt". replace removes every
        // substring match, not only whole tokens.
        String fileFilter = sourceType.replace("pic", "")
                .replace(targetType, "")
                .replaceAll("\\|\\|", "|");
        // Only one leading and one trailing separator are trimmed.
        if (fileFilter.startsWith("|")) {
            fileFilter = fileFilter.substring(1, fileFilter.length());
        }
        if (fileFilter.endsWith("|")) {
            fileFilter = fileFilter.substring(0, fileFilter.length() - 1);
        }
        eventArguments.put("fileFilter", fileFilter);
        eventArguments.put("hideTitleBarRightBtn", true);
        eventArguments.put("title", ResourceUtil.getString(R.string.sk_select_file));
        eventArguments.put("importTxt", ResourceUtil.getString(R.string.sk_start_convert));
        eventArguments.put("importRightBtnType", 1);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FILE_PICKER, 0, 0, eventArguments);
    }

    /**
     * A valid member runs success at once. Otherwise sourceType is mapped to a sub-source label
     * and the VIP panel opens with both runnables wrapped in DismissCallback. sourceType must not
     * be null, because a switch on a null String throws.
     */
    public static void runWithMembership(String sourceType, @NonNull Runnable success, @NonNull Runnable fail) {
        if (CameraMemberHelper.isMemberValid()) {
            success.run();
        } else {
            String subSource;
            switch (sourceType) {
                case "pdf":
                    subSource = "PDF";
                    break;
                case "pic":
                    subSource = "pic";
                    break;
                case "word":
                    subSource = "wordform";
                    break;
                case "excel":
                    subSource = "table";
                    break;
                // Any value not listed, including a composite such as "pdf|word", maps to
                // "convert".
                default:
                    subSource = "convert";
                    break;
            }
            CameraMemberHelper.openVipPurchasePanel(
                    AppContextHolder.getContext(),
                    sourceType,
                    subSource,
                    new DismissCallback(success, fail)
            );
        }
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            String extraJson = adRequestParams.getExtraJson();
            // A missing or empty extra JSON returns false without opening anything.
            if (TextUtils.isEmpty(extraJson)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(extraJson);
            // Without a sourceType, all five types are allowed.
            String sourceType = jsonObject.optString("sourceType", "pdf|word|excel|ppt|pic");
            String targetType = jsonObject.optString("targetType", "");
            // The key is read as "maxFilecount", and the count defaults to 30 when absent.
            int maxFileCount = jsonObject.optInt("maxFilecount", 30);
            String entry = jsonObject.optString("entry", "default");
            // targetType is required; empty returns false and nothing opens.
            if (TextUtils.isEmpty(targetType)) {
                return false;
            } else {
                openDocConversion(maxFileCount, entry, sourceType, targetType, new HashMap<>());
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
