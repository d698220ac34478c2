/*
 * Receives orientation changes; the presenter passes its orientation value to the view through it.
 */
package com.uc.minigame.game;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}
