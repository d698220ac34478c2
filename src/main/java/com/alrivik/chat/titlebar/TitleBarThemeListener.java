/*
 * Theme callback that invalidates the held content on every theme change. It ignores both the
 * success flag and the custom color.
 */
package com.alrivik.chat.titlebar;

import com.alrivik.chat.theme.ThemeChangeCallback;

public final class TitleBarThemeListener implements ThemeChangeCallback {
   public final Content content;

   public TitleBarThemeListener(Content content) {
      this.content = content;
   }

   @Override
   public void onThemeChanged(boolean success, Integer customColor) {
      content.invalidate();
   }
}
