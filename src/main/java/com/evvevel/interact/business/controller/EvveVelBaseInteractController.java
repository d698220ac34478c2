/*
 * Turns player and window events into numbered commands for an interact view. Action 1023 stores
 * the view. Most other handled ids either build a small JSON string or pass the incoming params
 * on, and triggerInteractJs hands a string from them to the view under a command type. Only 1023,
 * 1140, 1142 and 1094 stop at this class; every other id also reaches the parent class. Commands
 * raised before a view is set are dropped.
 */
package com.evvevel.interact.business.controller;

import com.evvevel.interact.business.interact.IULiveInteractView;
import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import org.json.JSONObject;

/**
 * 互动业务基类
 */
public class EvveVelBaseInteractController extends EvveVelBaseController {
    /**
     * Receives every command; stays null until action 1023 supplies one.
     */
    protected IULiveInteractView mInteractView;

    public EvveVelBaseInteractController(IULiveAction parentAction) {
        super(parentAction);
    }

    @Override
    public boolean handleAction(int actionId, EvveVelParams params, EvveVelParams result) {
        // 转发给互动层的动作仍交由父类继续处理
        boolean isProcess = false;
        switch (actionId) {
            case 1023:
                // A later 1023 replaces the view, and one without a view object sets it back to
                // null.
                mInteractView = EvveVelParams.get(params, IULiveInteractView.class, null);
                isProcess = true;
                break;

            case 1059:
                triggerInteractJs(params, 10007);
                break;

            case 1061:
                triggerInteractJs(params, 10012);
                break;

            case 1062:
                // A missing progress is sent as -1, giving {"progress":-1}.
                int progress = EvveVelParams.get(params, Integer.class, -1);
                JSONObject fbData = new JSONObject();
                try {
                    fbData.put("progress", progress);
                } catch (Throwable e) {
                }
                // The JSON text is placed under Arg in a fresh params object because
                // triggerInteractJs reads a string from its input.
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, fbData.toString()),
                        10009);
                break;

            case 1063:
                // With nothing given, the sent object carries code -1 and an empty extra.
                int errCode = EvveVelParams.get(params, Integer.class, -1);
                String extra = EvveVelParams.get(params, EvveVelParamsKey.Arg1, String.class, "");
                JSONObject errInfo = new JSONObject();
                try {
                    errInfo.put("code", errCode);
                    errInfo.put("extra", extra);
                } catch (Throwable e) {
                }
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, errInfo.toString()),
                        10010);
                break;

            case 1064:
                triggerInteractJs(params, 10015);
                break;

            case 1065:
                int percent = EvveVelParams.get(params, Integer.class, -1);
                JSONObject percentInfo = new JSONObject();
                try {
                    percentInfo.put("percent", percent);
                } catch (Throwable e) {
                }
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, percentInfo.toString()),
                        10006);
                break;

            case 1066:
                triggerInteractJs(params, 10016);
                break;

            case 1140:
                // Little-window states "1", "3" and "4" are all sent with isInRoom true; of the
                // three, only 1141 also reaches the parent class.
                notifyLittleWinStateChange("1", true);
                isProcess = true;
                break;

            case 1141:
                notifyLittleWinStateChange("3", true);
                break;

            case 1142:
                notifyLittleWinStateChange("4", true);
                isProcess = true;
                break;

            case 1071:

                // Defaults to 0 when absent, unlike the -1 used for progress, error code and
                // percent.
                int networkState = EvveVelParams.get(params, Integer.class, 0);
                JSONObject state = new JSONObject();
                try {
                    state.put("net", networkState);
                } catch (Throwable e) {
                }
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, state.toString()),
                        10017);
                break;

            case 1124:

                int duration = EvveVelParams.get(params, Integer.class, 0);
                JSONObject seekInfo = new JSONObject();
                try {
                    seekInfo.put("duration", duration);
                } catch (Throwable e) {
                }
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, seekInfo.toString()),
                        10019);
                break;

            case 1128:
                triggerInteractJs(params, 10020);
                break;

            case 1094:
                // Only an H5 view has a keyboard-hide hook; other views ignore 1094, yet the
                // action is still marked handled.
                if (mInteractView instanceof EvveVelH5InteractView) {
                    ((EvveVelH5InteractView) mInteractView).notifySoftKeyBoardHide();
                }
                isProcess = true;
                break;

            default:
                break;
        }

        //动作已被处理，后续不需要继续处理
        if (isProcess || super.handleAction(actionId, params, result)) {
            return true;
        }

        return false;
    }

    // 通知互动层小窗状态变化
    protected void notifyLittleWinStateChange(String state, boolean isInRoom) {
        // Sends the state and isInRoom as a JSON object under command 10021; if building the JSON
        // fails, the command is skipped without notice.
        try {
            JSONObject littleWinInfo = new JSONObject();
            littleWinInfo.put("state", state);
            littleWinInfo.put("isInRoom", isInRoom);
            triggerInteractJs(
                    EvveVelParams.obtain().put(EvveVelParamsKey.Arg, littleWinInfo.toString()),
                    10021);
        } catch (Throwable e) {
        }
    }

    /**
     * Reads a string from msg (empty if absent) and puts it under Arg in a new params object. It
     * then sends that object with the type and no result, and recycles it after processCommand
     * returns; msg itself is left to the caller.
     */
    protected void triggerInteractJs(EvveVelParams msg, int type) {
        // Without a view the event is dropped, not kept for later.
        if (mInteractView == null) {
            return;
        }

        String action = EvveVelParams.get(msg, String.class, "");
        EvveVelParams supportParams = EvveVelParams.obtain();
        supportParams.put(EvveVelParamsKey.Arg, action);
        mInteractView.processCommand(type, supportParams, null);

        supportParams.recycle();
    }
}
