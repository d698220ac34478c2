/*
 * Builds a WelleVex2CollapseClickListener panel for a given Android Context; the result is
 * declared non-null.
 */
package app.chat.core;

import android.content.Context;

import com.alrivik.chat.qk_export.WelleVex2CollapseClickListener;

import org.jetbrains.annotations.NotNull;

public interface TipViewFactory {
    @NotNull
    WelleVex2CollapseClickListener createPanel(@NotNull Context context);

}
