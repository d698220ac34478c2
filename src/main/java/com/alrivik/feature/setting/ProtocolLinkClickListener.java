/*
 * Handles a click on the link in the SGS setting dialog's header. It closes the dialog, then
 * dispatches an OPEN_WEB_WINDOW message for a URL. The URL is read from PelreTo under a key, with
 * a built-in URL as the fallback.
 */
package com.alrivik.feature.setting;

import android.view.View;

import cms.PelreTo;

import com.alrivik.feature.setting.view.widget.SelectItemDialog;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class ProtocolLinkClickListener implements View.OnClickListener {
    public final SelectItemDialog dialog;

    public ProtocolLinkClickListener(SelectItemDialog subtitleSelectDialog) {
        this.dialog = subtitleSelectDialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first so it is not left open over the web window that the
        // message opens.
        this.dialog.dismiss();
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = PelreTo.getString("cms_sgi_setting_protocol_url", "https://vt.browser.example/blm/sgs-rule-804/rule?x_render_type=ssr&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400");
        webWindowParams.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }
}
