/*
 * Shows a confirmation dialog when SHOW_LIGHTAPP_OFFLINE_DIALOG arrives carrying a light-app URL.
 * When the dialog's listener fires, it broadcasts a delete message for that URL. The URL decides
 * both the tip text and whether DELETE_BOOKMARK or DELETE_WIDGET is sent. The static call helpers
 * give the anonymous Runnable a route to the private senders.
 */
package com.alrivik.feature.lightapp;

import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;

public class LightAppController extends BaseController {

    static void callDeleteBookmark(LightAppController controller, String articleUrl) {
        controller.deleteBookmark(articleUrl);
    }

    private void deleteBookmark(String articleUrl) {
        // The URL travels as the message object with both int arguments zero; whichever handler
        // owns DELETE_BOOKMARK does the removal.
        EventDispatcher.getInstance().sendMessage(MessageIds.DELETE_BOOKMARK, 0, 0, articleUrl);
    }

    static void callDeleteWidget(LightAppController controller, String innerUrl) {
        controller.deleteWidget(innerUrl);
    }

    private void deleteWidget(String innerUrl) {
        EventDispatcher.getInstance().sendMessage(MessageIds.DELETE_WIDGET, 0, 0, innerUrl);
    }

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
    }

    @Override
    public void onNotification(int notificationId, Message msg) {

    }

    @Override
    public void onMessage(int messageId, final Message msg) {
        if (messageId == MessageIds.SHOW_LIGHTAPP_OFFLINE_DIALOG) {
            final String url = (String) msg.obj;
            int type = LightAppSources.DEFAULT_INDEX;
            // A null or empty URL counts as a widget. For example,
            // "ext:navifunc:lightapp?articleId=7" passes all three checks, so the second tip is
            // shown and DELETE_BOOKMARK is sent; "ext:navifunc:lightapp?x=1" lacks "articleId", so
            // DELETE_WIDGET is sent.
            final boolean isArticle = !TextUtils.isEmpty(url) && url.startsWith("ext:navifunc:lightapp") && url.contains("articleId");
            String text = ResourceUtil.getString(isArticle ? R.string.lightapp_offline_dlg_tip2 : R.string.lightapp_offline_dlg_tip);
            // url and isArticle are final so the anonymous Runnable can capture them;
            // RunnableDialogClickListener runs it only for the dialog's second slot.
            DialogClickListener listener = new RunnableDialogClickListener(new Runnable() {
                @Override
                public void run() {
                    if (isArticle) {
                        callDeleteBookmark(LightAppController.this, url);
                    } else {
                        callDeleteWidget(LightAppController.this, url);
                    }
                }
            });
            BaseProDialog dlg = new BaseProDialog(getContext());
            TextView textView = new TextView(getContext());
            // Padding is 23dp left and right, 34dp on top and none at the bottom, each converted
            // to pixels and truncated by the int cast.
            int paddingHor = (int) ResourceUtil.convertDipToPixels(getContext(), 23);
            int paddingTop = (int) ResourceUtil.convertDipToPixels(getContext(), 34);
            int paddingBottom = 0;
            textView.setPadding(paddingHor, paddingTop, paddingHor, paddingBottom);
            textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            textView.setText(text);
            // Adds no extra spacing and scales line height by 1.3; setTextSize(14) below uses
            // scaled-pixel units.
            textView.setLineSpacing(0, 1.3f);
            textView.setTextSize(14);
            dlg.setOnClickListener(listener);
            dlg.addNewRow().addView(textView);
            dlg.addNewRow().addYesNoButton();
            dlg.getYesButton().setText(ResourceUtil.getString(R.string.lightapp_offline_dlg_yesbutton_text));
            dlg.getNoButton().setText(ResourceUtil.getString(R.string.lightapp_offline_dlg_nobutton_text));
            dlg.show();
        }
    }
}
