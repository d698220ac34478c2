/*
 * Gives each parameter key used with EvveVelParams a distinct int, drawn from one shared counter.
 * Static initializers run in the order they are written, so a key's value depends only on its
 * position in the list. Inserting a key in the middle shifts every later value by one.
 */
package com.evvevel.interact.framework.action;

public class EvveVelParamsKey {

    /**
     * The counter must come before the keys. Its initializer then runs before any generateId call.
     */
    private static int sParamsKeyId = 0;

    private static int generateId() {
        // Post-increment returns the current count and then bumps it, so Arg is 0, Arg8 is 8, Args
        // is 9, ProcessCommandID is 12 and HandledOnce is 14.
        return sParamsKeyId++;
    }

    public static final int Arg = generateId();
    public static final int Arg1 = generateId();
    public static final int Arg2 = generateId();
    public static final int Arg3 = generateId();
    public static final int Arg4 = generateId();
    public static final int Arg5 = generateId();
    public static final int Arg6 = generateId();
    public static final int Arg7 = generateId();
    public static final int Arg8 = generateId();
    public static final int Args = generateId();
    public static final int Obj = generateId();
    public static final int ID = generateId();
    public static final int ProcessCommandID = generateId();
    public static final int TYPE = generateId();

    public static final int HandledOnce = generateId();
    public static final int HandledList = generateId();
    public static final int IsHandled = generateId();
    public static final int Activity = generateId();
    public static final int Extras = generateId();
    public static final int BusinessEnterCode = generateId();
    public static final int ScrollDown = generateId();
    public static final int Position = generateId();
    public static final int Duration = generateId();
    public static final int EnterType = generateId();

    public static final int TryPlay = generateId();
    public static final int Config = generateId();
    public static final int LiveStatus = generateId();
    public static final int AuthorId = generateId();
    public static final int BizId = generateId();
    public static final int BizType = generateId();
    public static final int UmsId = generateId();
    public static final int Result = generateId();
    public static final int IsNotifyAll = generateId();
    public static final int Async = generateId();
    public static final int ParseClass = generateId();
    public static final int CallBack = generateId();
    public static final int LiveDetail = generateId();
    public static final int ServerRes = generateId();
    public static final int ForceUpdate = generateId();
    public static final int PreloadVideo = generateId();
}
