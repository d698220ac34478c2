/*
 * Answers numbered action requests for one activity. It can hand back the activity or one of its
 * contexts in output under Arg, add or remove lifecycle observers, and broadcast a command through
 * the window's view tree to views that implement IULiveCommandProcessor. Any id it does not claim,
 * or does not handle, goes on to EvveVelBaseController. The constructor links the activity as the
 * parent action and subscribes this controller to the activity's lifecycle.
 */
package com.evvevel.interact.framework.actions;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.LifecycleObserver;

import com.evvevel.interact.framework.EvveVelBaseActivity;
import com.evvevel.interact.framework.action.IULiveCommandProcessor;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelActivityActions extends EvveVelBaseController {

    private final EvveVelBaseActivity mActivity;

    public EvveVelActivityActions(EvveVelBaseActivity activity) {
        mActivity = activity;
        setParentAction(activity);
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public boolean handleAction(int actionId, EvveVelParams context, EvveVelParams output) {
        // Starts as true, so the fixed-id cases count as handled even when output or context is
        // null. Only case 507 and the default branch can make it false.
        boolean handled = true;
        switch (actionId) {
            // get activity
            case 500:
                if (output != null) {
                    output.put(EvveVelParamsKey.Arg, mActivity);
                }
                break;
            // get base context
            case 501:
                if (output != null) {
                    output.put(EvveVelParamsKey.Arg, mActivity.getBaseContext());
                }
                break;
            // get application context
            case 502:
                if (output != null) {
                    output.put(EvveVelParamsKey.Arg, mActivity.getApplicationContext());
                }
                break;
            // add lifecycle observer
            case 503:
                if (context != null) {
                    // The observer is read from context under Arg, with null as the fallback when
                    // the key is absent.
                    mActivity.getLifecycle().addObserver(EvveVelParams.get(context, EvveVelParamsKey.Arg, LifecycleObserver.class, null));
                }
                break;
            // remove lifecycle observer
            case 504:
                if (context != null) {
                    mActivity.getLifecycle().removeObserver(EvveVelParams.get(context, EvveVelParamsKey.Arg, LifecycleObserver.class, null));
                }
                break;
            // dispatch command to the view tree
            case 507:
                handled = processCommandToDecorView(context, output);
                break;
            default:
                handled = false;
        }
        // Unclaimed ids fall back to the parent class. For example, 600 hits default, handled
        // becomes false, and the base controller decides.
        if (!handled) {
            handled = super.handleAction(actionId, context, output);
        }
        return handled;
    }

    protected boolean processCommandToDecorView(EvveVelParams context, EvveVelParams output) {
        Window window = mActivity.getWindow();
        return processCommandToAllChildView(window.getDecorView(), context, output);
    }

    protected boolean processCommandToAllChildView(View view, EvveVelParams context, EvveVelParams output) {
        // HandledOnce defaults to TRUE, so unless context sets it false the walk stops at the
        // first view that handles the command.
        final boolean handledOnce = EvveVelParams.get(context, EvveVelParamsKey.HandledOnce, Boolean.class, Boolean.TRUE);
        boolean handled = false;
        if (view instanceof IULiveCommandProcessor) {
            // The command id travels in context under ProcessCommandID and is -1 when missing.
            int commandId = EvveVelParams.get(context, EvveVelParamsKey.ProcessCommandID, Integer.class, Integer.valueOf(-1));
            handled = ((IULiveCommandProcessor) view).processCommand(commandId, context, output);
            // The view itself is asked before its children, making this a depth-first, pre-order
            // walk starting at the decor view.
            if (handled && handledOnce) {
                return handled;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) view;
            for (int i = 0; i < groupView.getChildCount(); i++) {
                // handled accumulates across children. With HandledOnce false, the result
                // reports whether any view handled it.
                handled |= processCommandToAllChildView(groupView.getChildAt(i), context, output);
                if (handled && handledOnce) {
                    return handled;
                }
            }
        }
        return handled;
    }
}
