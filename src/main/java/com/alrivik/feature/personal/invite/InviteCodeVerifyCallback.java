/*
 * Turns the server's invite-code verification result into dialog feedback on the main thread. Each
 * known failure code shows a fixed message in the dialog's error view and reports a failed result.
 * "succeed" dismisses the dialog and reports success. When the invite data and its callback exist,
 * it also saves the tool's state and passes the callback to InviteCodeHelper for the
 * congratulation step. "failed" shows a retry message without reporting a result. Any other value
 * is shown as it is, with the retry message used for null or empty, and counts as a failure.
 */
package com.alrivik.feature.personal.invite;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import app.invite.cache.InviteCache;
import app.invitation.InvitationStat;
import app.picmode.MainThreadHelper;
import com.alrivik.feature.homepage.InviteCodeHelper;
import com.alrivik.feature.personal.login.model.InviteDialogConfigCmsData;

class InviteCodeVerifyCallback implements ValueCallback<String> {

    final InviteCodeDialog dialog;

    /**
     * May be null. The saved tool state is then stored under an empty tool id.
     */
    final InviteDialogConfigCmsData.Item cmsData;

    InviteCodeVerifyCallback(InviteCodeDialog inviteCodeDialog, InviteDialogConfigCmsData.Item data) {
        dialog = inviteCodeDialog;
        cmsData = data;
    }

    @Override
    public void onReceiveValue(String value) {
        // 校验成功和失败都在主线程回调
        MainThreadHelper.runOnUiThread(() -> {
            ULog.i("InviteCodeDialog", "verifyInviteCode  ,value  = " + value);
            if (TextUtils.equals(value, "invalid_code")) {
                InviteCodeDialog.getErrorView(dialog).setText("请输入正确的邀请码");
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            } else if (TextUtils.equals(value, "code_be_used")) {
                InviteCodeDialog.getErrorView(dialog).setText("该邀请码已被使用");
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            } else if (TextUtils.equals(value, "expire_code")) {
                InviteCodeDialog.getErrorView(dialog).setText("该邀请码已过期");
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            } else if (TextUtils.equals(value, "applied")) {
                InviteCodeDialog.getErrorView(dialog).setText("您已提交过申请，请耐心等候~");
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            } else if (TextUtils.equals(value, "succeed")) {
                // Dismissal and the success stat happen before the param and callback checks, so
                // success is counted even when nobody is notified.
                dialog.dismiss();
                InvitationStat.reportInviteResult(true);
                if (InviteCodeDialog.getParam(dialog) == null)
                    return;
                ValueCallback<String> valueCallback = InviteCodeDialog.getParam(dialog).getCallback();
                if (valueCallback == null)
                    return;
                if (TextUtils.equals("succeed", value)) {
                    // 记录该工具的邀请结果
                    InviteCache.saveToolState(cmsData == null ? "" : cmsData.toolId, value);
                    InviteCodeHelper.INSTANCE.handleCongratulationDialog(valueCallback, InviteCodeDialog.getParam(dialog).getToolId());
                }
            } else if (TextUtils.equals(value, "failed")) {
                InviteCodeDialog.getErrorView(dialog).setText("服务器开小差了，请重试~");
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
            } else {
                // Example: "rate_limited" is shown verbatim, while null or empty shows the retry
                // message. Both count as a failed invite.
                InviteCodeDialog.getErrorView(dialog).setText(TextUtils.isEmpty(value) ? "服务器开小差了，请重试~" : value);
                InviteCodeDialog.getErrorView(dialog).setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            }
        });
    }
}
