/*
 * Opens the check-in web page and shows the check-in result dialog. The click handlers work out a
 * user-state string and pass it to openSignInPage. That method takes the page address from CMS
 * config, or from one of two built-in addresses picked by a settings flag. It then appends
 * user_state and entry query parameters and sends a message asking for a web window to open.
 * showWelfareDialog answers the callback, logs a bubble exposure and posts a CheckInDialogTask
 * that builds the dialog, and that dialog's click leads back into onSignInClick.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import textutil.StringUtil;

import message.MessageIds;
import message.EventDispatcher;

public class CheckInDialogHelper {
    /**
     * CMS parameter key rather than an address; a configured value for it replaces both built-in
     * URLs below.
     */
    private static final String SIGN_IN_MAIN_PAGE_URL = "cms_meltabex_sign_in_main_page_url";
    /**
     * Fallback address used when the camera_signin_page_pub_env flag is true.
     */
    private static final String HISTORY_SIGN_IN_MAIN_PAGE_PRE_URL = "https://pre-onepage.signin.example/blm/sign-in-act/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&env=pre";
    /**
     * Fallback address used when that flag is false or unset.
     */
    private static final String HISTORY_SIGN_IN_MAIN_PAGE_URL = "https://vt.signin.example/blm/sign-in-act/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&user_state=sign_in_old&entry=navigation";

    public static void onSignInClick(CheckInDialogHelper helper, View view) {
        // A true getUserStatus maps to sign_in_new and false to sign_in_old; the same string goes
        // into both the page URL and the toast-click statistic.
        String oldOrNewText = CameraCheckInManager.getInstance(null).getUserStatus(CameraAccountManager.getInstance().getUid()) ? "sign_in_new" : "sign_in_old";
        helper.openSignInPage(oldOrNewText);
        CheckInStatistics.statSignInToastClick(oldOrNewText);

    }
    private void openSignInPage(String oldOrNew) {

        // 1. 创建 WebWindowParams 对象
        WebWindowParams webParams = new WebWindowParams();

        // 2. 设置配置项
        // 设置来源（内部传 camera）
        webParams.sourceUrl = "camera";


        // 定义 page 跳转 url
        String pageSchema;

        // The fallback address is passed as getParamConfig's default, and the flag itself defaults
        // to false, so with neither a CMS value nor the flag set the non-pre address is used.
        pageSchema = CMSService.getInstance().getParamConfig(SIGN_IN_MAIN_PAGE_URL,
                // CMS 未下发时使用默认地址
                SettingFlags.getBoolean("camera_signin_page_pub_env", false) ?
                        HISTORY_SIGN_IN_MAIN_PAGE_PRE_URL :
                        HISTORY_SIGN_IN_MAIN_PAGE_URL);
        // user_state：sign_in_new / sign_in_old / unlogin
        if (!StringUtil.isBlank(oldOrNew)) {
            // A blank state is skipped, so an empty user_state is never appended.
            pageSchema = URLUtil.appendParam(pageSchema, "user_state", oldOrNew, true);
        }
        // 增加导航参数

        pageSchema = URLUtil.appendParam(pageSchema, "entry", "navigation", true);

        // 设置开启的页面schema
        webParams.channel = pageSchema;

        // The window is opened through a dispatched message, with webParams as its payload.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webParams);

    }

    /**
     * Opens the same page as a sign-in click but with user_state=unlogin, and sends no statistics
     * event.
     */
    public static void onUnloginClick(CheckInDialogHelper helper, View v) {

        String unloginStatus = "unlogin";
        helper.openSignInPage(unloginStatus);
    }

    public void showWelfareDialog(Context context, AbsWindow window, ValueCallback<Boolean> callback, SKWelFareInfo sKWelFareInfo) {

            // The callback receives TRUE up front, before the dialog task has run.
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
            String oldOrNewText = "unknown";
            try {
                // A null sKWelFareInfo or data throws here and is swallowed, which leaves the
                // statistic value at unknown.
                oldOrNewText = sKWelFareInfo.data.isNu ? "sign_in_new" : "sign_in_old";
            } catch (Throwable th2) {

            }
            CheckInStatistics.statSignInBubbleShow(oldOrNewText);
            // Building and showing the dialog is handed to a CheckInDialogTask passed to
            // ThreadManager.post instead of being done inline.
            ThreadManager.post(2, new CheckInDialogTask(this, context, sKWelFareInfo, window));

    }
}
