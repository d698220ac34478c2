/*
 * Builds the voice search developer menu group with one action that shows the stored ASR token in
 * a dialog. The action reads QKNUI_ASR_TOKEN_DATA through PrefsUtil and expects the form
 * token_expiry, with the expiry in seconds. It lists the token, the raw expiry and the expiry
 * formatted as yyyy-MM-dd HH:mm:ss. The text sits in a scroll view 600dp high inside a
 * BaseProDialog, with a yes button at the bottom.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.Date;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;
import env.DevMenuAction;
import env.DevMenuGroup;
import app.sysinfo.DimenUtil;
import app.prefs2.PrefsUtil;

public class VoiceSearchSettings {
  public static DevMenuGroup createVoiceSearchSettings() {
    DevMenuGroup voiceSearchSettings = new DevMenuGroup("语音搜索", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
    voiceSearchSettings.addChild(
        new DevMenuAction("token 信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
          @Override
          public void execute() {
            StringBuilder infoBuilder = new StringBuilder();
            String tokenInfo = PrefsUtil.getString("QKNUI_ASR_TOKEN_DATA", "");
            // With no stored token, or a value not in the expected form, the dialog still opens
            // with empty text.
            if (!TextUtils.isEmpty(tokenInfo)) {
              // Splitting on underscores means a token that itself contains an underscore yields
              // more than two parts and is not shown, e.g. "abc_1700000000" gives token abc and
              // expiry 1700000000.
              String[] info = tokenInfo.split("_");
              if (info.length == 2) {
                String token = info[0];
                // A non-numeric second part throws NumberFormatException out of execute, so no
                // dialog is shown.
                long vaildMillSeconds = Long.parseLong(info[1]);
                infoBuilder.append("token: ").append(token).append("\n").append("有效期: ").append(vaildMillSeconds)
                    .append("\n").append("有效期: ")
                    .append(DateFormatUtil.getFormatter("yyyy-MM-dd HH:mm:ss").format(new Date(vaildMillSeconds * 1000)))
                    .append("\n");
              }
            }
            BaseProDialog proDialog = new BaseProDialog(AppContextHolder.getAppContext());
            proDialog.setTitle("Token message");
            Context context = AppContextHolder.getAppContext();
            ScrollView scrollView = new ScrollView(context);
            // 600dp is converted to pixels for the row height so the scroll view keeps the same
            // physical size on every screen density.
            proDialog.addNewRow().addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(600)));
            context = AppContextHolder.getAppContext();
            TextView text = new TextView(context);
            text.setText(infoBuilder.toString());
            scrollView.addView(text);
            proDialog.addNewRow().addBlankRow().addNewRow().addYesButton();
            proDialog.show();
          }
        }));
    return voiceSearchSettings;
  }
}
