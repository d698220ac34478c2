/*
 * Holds integer codes shared by the live modules: four resolution levels numbered 0 to 3, a
 * two-state record status and a four-state live status, with each group starting at 0.
 */
package com.evvevel.interact.business.constant;

/**
 * 接入层属性定义
 */
public class EvveVelConst {
    /**
     * 清晰度相关信息
     */
    public final static int Resolution_480 = 0;
    public final static int Resolution_540 = 1;
    public final static int Resolution_720 = 2;
    public final static int Resolution_1080p = 3;

    public static final int RECORD_STATUS_INIT = 0;
    public static final int RECORD_STATUS_READY = 1;

    public static final int LIVE_STATUS_INIT = 0;
    public static final int LIVE_STATUS_LIVING = 1;
    public static final int LIVE_STATUS_STOP = 2;
    public static final int LIVE_STATUS_PAUSE = 3;
}
