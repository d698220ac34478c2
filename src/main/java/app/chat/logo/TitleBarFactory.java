/*
 * Contract for building a TitleBarLayout from an Android Context and a chat window context, never
 * returning null.
 */
package app.chat.logo;

import android.content.Context;

import com.alrivik.chat.ChatWindowContext;
import com.alrivik.chat.titlebar.TitleBarLayout;

import org.jetbrains.annotations.NotNull;

public interface TitleBarFactory {
    @NotNull
    TitleBarLayout createTitleBar(@NotNull Context context, @NotNull ChatWindowContext windowContext);
}
