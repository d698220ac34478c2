/*
 * Receives the home page's foreground and background changes that the controller forwards.
 */
package com.meltabex.homepage;

public interface SKHomeStateListener {
    void onForeground();

    void onBackground();
}
