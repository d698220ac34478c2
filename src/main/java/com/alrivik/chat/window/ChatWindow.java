/*
 * Chat window that is both a managed window and a page identity. It exposes its chat context,
 * which is never null, and a web view that may be null.
 */
package com.alrivik.chat.window;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.chat.ChatWindowContext;
import com.alrivik.ui.base.environment.windowmanager.ManagedWindow;

import app.stat4.PageIdentity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatWindow extends ManagedWindow, PageIdentity {
    @NotNull
    ChatWindowContext getChatContext();

    @Nullable
    ICompassWebView getWebView();
}
