/*
 * Handles the entry request for the screenshot answer assistant. It first records which entry the
 * request came from for statistics. Then one of three things happens: devices below Android 6.0
 * only get a toast, devices without overlay permission get a dialog that leads to the settings
 * screen, and everything else starts screenshot search with the request's source. Every path
 * returns true.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.answer.ScreenCaptureManager;
import app.context2.AppContextHolder;

import device.compat.PermissionUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialogBuilder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;

/**
 * 问答助手入口 Handler
 */
public class AnswerDeeplinkHandler implements CachedAdMatcher {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean matches(AdRequestParams params) {
        // 功能入口来源统计
        try {
            String functionEntry = params.getExtra("function_entry");
            // A missing or empty function_entry is recorded as 3, so "" becomes 3 and "7" becomes
            // 7. A non-numeric value makes Integer.valueOf throw, and the catch below swallows it,
            // so no entry is recorded for that request.
            AnswerStatistics.setFunctionEntry(Integer.valueOf(TextUtils.isEmpty(functionEntry) ? String.valueOf(3) : functionEntry));
        } catch (Exception ignore) {
        }
        // 获取传入的 source 参数
        String source = params.getExtra("source");
        Context context = AppContextHolder.getContext();
        // Requests below Android M stop here with a toast and never reach the permission check or
        // the screenshot service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 及以上才可以开启服务
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_97b6376d), Toast.LENGTH_LONG);
            return true;
        }
        if (!PermissionUtils.hasFloatWindowPermission(context)) {
            // The dialog is built on the top activity when there is one and falls back to the
            // application context otherwise.
            Context activity = AppContextHolder.getTopActivity();
            if (activity == null) {
                activity = context;
            }
            ProDialogBuilder builder = new ProDialogBuilder(activity);
            builder.setTitle(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_c9cd1305));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setMessage(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_for_23));
            } else {
                if (SystemUtil.isHuawei()) {
                    builder.setMessage(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_for_huawei));
                } else {
                    builder.setMessage(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content));
                }
            }
            // On Huawei devices the positive button gets a different label. The negative label is
            // the same everywhere.
            builder.setYesNoTexts(SystemUtil.isHuawei() ? ResourceUtil.getString(R.string.system_alert_window_permission_dialog_yes_button_ok)
                            : ResourceUtil.getString(R.string.system_alert_window_permission_dialog_yes_button),
                    ResourceUtil.getString(R.string.system_alert_window_permission_dialog_no_button));
            // The positive button opens the permission settings. Any other button only dismisses
            // the dialog.
            builder.setOnClickListener(new PermissionDialogClickListener());
            builder.show();
            return true;
        } else {
            // Screenshot search starts only once overlay permission is present, and it receives
            // the raw source extra.
            ScreenCaptureManager.getInstance().startScreenshotSearch(source);
            return true;
        }
    }
}
