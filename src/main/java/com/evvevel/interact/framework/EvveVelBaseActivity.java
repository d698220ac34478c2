/*
 * Base Android activity that routes integer commands, each carrying a sender and a message
 * EvveVelParams, through a chain of handlers. The chain is its own controller, then this
 * instance's base actions, then a static list shared by all instances. handleAction acts on the
 * add and remove base-action commands itself and passes everything else to handleByCommonActions.
 * That method records this instance in the sender's HandledList, so a command that loops back
 * through registered activities is processed once per instance. Activity-result and
 * permission-result callbacks are packed into params with HandledOnce false, so every handler sees
 * them. The controller is created in onCreate, and onDestroy removes the activity from the shared
 * list.
 */
package com.evvevel.interact.framework;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelActionID;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.actions.EvveVelActivityActions;
import com.evvevel.interact.framework.actions.EvveVelExtActions;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EvveVelBaseActivity extends AppCompatActivity implements IULiveAction {
    /**
     * Shared by every instance and preloaded with EvveVelExtActions; activities join it through
     * registerCommonActivity, and it is the last stage of every dispatch.
     */
    private static final List<IULiveAction> sActions = new ArrayList<>();

    static {
        sActions.add(new EvveVelExtActions());
    }

    /**
     * Reused scratch list that wraps one action so the list overload can run it; it is cleared
     * after each call.
     */
    private final List<IULiveAction> tmpActions = new ArrayList<>();

    private boolean handleByCommonInner(int command, EvveVelParams sender, EvveVelParams msg, IULiveAction action) {
        tmpActions.add(action);
        boolean result = handleByCommonInner(command, sender, msg, tmpActions);
        tmpActions.clear();
        return result;
    }

    /**
     * Tries each action in order and returns whether any of them handled it. With HandledOnce
     * unset or true the first handler stops the loop; with it false every action runs.
     */
    private boolean handleByCommonInner(int command, EvveVelParams sender, EvveVelParams msg, List<IULiveAction> actions) {
        boolean isHandled = false;
        for(IULiveAction action : actions) {
            // The action is called before the OR, so it still runs after an earlier action has
            // handled the command when the loop is not stopped.
            isHandled = action.handleAction(command, sender, msg) || isHandled;
            if (!isHandled) {
                continue;
            }
            // 标记 IsHandled 为 true
            sender.put(EvveVelParamsKey.IsHandled, true);
            // HandledOnce defaults to true when the key is absent.
            if (EvveVelParams.get(sender, EvveVelParamsKey.HandledOnce, Boolean.class, true)) {
                break;
            }
        }
        return isHandled;
    }

    private EvveVelBaseController mActivityController;
    public EvveVelBaseController getActivityController() { return mActivityController; };
    protected List<IULiveAction> mBaseActions = new ArrayList<>();
    /**
     * Captured once at construction and used as this instance's mark in the sender's HandledList.
     */
    protected final int mHashCode = hashCode();

    @Override
    public boolean handleAction(int command, EvveVelParams sender, EvveVelParams msg) {
        boolean isHandled = false;
        switch (command) {
            case EvveVelActionID.AddInBaseActions: {
                // The action to add comes from the sender's Arg key, with null as the default.
                IULiveAction action = EvveVelParams.get(sender, EvveVelParamsKey.Arg, IULiveAction.class, null);
                mBaseActions.add(action);
                isHandled = true;
                break;
            }
            case EvveVelActionID.RemoveInBaseActions: {
                IULiveAction action = EvveVelParams.get(sender, EvveVelParamsKey.Arg, IULiveAction.class, null);
                mBaseActions.remove(action);
                isHandled = true;
                break;
            }
        }
        // Add and remove return true without consulting the chain; every other command falls
        // through to the common handlers.
        return isHandled || handleByCommonActions(command, sender, msg);
    }

    protected boolean handleByCommonActions(int command, EvveVelParams sender, EvveVelParams msg) {
        boolean isSelfSender = false;
        // With no sender, a temporary one is obtained so that HandledList and IsHandled can still
        // be recorded; it is recycled before returning.
        if (null == sender) {
            sender = EvveVelParams.obtain();
            isSelfSender = true;
        }
        // HandledList lives on the sender, so one list follows the whole dispatch, including into
        // other activities reached through the shared list.
        List<Integer> handledList = EvveVelParams.get(sender, EvveVelParamsKey.HandledList, List.class, null);
        if(null == handledList) {
            handledList = new ArrayList<>();
            sender.put(EvveVelParamsKey.HandledList, handledList);
        }

        final List<Integer> tmpHandledList = handledList;
        // For example, if activity A is registered and dispatches a command, the shared list calls
        // A.handleAction again. A finds its own hash here and returns the IsHandled value recorded
        // so far instead of recursing.
        if (tmpHandledList.contains(mHashCode)) {
            // 已经判断是否已经处理过了
            return EvveVelParams.get(sender, EvveVelParamsKey.IsHandled, Boolean.class, false);
        }
        tmpHandledList.add(mHashCode);

        boolean isHandled = false;
        // Base actions only run when the controller did not handle it, and the shared list only
        // when neither did, unless HandledOnce is false, in which case every stage runs.
        boolean handledOnce = EvveVelParams.get(sender, EvveVelParamsKey.HandledOnce, Boolean.class, true);
        isHandled = handleByCommonInner(command, sender, msg, mActivityController);
        if (!isHandled || !handledOnce) {
            // The OR keeps a true result from the controller stage when HandledOnce is false.
            isHandled = handleByCommonInner(command, sender, msg, mBaseActions) || isHandled;
        }
        if (!isHandled || !handledOnce) {
            isHandled = handleByCommonInner(command, sender, msg, sActions) || isHandled;
        }

        // Only a sender created here is recycled; a caller's sender is left to the caller.
        if (isSelfSender) {
            sender.recycle();
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds the params, hands them with this activity and OnActivityResult to
        // EvveVelParams.action, then recycles them in one chain.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, requestCode)
                .put(EvveVelParamsKey.Arg1, resultCode)
                .put(EvveVelParamsKey.Arg2, data)
                .put(EvveVelParamsKey.Activity, this)
                .put(EvveVelParamsKey.HandledOnce, false)
                .action(this, EvveVelActionID.OnActivityResult)
                .recycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so the controller stage of dispatch has no controller before
        // this point.
        mActivityController = new EvveVelActivityActions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the static list from handing commands to a destroyed activity; removing an
        // activity that was never registered changes nothing.
        unRegisterCommonActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EvveVelParams sendParams = EvveVelParams.obtain();
        sendParams.put(EvveVelParamsKey.Arg, requestCode);
        sendParams.put(EvveVelParamsKey.Arg1, Arrays.asList(permissions));
        sendParams.put(EvveVelParamsKey.HandledOnce, false);
        // Boxed into a List because EvveVelParams values are carried as objects here.
        List<Integer> grantResultList = new ArrayList<>();
        for (int grantResult: grantResults) {
            grantResultList.add(grantResult);
        }
        sendParams.put(EvveVelParamsKey.Arg2, grantResultList);
        // Dispatched with a null msg; with HandledOnce false, every stage of the chain runs.
        handleAction(EvveVelActionID.OnRequestPermissionsResult, sendParams, null);
        sendParams.recycle();
    }

    /**
     * Adds to the shared list for every EvveVelBaseActivity; calling twice adds it twice, while one
     * unregister removes only one entry.
     */
    public void registerCommonActivity() {
        sActions.add(this);
    }

    public void unRegisterCommonActivity() {
        sActions.remove(this);
    }
}
