/*
 * Maps a few live-room action codes to JavaScript interaction events through the inherited
 * triggerInteractJs, and hands every other code to the base interact controller. Only code 1060
 * both fires an event and still reaches the parent.
 */
package com.evvevel.interact.business.live.controller;

import com.evvevel.interact.business.controller.EvveVelBaseInteractController;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;

import org.json.JSONObject;

/**
 * 直播互动消息相关的Controller。
 *
 */
public class EvveVelInteractController extends EvveVelBaseInteractController {

    public EvveVelInteractController(IULiveAction action) {
        super(action);
    }

    @Override
    public boolean handleAction(int action, EvveVelParams input, EvveVelParams output) {
        boolean handled = false;
        switch (action) {
            case 1024:
                triggerInteractJs(input, 10005);
                handled = true;
                break;
            case 1028:
                triggerInteractJs(input, 10011);
                handled = true;
                break;
            case 1070:
                // -1 is the fallback given to the lookup, so the event still goes out, with
                // retry_time -1, when input holds no integer.
                int reconnectTime = EvveVelParams.get(input, Integer.class, -1);
                JSONObject reconnectJsonObject = new JSONObject();
                try {
                    reconnectJsonObject.put("retry_time", reconnectTime);
                } catch (Throwable e) {
                    //ignored
                }
                // Unlike the other cases, this event gets a fresh params object whose Arg is a
                // JSON string such as {"retry_time":3}, not the caller's input.
                triggerInteractJs(EvveVelParams.obtain().put(EvveVelParamsKey.Arg, reconnectJsonObject.toString()),
                        10014);
                handled = true;
                break;
            case 1060:
                // 通知前端，但仍交给父类处理
                triggerInteractJs(input, 10008);
                break;
            case 1067:
                triggerInteractJs(input, 10013);
                handled = true;
                break;
            default:
                //ignored
        }

        // The parent runs only when no case set handled, meaning code 1060 and unlisted codes.
        return handled || super.handleAction(action, input, output);
    }
}
