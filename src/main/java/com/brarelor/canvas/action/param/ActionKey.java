package com.brarelor.canvas.action.param;

/**
 * Keys of the values carried in {@link ActionParams}.
 */
public final class ActionKey {
    public static final int Arg1 = 1;
    public static final int Arg2 = 2;
    public static final int Arg3 = 3;
    public static final int Obj = 4;

    private ActionKey() {
    }
}
