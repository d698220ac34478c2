/*
 * Connects one live-stream player object to the action system. Commands that arrive through
 * handleAction are applied to the current player, and the player's events are sent back out as
 * actions to the parent. Action 1003 supplies the player and attaches the event listener, so every
 * other player command does nothing until that has happened. The last on-screen rectangle is kept
 * apart from the player, so the orientation query works even without one. Actions handled here
 * return true. Unhandled actions, and seeking, fall through to the base controller.
 */
package com.evvevel.interact.business.live.controller;

import android.graphics.Rect;

import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelPlayerController extends EvveVelBaseController {

    /**
     * Null until action 1003 supplies a player. Every command case checks it before use, and query
     * cases fall back to defaults.
     */
    private IULivePlayer mCurrentPlayer;
    /**
     * Set by action 1009 even when no player exists, so action 1101 can still answer from it.
     */
    private Rect         mPlayerPosition;

    public EvveVelPlayerController(IULiveAction iuLiveAction) {
        super(iuLiveAction);
    }

    /**
     * Returns quietly when no player is set. Each call registers a new anonymous listener on the
     * current player. Each listener method turns one player event into one action on
     * mParentAction, carrying arguments where the event has them.
     */
    protected void addPlayerListener() {
        if (mCurrentPlayer == null) {
            return;
        }
        // Captured so that onPrepare reads the duration of the player this listener was attached
        // to, even if mCurrentPlayer is replaced later.
        final IULivePlayer player = mCurrentPlayer;
        mCurrentPlayer.addPlayerListener(new IULivePlayer.SimpleEvveVelPlayerListener() {

            @Override
            public void onBufferStart() {
                EvveVelLog.i("EvveVelPlayer", "onBufferStart ");
                EvveVelParams.handleParam(mParentAction, 1064);
            }

            @Override
            public void onBufferEnd() {
                EvveVelLog.i("EvveVelPlayer", "onBufferEnd ");
                EvveVelParams.handleParam(mParentAction, 1066);
            }

            @Override
            public void onStart() {
                EvveVelLog.i("EvveVelPlayer", "onStart ");
                EvveVelParams.handleParam(mParentAction, 1059);
            }

            @Override
            public void onPause() {
                EvveVelLog.i("EvveVelPlayer", "onPause ");
                EvveVelParams.handleParam(mParentAction, 1060);
            }

            @Override
            public void onProgress(int progress) {
                // Progress is forwarded without a log line, and the integer is passed as the
                // action's single argument.
                EvveVelParams.handleParam(mParentAction, 1062, progress);
            }

            @Override
            public void onComplete() {
                EvveVelLog.i("EvveVelPlayer", "onComplete ");
                EvveVelParams.handleParam(mParentAction, 1061);
            }

            @Override
            public void onError(Integer code, String message) {
                EvveVelLog.i("EvveVelPlayer", "onError var1" + code + " var2 " + message);
                // The error code goes under Arg and the message under Arg1 in a pooled params
                // object, which is recycled once action 1063 has been dispatched.
                EvveVelParams.obtain().put(EvveVelParamsKey.Arg, code).put(EvveVelParamsKey.Arg1, message).action(mParentAction, 1063)
                        .recycle();
            }

            @Override
            public void onBuffering(int progress) {
                EvveVelParams.handleParam(mParentAction, 1065, progress);
            }

            @Override
            public void onVideoRenderStarting(boolean preloadVideo) {
                EvveVelLog.i("EvveVelPlayer", "OnVideoRenderStarting ");
                // HandledOnce is sent as false, alongside the preload flag reported by the player.
                EvveVelParams.obtain()
                        .put(EvveVelParamsKey.HandledOnce, false)
                        .put(EvveVelParamsKey.PreloadVideo, preloadVideo)
                        .action(mParentAction, 1098)
                        .recycle();

            }

            @Override
            public void onPrepare() {
                EvveVelLog.i("EvveVelPlayer", "onPrepare ");
                // Sends the duration read at prepare time from the captured player, under Arg.
                EvveVelParams.obtain()
                        .put(EvveVelParamsKey.Arg, player.getDuration())
                        .action(mParentAction, 1124)
                        .recycle();
            }

            @Override
            public void onStop() {
                EvveVelLog.i("EvveVelPlayer", "onStop ");
                EvveVelParams.handleParam(mParentAction, 1121);
            }

            @Override
            public void onEnterLittleWin() {
                EvveVelLog.i("EvveVelPlayer", "onEnterLittleWin ");
                EvveVelParams.handleParam(mParentAction, 1140);
            }

            @Override
            public void onExitLittleWin() {
                EvveVelLog.i("EvveVelPlayer", "onExitLittleWin ");
                EvveVelParams.handleParam(mParentAction, 1141);
            }

            @Override
            public void onResumeFullScreen() {
                EvveVelLog.i("EvveVelPlayer", "onResumeFullScreen ");
                EvveVelParams.handleParam(mParentAction, 1142);
            }
        });
    }

    /**
     * Dispatches one action code. result_ starts true and is cleared only by the default case and
     * the seek case. Because of the short-circuit at the end, the base controller sees the action
     * only when result_ is false, and its answer then becomes the return value. For example, an
     * unknown code such as 2000 hits default, so the method returns whatever super.handleAction
     * gives.
     */
    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams result) {
        boolean result_ = true;
        switch (action) {
            case 1003:
                // Replaces the current player, which is null if args carry none, and attaches the
                // event listener to it. With null, addPlayerListener returns without doing
                // anything.
                mCurrentPlayer = EvveVelParams.get(args, IULivePlayer.class, null);
                addPlayerListener();
                break;
            case 1072:
                EvveVelParams.put(result, mCurrentPlayer);
                break;
            case 1004:
                if (mCurrentPlayer != null) {
                    EvveVelLog.i("EvveVelPlayer", "play");
                    mCurrentPlayer.play();
                }
                break;
            case 1005:
                if (mCurrentPlayer != null) {
                    EvveVelLog.i("EvveVelPlayer", "pause");
                    mCurrentPlayer.pause();
                }
                break;
            case 1090:
                if (mCurrentPlayer != null) {
                    EvveVelLog.i("EvveVelPlayer", "stop");
                    mCurrentPlayer.stop();
                }
                break;
            case 1123:
                if (mCurrentPlayer != null) {
                    // Seek position defaults to 0 when args carry no Integer.
                    mCurrentPlayer.seek(EvveVelParams.get(args, Integer.class, 0));
                }
                // seeking is also passed on to the parent handler
                result_ = false;
                break;
            case 1007:
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.setUrl(EvveVelParams.get(args, String.class, ""));
                }
                break;
            case 1009:
                // Stored before the null check, so a position sent before any player exists still
                // counts for action 1101.
                mPlayerPosition = EvveVelParams.get(args, Rect.class, null);
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.setPosition(mPlayerPosition);
                }
                break;
            case 1010:
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.setShow(EvveVelParams.get(args, Boolean.class, true));
                }
                break;
            case 1006:
                if (mCurrentPlayer != null) {
                    boolean isMute = EvveVelParams.get(args, Boolean.class, false);
                    mCurrentPlayer.setMute(isMute);
                    EvveVelLog.i("EvveVelPlayer", "setMute " + isMute);
                }
                break;
            case 1053:
                if (mCurrentPlayer != null) {
                    // The two buffer values come from separate keys, defaulting to 5 for Arg and
                    // 15 for Arg1, and are passed to setBuffer in that order.
                    float maxBuffer = EvveVelParams.get(args, EvveVelParamsKey.Arg, Float.class, 5f);
                    float startBuffer = EvveVelParams.get(args, EvveVelParamsKey.Arg1, Float.class, 15f);
                    mCurrentPlayer.setBuffer(maxBuffer, startBuffer);
                }
                break;
            case 1102:
                if (mCurrentPlayer != null) {
                    String json = EvveVelParams.get(args, String.class, "");
                    mCurrentPlayer.setAdaptiveStreamInfo(json);
                }
                break;
            case 1101:
                // True only when a position is known and it is wider than tall. A 1920 by 1080
                // rect gives true, while a square rect, a 1080 by 1920 rect or no rect gives
                // false.
                EvveVelParams.put(result, (mPlayerPosition != null && mPlayerPosition.width() > mPlayerPosition.height()));
                break;
            case 1103:
                if (mCurrentPlayer != null) {
                    EvveVelLog.i("EvveVelPlayer", "preload");
                    mCurrentPlayer.preload();
                }
                break;
            case 1134:
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.setPlayRate(EvveVelParams.get(args, Float.class, 1.0f));
                }
                break;
            case 1132:
                // Without a player the range falls back to 1 and 1. Element 0 goes to Arg and
                // element 1 to Arg1, so the player's array must hold at least two values.
                float[] playRanges;
                if (mCurrentPlayer != null) {
                    playRanges = mCurrentPlayer.getPlayRateRange();
                } else {
                    playRanges = new float[]{1, 1};
                }
                EvveVelParams.put(result, EvveVelParamsKey.Arg, playRanges[0]);
                EvveVelParams.put(result, EvveVelParamsKey.Arg1, playRanges[1]);
                break;
            case 1133:
                // Reports 1.0 when there is no player, the same as the default rate used by action
                // 1134.
                EvveVelParams.put(result, mCurrentPlayer != null ? mCurrentPlayer.getPlayRate() : 1.0f);
                break;
            default:
                result_ = false;
                break;
        }
        return result_ || super.handleAction(action, args, result);
    }
}
