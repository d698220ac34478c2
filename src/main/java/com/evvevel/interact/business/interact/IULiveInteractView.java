/*
 * Declares the bridge between native code and the page script. It holds JavaScript call templates,
 * shared JSON field names, the event and command names grouped by module, and the methods that
 * call into or answer the page. Because it extends IULiveCommandProcessor, an implementation also
 * takes numeric commands alongside these string-named ones.
 */
package com.evvevel.interact.business.interact;

import android.webkit.ValueCallback;

import com.evvevel.interact.framework.action.IULiveCommandProcessor;

public interface IULiveInteractView extends IULiveCommandProcessor {

    /**
     * Format templates whose '%s' slots take, in order, the event or method name and its data
     * string; each value lands inside a single-quoted JavaScript literal, so it must not itself
     * contain an unescaped single quote.
     */
    String TRIGGER_JS_EVENT = "window.evvevelNativeApi.triggerJS('%s', '%s');";
    /**
     * Takes a single value, the callback argument, again inside single quotes.
     */
    String CALLBACK_JS_EVENT = "window.evvevelNativeApi.nativeCallBack('%s');";

    String CALL_JS_EVENT = "window.evvevelNativeApi.callJS('%s', '%s');";
    /**
     * Status values and JSON keys shared by payloads; HEIGHT is the key
     * EvveVelGlobalLayoutListener sends under PAGE_KEY_BOARD.
     */
    String SUCCESS = "success";

    String FAIL = "fail";

    String HEIGHT = "height";

    String STATUS = "status";

    String MSG = "msg";

    String PARAMS = "params";

    String INVOKE_ID = "invokeId";


    //页面生命周期
    String PAGE_ENTER = "page.onEnter";
    String PAGE_EXIT = "page.onExit";
    String PAGE_NOTIFY_READY = "page.notifyReady";
    String PAGE_OPEN_WINDOW = "page.openWindow";
    String PAGE_CLOSE_WINDOW = "page.closeWindow";
    /**
     * Carries a JSON object whose height field is the keyboard height in window pixels, or 0 when
     * the keyboard hides.
     */
    String PAGE_KEY_BOARD = "page.keyBoard";
    String PAGE_SET_GESTURE_AREA = "page.setGestureArea";
    /**
     * These two do not follow the module.name pattern of the strings around them, so they are not
     * page event names.
     */
    String IS_NOTIFY_SOFT_SHOW = "is_notify_soft_show";
    String IS_NOTIFY_SOFT_HIDE = "is_notify_soft_hide";
    String PAGE_GET_SAFE_AREA = "page.getSafeArea";
    String PAGE_GET_UT_PARAMS = "page.getUTParams";
    String PAGE_OPEN_VIDEOQUALITY_PANEL = "page.openVideoQualityPanel";

    // message module
    String MESSAGE_RECEIVE = "message.onReceive";
    String MESSAGE_BARRAGE_SEND = "message.onBarrageSend";
    String MESSAGE_GET_NEXT = "message.getNext";
    String MESSAGE_SEND_BARRAGE = "message.sendBarrage";
    String MESSAGE_SEND_LIKE = "message.sendLike";

    //播放器相关逻辑
    String PLAYER_START = "player.onPlayStart";
    String PLAYER_PREPARE = "player.onPlayPrepare";
    String PLAYER_PAUSE = "player.onPlayPause";
    String PLAYER_STOP = "player.onPlayStop";
    String PLAYER_COMPLETE = "player.onComplete";
    String PLAYER_ERROR = "player.onError";
    String PLAYER_PROGRESS = "player.onProgress";
    String PLAYER_LOADING_START = "player.onLoadingStart";
    String PLAYER_LOADING_END = "player.onLoadingEnd";
    String PLAYER_LOADING_UPDATE = "player.onLoadingUpdate";
    String PLAYER_SET_STREAM_STATE = "player.setStreamState";
    String PLAYER_SET_SHOW = "player.setShow";
    String PLAYER_SET_MUTE = "player.setMute";
    String PLAYER_SET_POSITION = "player.setPosition";
    String PLAYER_GET_BASE_STATE = "player.getBaseState";
    String PLAYER_SET_PLAYRATE = "player.setPlayrate";
    String PLAYER_GET_PLAYRATE = "player.getPlayrate";
    String PLAYER_GET_PLAYRATE_RANGE = "player.getPlayrateRange";
    String PLAYER_REFRESH = "player.refresh";


    // live module
    String LIVE_START = "live.onStart";
    String LIVE_END = "live.onEnd";
    String LIVE_INPUT_OUT_MAX = "live.onOutMaxCount";
    String LIVE_GET_LIVE_DETAIL = "live.getLiveDetail";
    String LIVE_NOTIFY_BARRAGE_STATUS = "live.notIfyBarrageStatus";
    String LIVE_INPUT_BARRAGE = "live.inputBarrage";
    String LIVE_HIDE_INPUT_BARRAGE = "live.hideInputBarrage";


    //录屏回放
    String LIVE_NOTIFY_PLAY = "live.notifyPlay";
    String LIVE_NOTIFY_PAUSE = "live.notifyPause";
    String LIVE_NOTIFY_STOP = "live.notifyStop";
    String LIVE_NOTIFY_SEEK = "live.notifySeek";
    String LIVE_GET_RECORD_DETAIL = "live.getRecordDetail";

    //拉流失败
    String LIVE_PULL_STREAM_ERROR = "live.onPullStreamError";
    String LIVE_RETRY_PULL_STREAM_ERROR = "live.onRetryPullStreamError";

    //大窗小窗
    String LIVE_GET_LITTLE_WIN_PERMISSION = "live.getLittleWinPermission";
    String LIVE_REQUEST_LITTLE_WIN_PERMISSION = "live.requestLittleWinPermission";
    String LIVE_ENTER_LITTLE_WIN = "live.enterLittleWin";
    String LIVE_EXIT = "live.exit";
    String LIVE_LITTLE_WIN_STATE_CHANGE = "live.onLittleWinStateChange";

    //设备
    String DEVICE_NETWORK_CHANGED = "device.onNetworkChanged";
    String DEVICE_GET_NETWORK_STATUS = "device.getNetworkStatus";

    /**
     * Params travel as one string, so structured data must be serialized first.
     */
    void callJs(String method, String params, ValueCallback<String> callback);

    /**
     * The boolean result lets the caller tell whether the command string was handled.
     */
    boolean onJsCommand(String command, String data, String[] params);

    void callBackJs(String callback);

    /**
     * EvveVelGlobalLayoutListener calls this with PAGE_KEY_BOARD and a JSONObject already turned
     * into a string.
     */
    void triggerJs(String event, String data);

    void onPageNotifyReady();

}
