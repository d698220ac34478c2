/*
 * Keeps a stack of pop-up containers in which the newest one is active. Opening a pop-up pauses
 * the current top, then resumes, shows and pushes the new one. Removing a container resumes
 * whatever is then on top. The controller also holds a web view factory, and other code obtains
 * web views from it through an action. Unhandled actions, and the factory registration, go on to
 * the base controller.
 */
package com.evvevel.interact.business.live.controller;

import com.evvevel.interact.business.live.view.EvveVelPopContainer;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import java.util.ArrayList;
import java.util.List;

public class EvveVelPopController extends EvveVelBaseController {

    /**
     * Ordered oldest to newest, so the last element is the active pop-up.
     */
    protected List<EvveVelPopContainer> mPopContainers = new ArrayList<>();
    protected IULiveWebViewCreator    mWebViewCreator;

    public EvveVelPopController(IULiveAction iuLiveAction) {
        super(iuLiveAction);
    }

    /**
     * Returns null while no creator has been registered through action 1013.
     */
    private IULiveWebView createMelriLio() {
        return mWebViewCreator == null ? null : mWebViewCreator.createWebView();
    }

    /**
     * Reads the layout from args. Arg holds the plugin id, and Arg1 and Arg2 hold width and
     * height. Arg3 to Arg5 hold animation style, anchor point and params. Arg6 and Arg7 hold
     * background style and radius, both defaulting to 1. The result argument is not used.
     */
    private void showAlertDialog(EvveVelParams args, EvveVelParams result) {

        if (mPopContainers.size() > 0) {
            mPopContainers.get(mPopContainers.size() - 1).onPause();
        }
        // A missing or empty width becomes the string -1, and a missing or empty height below
        // becomes -2.
        String plugin_width = EvveVelParams.get(args, EvveVelParamsKey.Arg1, String.class, "");
        if (EvveVelStringUtils.isEmpty(plugin_width)) {
            plugin_width = String.valueOf(-1);
        }
        String plugin_height = EvveVelParams.get(args, EvveVelParamsKey.Arg2, String.class, "");
        if (EvveVelStringUtils.isEmpty(plugin_height)) {
            plugin_height = String.valueOf(-2);
        }
        EvveVelPopContainer popContainer = new EvveVelPopContainer(getBaseContext(), this, new EvveVelPopContainer.Builder()
                .setPlugin_id(EvveVelParams.get(args, EvveVelParamsKey.Arg, String.class, ""))
                .setPlugin_width(plugin_width)
                .setPlugin_height(plugin_height)
                .setPlugin_animation_style(EvveVelParams.get(args, EvveVelParamsKey.Arg3, String.class, ""))
                .setPlugin_anchorpoint(EvveVelParams.get(args, EvveVelParamsKey.Arg4, String.class, ""))
                .setParams(EvveVelParams.get(args, EvveVelParamsKey.Arg5, String.class, ""))
                .setBgStyle(EvveVelParams.get(args, EvveVelParamsKey.Arg6, Integer.class, 1))
                .setRadius(EvveVelParams.get(args, EvveVelParamsKey.Arg7, Integer.class, 1)));
        // Pushed only after it has been resumed and shown, and it then becomes the new top of the
        // stack.
        popContainer.onResume();
        popContainer.show();
        mPopContainers.add(popContainer);
    }

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams result) {
        boolean result_ = true;
        switch (action) {
            case 1011:
                showAlertDialog(args,result);
                // After opening, action 1086 is sent through this controller's own handleAction.
                // It falls to the default case there and so reaches the base controller.
                EvveVelParams.handleParam(this, 1086, null);
                EvveVelLog.i("EvveVelPopTag","OpenPopContainer ");
                break;
            case 1082:
                // Drops the given container from anywhere in the stack, then resumes the new top.
                // A null container still triggers the resume.
                EvveVelPopContainer container = EvveVelParams.get(args, EvveVelPopContainer.class, null);
                if (container != null) {
                    mPopContainers.remove(container);
                }
                if (mPopContainers.size() > 0) {
                    mPopContainers.get(mPopContainers.size() - 1).onResume();
                }
                break;
            case 1012:
                if (mPopContainers.size() > 0) {
                    // Pops the newest container and cancels it. With an empty stack nothing
                    // happens.
                    mPopContainers.remove(mPopContainers.size() - 1).cancel();
                    EvveVelLog.i("EvveVelPopTag","closePopContainer ");
                }
                break;
            case 1013:
                this.mWebViewCreator = EvveVelParams.get(args, IULiveWebViewCreator.class, null);
                // the creator is also passed on to the parent handler
                result_ = false;
                break;
            case 1014:
                EvveVelParams.put(result, createMelriLio());
                break;
            default:
                result_ = false;
                break;
        }
        return result_ || super.handleAction(action, args, result);
    }
}
