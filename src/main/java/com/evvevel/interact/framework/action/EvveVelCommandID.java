package com.evvevel.interact.framework.action;

/**
 * Command and state values kept apart from EvveVelActionID; several of these overlap values used
 * there.
 */
public class EvveVelCommandID {
    /**
     * Same value as SetHttpClientAdapter in EvveVelActionID, so the two sets cannot be told apart by
     * value alone.
     */
    public static final int START = 1000;
    /**
     * Value meaning no valid command or state.
     */
    public static final int inValidateValue = -1;

    /**
     * Small values 1 to 3 are page enter types, not callback ids.
     */
    public static final int pageEnterTypeShowOrHide = 1;
    public static final int pageEnterTypeSlide = 2;

    public static final int pageEnterUpdate = 3;

    /**
     * Callback ids start at 10001 and rise by one; add new ones after 10021.
     */
    public static final int onPageEnterIn = 10001;
    public static final int onPageEnterOut = 10002;
    public static final int onLiveStart = 10003;
    public static final int onLiveEnd = 10004;
    public static final int onMessageReceive = 10005;
    public static final int onPlayerLoadingUpdate = 10006;
    public static final int onPlayerStart = 10007;
    public static final int onPlayerStop = 10008;
    public static final int onPlayerProgress = 10009;
    public static final int onPlayerError = 10010;
    public static final int onBarrageSend = 10011;
    public static final int onPlayerComplete = 10012;
    public static final int onPullStreamError = 10013;
    public static final int onRetryPullStreamError = 10014;
    public static final int onPlayerLoadingStart = 10015;
    public static final int onPlayerLoadingEnd = 10016;
    public static final int onDeviceNetworkChanged = 10017;
    public static final int onPlayerPause = 10018;
    public static final int onPlayerPrepare = 10019;
    public static final int onInputOutOfMaxCount = 10020;
    public static final int onLittleWinStateChange = 10021;

}
