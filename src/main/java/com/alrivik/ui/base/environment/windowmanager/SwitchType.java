/*
 * Two constants, Push and Pop, naming a kind of window switch.
 */
package com.alrivik.ui.base.environment.windowmanager;

public enum SwitchType {
    Push, Pop
}
