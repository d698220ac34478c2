/*
 * Title bar layout contract that supplies its View and the LayoutParams to attach it with.
 */
package com.alrivik.chat.titlebar;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

public interface TitleBarLayout {
   @NotNull
   View getView();

   @NotNull
   ViewGroup.LayoutParams getLayoutParam();
}
