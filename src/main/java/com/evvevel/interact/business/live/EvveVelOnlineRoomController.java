/*
 * Acts as the root controller for an online room. On construction it builds the player, pop, rmb,
 * interact and video quality sub-controllers, each given this controller as its host. It answers
 * three numbered actions itself and defers everything else to EvveVelBaseController. Action 1035
 * installs the business controller and 1088 installs the live log. Action 1107 asks the business
 * controller for the stream address and pull parameters and writes them back into the caller's
 * input.
 */
package com.evvevel.interact.business.live;

import com.evvevel.interact.business.live.controller.EvveVelInteractController;
import com.evvevel.interact.business.live.controller.EvveVelOnlineBusinessController;
import com.evvevel.interact.business.live.controller.EvveVelPlayerController;
import com.evvevel.interact.business.live.controller.EvveVelPopController;
import com.evvevel.interact.business.live.controller.EvveVelQualitySettingController;
import com.evvevel.interact.business.live.controller.EvveVelRmbController;
import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.http.IULiveLog;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelOnlineRoomController extends EvveVelBaseController {

    /**
     * Null until action 1035 supplies it; action 1107 does nothing while it is null.
     */
    protected EvveVelOnlineBusinessController mBusinessController;

    protected EvveVelPlayerController mPlayerController;

    protected EvveVelPopController mPopController;

    protected EvveVelInteractController mInteractController;

    protected EvveVelRmbController mRmbController;

    protected EvveVelQualitySettingController mEvveVelQualitySettingController;

    /**
     * initRoomControllers runs inside the constructor, so a subclass that overrides an init method
     * runs it before that subclass's own field initializers have been applied.
     */
    public EvveVelOnlineRoomController(IULiveAction action) {
        super(action);
        initRoomControllers();
    }

    @Override
    public boolean handleAction(int action, EvveVelParams input, EvveVelParams output) {
        // True only when this class fully handled the action; otherwise the base class receives
        // it.
        boolean click = false;
        switch (action) {
            case 1035:
                // set the business controller
                mBusinessController = EvveVelParams.get(input, EvveVelOnlineBusinessController.class, null);
                // The input must hold an EvveVelOnlineBusinessController, because initController
                // is called on the value with no null check.
                mBusinessController.initController(this);
                click = true;
                break;
            case 1088:
                // set the live log implementation
                IULiveLog log = EvveVelParams.get(input, IULiveLog.class, null);
                EvveVelLog.setLiveLog(log);
                click = true;
                break;
            // click stays false in this case, so after the stream data is filled in the action
            // still reaches the base class.
            case 1107:
                // query stream url and pull params from the business controller
                if (mBusinessController != null) {
                    // Each query uses its own pooled params, which is recycled once its Arg value
                    // has been read out.
                    EvveVelParams params = EvveVelParams.obtain();
                    mBusinessController.handleAction(1043, null, params);
                    String roomStreamFlv = (String) params.get(EvveVelParamsKey.Arg);
                    params.recycle();
                    params = EvveVelParams.obtain();
                    mBusinessController.handleAction(1108, null, params);
                    EvveVelPullStreamResponse pullStreamPullParams =
                            (EvveVelPullStreamResponse) params.get(EvveVelParamsKey.Arg);
                    // Results go into input, not output: Arg gets the pull response from action
                    // 1108 and Arg1 the stream string from action 1043.
                    EvveVelParams.put(input, EvveVelParamsKey.Arg, pullStreamPullParams);
                    EvveVelParams.put(input, EvveVelParamsKey.Arg1, roomStreamFlv);
                    params.recycle();
                }
                break;
        }
        return click || super.handleAction(action, input, output);
    }
    protected void initInteractController() {
        mInteractController = new EvveVelInteractController(this);
    }

    protected void initPlayerController() {
        mPlayerController = new EvveVelPlayerController(this);
    }

    protected void initPopController() {
        mPopController = new EvveVelPopController(this);
    }

    protected void initRmbController() {
        mRmbController = new EvveVelRmbController(this);
    }

    /**
     * Sub-controllers are created in this order, each receiving this controller.
     */
    protected void initRoomControllers() {
        initPlayerController();
        initPopController();
        initRmbController();
        initInteractController();
        initVideoQualitySettingContraller();
    }

    protected void initVideoQualitySettingContraller(){
        mEvveVelQualitySettingController = new EvveVelQualitySettingController(this);
    }
}
