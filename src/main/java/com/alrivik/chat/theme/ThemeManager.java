/*
 * Contract for theme state. It reads and sets the ThemeType and reads the current ThemeResources,
 * custom color and background. ThemeTypeListener objects can be added directly, registered through
 * a WeakReference, or tied to a Lifecycle. The default methods currentTheme, getColors,
 * getCurrentTheme and registerListener only forward to getThemeResources or registerThemeChange.
 */
package com.alrivik.chat.theme;

import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ThemeManager {
   @NotNull
   ThemeType getThemeType();

   void setThemeType(@NotNull ThemeType type);

   @NotNull
   ThemeResources getThemeResources();

   void addThemeListener(@NotNull ThemeTypeListener listener);

   void bindLifecycle(@NotNull Lifecycle lifecycle);

   void registerThemeChange(boolean observe, @NotNull WeakReference<ThemeTypeListener> listener);

   @NotNull
   ThemeBackground getBackground();

   @Nullable
   Integer getCustomColor();

   /** Same as {@link #getThemeResources()}. */
   @NotNull
   default ThemeResources currentTheme() {
      return getThemeResources();
   }

   /** Same as {@link #getThemeResources()}. */
   @NotNull
   default ThemeResources getColors() {
      return getThemeResources();
   }

   /** Same as {@link #getThemeResources()}. */
   @NotNull
   default ThemeResources getCurrentTheme() {
      return getThemeResources();
   }

   /** Same as {@link #registerThemeChange}. */
   default void registerListener(boolean observe, @NotNull WeakReference<ThemeTypeListener> listener) {
      registerThemeChange(observe, listener);
   }

   /**
    * Static entry point for calls that leave out observe; it fills in the default and forwards to
    * the instance method.
    */
   final class DefaultImpls {
      // When bit 0 of the mask is set, observe falls back to its default of true.
      @SuppressWarnings("unchecked")
      public static void registerThemeChange$default(ThemeManager manager, boolean observe, WeakReference reference, int mask, Object marker) {
         // A non-null marker signals a super call, and this path rejects it by throwing.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerThemeChange");
         }
         // With mask 1 and observe false, observe true is registered; with mask 0, the given false
         // is kept.
         manager.registerThemeChange((mask & 1) != 0 ? true : observe, reference);
      }
   }
}
