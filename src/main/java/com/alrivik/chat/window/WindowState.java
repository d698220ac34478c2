/*
 * Base window state; Idle is a singleton reached through instance because its constructor is
 * private.
 */
package com.alrivik.chat.window;

import org.jetbrains.annotations.NotNull;

public class WindowState {

  public static final class Idle extends WindowState {

    @NotNull
    public static final Idle instance = new Idle();

    private Idle() {
    }
  }
}
