/*
 * Integer command IDs passed as the command argument of IULiveAction.handleAction. The base
 * activity acts on AddInBaseActions and RemoveInBaseActions itself and sends OnActivityResult and
 * OnRequestPermissionsResult; the rest are only defined here. Most values lie between 1000 and
 * 1144, base-activity commands use 500 to 509, and one uses 100. Declaration order does not follow
 * value order, and 1112 to 1119 and 1136 to 1139 are unassigned. Handlers switch on these values,
 * so no two IDs may share one; a reused value would send one command to another command's handler.
 */
package com.evvevel.interact.framework.action;

/**
 * Holds only compile-time constants, which Java inlines into callers, so changing a value requires
 * recompiling every class that uses it.
 */
public class EvveVelActionID {
    //net
    public static final int SetHttpClientAdapter = 1000;
    public static final int CreateHttpAdapter = 1001;
    public static final int RequestPostBarrage = 1002;

    //live player
    public static final int SetCurrentLivePlayer = 1003;
    public static final int PlayLive = 1004;
    public static final int PauseLive = 1005;
    public static final int SetLiveMute = 1006;
    public static final int SetLiveUrl = 1007;
    public static final int SeekLivePos = 1008;
    public static final int SetPlayerPosition = 1009;
    public static final int SetPlayerShow = 1010;
    public static final int OpenPopContainer = 1011;
    public static final int ClosePopContainer = 1012;
    public static final int SetWebViewCreator = 1013;
    public static final int CreateMelriLio = 1014;
    public static final int ExitLive = 1015;
    public static final int LiveInputBarrage = 1016;
    public static final int RequestLike = 1017;
    public static final int RequestPullInit = 1018;
    public static final int HideInputBarrage = 1019;

    /**
     * Rmb adapter and topic commands form a set, register and unregister pair at 1020 to 1022.
     */
    public static final int SetRmbAdapter = 1020;
    public static final int RegisterRmbTopic = 1021;
    public static final int UnRegisterRmbTopic = 1022;
    //interact
    public static final int SetInteractView = 1023;
    public static final int SendInteractViewMsg = 1024;
    public static final int RegisterRmbChannel = 1025;
    public static final int UnRegisterRmbChannel = 1026;
    public static final int ConfirmInputBarrage = 1027;

    public static final int SendBarrage = 1028;
    public static final int GetCurrentLiveId = 1029;

    public static final int SendToShootMsg = 1030;
    public static final int RequestLiveDetail = 1031;
    public static final int RequestLiveJoin = 1032;
    public static final int RequestLiveLeave = 1033;
    public static final int SetLiveHost = 1034;
    public static final int SetBusinessController = 1035;
    public static final int BusinessEnter = 1036;
    public static final int BusinessExit = 1037;
    public static final int BusinessChangeResolution = 1038;
    public static final int GetBizId = 1039;
    public static final int GetLiveDetail = 1040;
    public static final int GetCurrentRoomId = 1041;
    public static final int GetLiveHost = 1042;
    public static final int GetCurrentLiveCid = 1043;
    public static final int OnNotifyPlay = 1044;
    public static final int RequestPullStream = 1045;
    public static final int RequestInteractQuery = 1046;

    public static final int GetScene = 1047;
    public static final int OnStreamInterrupt = 1048;
    public static final int OnStreamResume = 1049;
    public static final int SetEncrypt = 1050;

    //业务
    public static final int GetUTParams = 1051;
    public static final int BusinessDetailFinish = 1052;
    public static final int SetLiveBuffer = 1053;
    public static final int OnNotifyStop = 1054;
    public static final int GetSafeArea = 1055;
    public static final int OnLiveSateChange = 1056;
    public static final int GetNextMessage = 1057;

    public static final int OnH5InteractViewReady = 1058;

    public static final int OnPlayerStart = 1059;
    public static final int OnPlayerPause = 1060;
    public static final int OnPlayerComplete = 1061;

    public static final int OnPlayerProgress = 1062;
    public static final int OnPlayerError = 1063;
    public static final int OnPlayerBufferStart = 1064;
    public static final int OnPlayerBuffering = 1065;
    public static final int OnPlayerBufferEnd = 1066;
    public static final int OnPullStreamError = 1067;

    /**
     * GetIsShoot is 1069 but is declared before SetIsShoot at 1068, so look IDs up by value rather
     * than by position.
     */
    public static final int GetIsShoot = 1069;
    public static final int SetIsShoot = 1068;
    public static final int OnRetryPullStreamError = 1070;
    public static final int OnNetworkChanged = 1071;
    public static final int GetCurrentLivePlayer = 1072;
    // add player in room view
    public static final int AddPlayerViewInRoomView = 1073;
    public static final int RemovePlayerViewFromRoomView = 1074;
    public static final int RegisterRmbUserChannel = 1075;
    public static final int UnRegisterRmbUserChannel = 1076;

