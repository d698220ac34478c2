package app.chat.core;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface TipViewFactory {
    /**
     * Creates a TipView for the given context. It is declared never to return null.
     */
    @NotNull
    TipView createTipView(@NotNull Context context);

}
