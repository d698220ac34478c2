/*
 * Handles button clicks on the guide dialog that pinWidget shows. The R1 button reports a go click
 * and posts GoToDesktopTask with a delay of 300L. Any other button reports a cancel click and,
 * unless Build.BRAND equals the brand string tested here, opens a web page by dispatching
 * OPEN_WEB_WINDOW.
 */
package com.alrivik.feature.appwidget;

import android.os.Build;

import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

public final class WidgetGuideDialogClickListener implements DialogClickListener {
    /**
     * Read only for its add type, which keys every stat report; null yields an empty key.
     */
    public final WidgetAddConfig addConfig;

    public WidgetGuideDialogClickListener(WidgetAddConfig config) {
        addConfig = config;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int button, Object data) {
        if (ProDialog4.R1 == button) {
            WidgetStatHelper.reportVideoGo(addConfig != null ? addConfig.getAddType() : "");
            // 前往
            ThreadManager.postDelayed(2, new GoToDesktopTask(), 300L);
        } else {
            WidgetStatHelper.reportVideoCancel(addConfig != null ? addConfig.getAddType() : "");
            // On devices whose brand matches, a cancel does nothing beyond the stat report.
            if (!StringUtils2.isEqual("vivo", Build.BRAND)) {
                // 取消
                WebWindowParams param = new WebWindowParams();
                param.channel = "https://b.widgets.example/apps/ut1eiDwXt/routes/kCg6dgGVG?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7CS%3Acustom%7CC%3Afull_screen&webCompassApp=true&is_quark=true";
                param.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                // The page is opened through the app's event dispatcher and not by starting an
                // activity directly.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, param);
            }
        }
        return false;
    }
}
