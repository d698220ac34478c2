/*
 * Supplies a title bar host whose factory is a ChatLogoViewFactory; each host creates one actions
 * placeholder and returns that same instance on every call.
 */
package app.chat.logo;

import chat.base.FinalPlaceholder;

import org.jetbrains.annotations.NotNull;

public final class ChatTitleBarHost implements TitleBarHost {
    @NotNull
    private final TitleBarFactory titleBarFactory = new ChatLogoViewFactory();
    @NotNull
    private final FinalPlaceholder actions = new FinalPlaceholder();

    @NotNull
    @Override
    public FinalPlaceholder getActions() {
        return actions;
    }

    @NotNull
    @Override
    public TitleBarFactory getTitleBar() {
        return titleBarFactory;
    }
}
