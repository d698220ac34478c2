/*
 * Logging contract with debug, info and error levels, each taking a tag and a message; i is a
 * short alias for info.
 */
package com.alrivik.chat.trace;

import org.jetbrains.annotations.NotNull;

public interface ChatLogger {
   void debug(@NotNull String tag, @NotNull String message);

   void info(@NotNull String tag, @NotNull String message);

   void error(@NotNull String tag, @NotNull String message);

   /** Same as {@link #info}. */
   default void i(@NotNull String tag, @NotNull String message) {
      info(tag, message);
   }
}
