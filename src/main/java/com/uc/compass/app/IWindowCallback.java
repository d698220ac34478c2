/*
 * Listener for window and container state changes, each reported to onWindowStateChange as one of
 * the byte codes 0 to 17. Push-in, pop-out, switch-in and switch-out each get a before, an after
 * and an on code; the rest mark attach, detach, stack create and destroy, pause and start.
 */
package com.uc.compass.app;

public interface IWindowCallback {
    byte STATE_BEFORE_PUSH_IN = 0;
    byte STATE_AFTER_PUSH_IN = 1;
    byte STATE_ON_SHOW = 2;
    byte STATE_BEFORE_POP_OUT = 3;
    byte STATE_AFTER_POP_OUT = 4;
    byte STATE_ON_HIDE = 5;
    byte STATE_BEFORE_SWITCH_IN = 6;
    byte STATE_AFTER_SWITCH_IN = 7;
    byte STATE_ON_SWITCH_IN = 8;
    byte STATE_BEFORE_SWITCH_OUT = 9;
    byte STATE_AFTER_SWITCH_OUT = 10;
    byte STATE_ON_SWITCH_OUT = 11;
    /**
     * 容器加载到 Activity 上
     */
    byte STATE_ON_ATTACH = 12;
    /**
     * 容器脱离 Activity
     */
    byte STATE_ON_DETACH = 13;

    byte STATE_ON_WIN_STACK_CREATE = 14;
    byte STATE_ON_WIN_STACK_DESTROY = 15;
    byte STATE_ON_PAUSE = 16;
    byte STATE_ON_START = 17;

    void onWindowStateChange(byte state);
}
