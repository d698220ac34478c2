package com.alrivik.chat.window;

import com.alrivik.chat.ChatWindowContext;
import com.uc.compass.export.view.ICompassWebView;

/**
 * What a chat window tells about itself: its chat context, the web view showing the chat, the url
 * that view first loaded, and the spm / page name its statistics are reported under.
 */
public interface ChatWindowInfo {

    ChatWindowContext getChatContext();

    ICompassWebView getWebView();

    String getOriginalUrl();

    String getSpm();

    String getPageName();
}
