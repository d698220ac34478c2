/*
 * On click, builds pinned web window params and dispatches them with OPEN_WEB_WINDOW. The channel
 * is whatever PelreTo.getString returns for the cms_case_number_jumplink_config key, with a
 * built-in address passed as its default.
 */
package app.aistudio.settings;

import android.view.View;

import com.alrivik.feature.webwindow.WebWindowParams;

import cms.PelreTo;

import message.EventDispatcher;
import message.MessageIds;

public final class BeianLinkClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        WebWindowParams params = new WebWindowParams();
        params.channel = PelreTo.getString("cms_case_number_jumplink_config", "https://beian.miit.gov.cn/#/home");
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
