/*
 * Title bar part that exposes its View and is bound to a TitleBarVModel.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface TitleBarComponent {
   @NotNull
   View getView();

   void bindViewModel(@NotNull TitleBarVModel viewModel);
}
