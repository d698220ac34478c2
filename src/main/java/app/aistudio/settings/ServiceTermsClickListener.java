/*
 * On click, opens a pinned web window on a fixed service-agreement page address by dispatching
 * OPEN_WEB_WINDOW, with the params as the message object.
 */
package app.aistudio.settings;

import android.view.View;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class ServiceTermsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        WebWindowParams params = new WebWindowParams();
        params.channel = "https://terms.example/legal-agreement/service-agreement.html";
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
