package com.norveza.controller.player;

/**
 * Player-wide switches. DEBUG turns on the player's diagnostic logs (render view choice etc.).
 */
public class VideoConfig {

    /** Diagnostic logging of the player; off in release. */
    public static boolean DEBUG = false;
}