    public static final int OnH5InteractViewPageStart = 1077;
    public static final int OnH5InteractViewPageFinish = 1078;
    public static final int OnH5InteractViewPageError = 1079;

    public static final int RequestPlayerRefresh = 1080;
    public static final int CloseMoveAbleWindow = 1081;
    public static final int DialogRemove = 1082;
    public static final int ClickMiniPlayer = 1083;
    public static final int DialogDismiss = 1084;
    public static final int MinPlayDismiss = 1085;
    public static final int NotifyContainerPop = 1086;
    public static final int GetLiveDetailStr = 1087;
    // add player log adapter
    public static final int SetLogAdapter = 1088;

    public static final int OnBeforeNotifyPlay = 1089;
    public static final int StopLive = 1090;
    public static final int MinPlayShow = 1091;
    public static final int MinPlayDragStat = 1092;

    // for global layout put extra info for live
    public static final int PutExtraInfoWhenGlobalLayout = 1093;

    public static final int NotifySoftKeyBoardHide = 1094;

    public static final int CardLeave = 1095;

    public static final int GetCurrentCardPos = 1096;

    public static final int PreBusinessEnter = 1097;

    public static final int OnVideoRenderStarting = 1098;

    public static final int GetCurrentAuthorId = 1099;

    public static final int GetBizType = 1100;

    public static final int IsHorizontalVideo = 1101;

    public static final int SetAdaptiveStreamInfo = 1102;

    public static final int PreloadLive = 1103;

    public static final int OnLiveResolutionChanged = 1104;

    public static final int OnShowQualitySetting = 1105;

    public static final int GetQualitySettingLiveInfo = 1106;

    public static final int OpenQualitySettingPanel = 1107;

    public static final int GetStreamPullResponse = 1108;

    /**
     * These three onStat IDs start with a lowercase letter, unlike the rest; callers must use them
     * exactly as written.
     */
    public static final int onStatShowChangeResolution = 1109;

    public static final int onStatClickChangeResolution = 1110;

    public static final int onStatClickSelectResolution = 1111;

    /**
     * The values jump here from 1111 to 1130, leaving 1112 to 1119 free.
     */
    public static final int GetLiveRecordDetail = 1130;

    public static final int InitLiveRoom = 1131;

    public static final int GetPlayRateRange = 1132;

    public static final int GetCurrentPlayRate = 1133;

    public static final int SetPlayRate = 1134;

    public static final int EnterLittleWin = 1135;

    /**
     * These two belong to the base-activity range 500 to 509 although they are declared here,
     * between 1135 and 1128.
     */
    public static final int AddInLifeCycleObservers = 503;
    public static final int RemoveInLifeCycleObservers = 504;

    public static final int OnInputOutOfMaxCount = 1128;

    public static final int GetNetworkState = 1129;

    public static final int SetPlaybackMessageController = 1126;

    public static final int SetVpsAdapter = 1127;

    /**
     * Values from 1120 to 1129 are spread across this part of the class rather than declared in
     * order.
     */
    public static final int RequestLiveRecordDetail = 1120;

    /**
     * The only ID below 500.
     */
    public static final int OnLLVOPreViewActivityOnCreate = 100;

    public static final int OnPlayerStop = 1121;
    public static final int OnNotifyPause = 1122;
    public static final int OnNotifySeek = 1123;
    public static final int OnPlayerPrepare = 1124;
    public static final int RequestRecordMessage = 1125;

    /**
     * The little-window group starts at 1140 after the unused 1136 to 1139.
     */
    public static final int OnEnterLittleWin = 1140;

    public static final int OnExitLittleWin = 1141;

    public static final int OnResumeFullScreen = 1142;
    public static final int GetLittleWinPermission = 1143;
    public static final int RequestLittleWinPermission = 1144;

    //base activity lifecycle
    public static final int GetActivity = 500;
    public static final int GetBaseContext = 501;
    public static final int GetApplicationContext = 502;
    /**
     * EvveVelBaseActivity.handleAction handles this and RemoveInBaseActions directly, reading the
     * action from the sender's Arg key.
     */
    public static final int AddInBaseActions = 505;
    public static final int RemoveInBaseActions = 506;
    public static final int ProcessCommandToDecorView = 507;
    /**
     * Sent with Arg as requestCode, Arg1 as the permissions list and Arg2 as the boxed grant
     * results.
     */
    public static final int OnRequestPermissionsResult = 508;
    /**
     * Sent with Arg as requestCode, Arg1 as resultCode, Arg2 as the Intent and Activity as the
     * sending activity.
     */
    public static final int OnActivityResult = 509;
}
