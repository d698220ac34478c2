/*
 * Holds at most one refresh dialog and one feedback dialog, built on the app context, and
 * dismisses whichever is showing. Each show method replaces its field with a new dialog. Nothing
 * is shown unless the app context is a live Activity.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import android.app.Activity;
import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.DialogClickListener;

import app.context2.AppContextHolder;

public class EmptyScreenDialogs {

    private ProDialog3 refreshDialog;

    private ProDialog3 feedbackDialog;

    /**
     * 关闭正在显示的弹框: 返回 1 表示刷新弹框, 2 表示反馈弹框, 0 表示没有弹框在显示
     */

    public int dismissDialogs() {
        // The refresh dialog is checked first, so if both are showing, only it is dismissed and 1
        // is returned; the feedback dialog stays up until the next call.
        if (refreshDialog != null && refreshDialog.isShowing()) {
            refreshDialog.dismiss();
            refreshDialog = null;
            return 1;
        } else if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            feedbackDialog = null;
            return 2;
        }
        // Reached when neither dialog is showing; both references are dropped, including any
        // dialog that exists but is hidden.
        feedbackDialog = null;
        refreshDialog = null;
        return 0;
    }

    public void showFeedbackDialog(DialogClickListener listener) {
        Context ctx = AppContextHolder.getContext();
        // A non-Activity or destroyed context skips the dialog and leaves the field unchanged, so
        // the listener is never attached.
        if (ctx instanceof Activity && !((Activity) ctx).isDestroyed()) {
            feedbackDialog = new ProDialog3(ctx, false, false);
            feedbackDialog.setDialogType(3);
            feedbackDialog.setTitleText("很抱歉没能帮你解决问题");
            feedbackDialog.setMessageText("请复制网站链接后使用手机自带浏览器访问，同时反馈结果帮助我们定位问题，十分感谢！");
            feedbackDialog.setButtonTexts("我要反馈", "复制链接");
            feedbackDialog.setOnClickListener(listener);
            feedbackDialog.show();
        }
    }

    public void showRefreshDialog(DialogClickListener listener) {
        Context ctx = AppContextHolder.getContext();
        if (ctx instanceof Activity && !((Activity) ctx).isDestroyed()) {
            refreshDialog = new ProDialog3(ctx, false, false);
            refreshDialog.setDialogType(3);
            refreshDialog.setTitleText("温馨提示");
            refreshDialog.setMessageText("检测到你当前网页访问好像遇到问题，建议尝试刷新页面解决");
            refreshDialog.setButtonTexts("刷新网页", "不用了");
            refreshDialog.setOnClickListener(listener);
            refreshDialog.show();
        }
    }
}
