/*
 * Contract pairing a title bar factory with a non-null actions placeholder.
 */
package app.chat.logo;

import chat.base.FinalPlaceholder;

import org.jetbrains.annotations.NotNull;

public interface TitleBarHost {
    @NotNull
    TitleBarFactory getTitleBar();

    @NotNull
    FinalPlaceholder getActions();
}
