/*
 * Title bar view that reacts to theme type changes, exposes its View and can be released.
 */
package com.alrivik.chat.titlebar.view;

import android.view.View;

import com.alrivik.chat.theme.ThemeTypeListener;

import org.jetbrains.annotations.NotNull;

public interface ThemedTitleBarView extends ThemeTypeListener {
   @NotNull
   View getView();

   void release();
}
