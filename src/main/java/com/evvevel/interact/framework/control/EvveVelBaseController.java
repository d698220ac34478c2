/*
 * Base for a tree of action handlers, where each controller attaches to a parent IULiveAction. A
 * controller either becomes a weakly held child of a parent controller or, when merged, registers
 * by sending an action to the parent. handleAction tries the controller's own handler, then its
 * live children, then its parent, passing one shared params object along the way. That object's
 * HandledList of hash codes stops any controller from being visited twice. Numeric actions sent to
 * the parent register lifecycle and base-controller membership, fetch Activity and Context, and
 * forward commands, and onDestroy undoes the registrations. Per-process-id listener lists let
 * subclasses report progress, completion, failure and cancellation.
 */
package com.evvevel.interact.framework.control;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class EvveVelBaseController implements IULiveBaseController, IULiveAction {
    private static final String TAG = "EvveVelBaseController";
    /**
     * Identity stamped into HandledList, so a controller reached again through a child or its
     * parent returns early instead of recursing.
     */
    protected final int mHashCode;
    protected IULiveAction mParentAction;
    /**
     * Held weakly so the tree does not keep children alive; cleared references are skipped during
     * dispatch.
     */
    protected List<WeakReference<EvveVelBaseController>> mChildControllers;
    /**
     * Listener lists keyed by process id; each list is created on the first add for its id.
     */
    protected final SparseArray<List<ProcessListener>> mProcessSPArray = new SparseArray<>();

    private static final AtomicInteger sAtomicInteger = new AtomicInteger();

    /**
     * The counter is static and atomic, so ids are distinct across all controllers and threads (0,
     * 1, 2 and so on) until the int wraps.
     */
    public static int generateProcessId() {
        return sAtomicInteger.getAndIncrement();
    }

    private void registerChildController(EvveVelBaseController controller) {
        mChildControllers.add(new WeakReference<>(controller));
    }

    private void clearChildController() {
        mChildControllers.clear();
    }

    /**
     * Leaves the controller unattached; initController must be called before actions can reach a
     * parent.
     */
    public EvveVelBaseController() {
        mChildControllers = new ArrayList<>();
        mHashCode = hashCode();
    }

    public EvveVelBaseController(IULiveAction parentAction) {
        this(parentAction, false);
    }

    public EvveVelBaseController(IULiveAction parentAction, boolean mergeController) {
        mChildControllers = new ArrayList<>();
        mHashCode = hashCode();
        initController(parentAction, mergeController);
    }

    public void initController(IULiveAction parentAction) {
        initController(parentAction, false);
    }

    public void initController(IULiveAction parentAction, boolean mergeController) {
        // The parent is set first because the registration calls below send their actions through
        // mParentAction.
        setParentAction(parentAction);
        registerInLifeCycle();
        // A merged controller registers with action 505 instead of joining the parent's child
        // list, so the parent's child loop never dispatches to it.
        if (mergeController) {
            registerInBaseController();
        } else {
            registerInBusinessTreeController(parentAction);
        }
    }

    protected boolean handleActionCommon(int actionId, EvveVelParams args, EvveVelParams result) {
        return false;
    }

    @Override
    public boolean handleAction(int actionId, EvveVelParams args, EvveVelParams result) {
        // The common handler runs first; when it handles the action the result stays true, and
        // children and the parent are only consulted if HandledOnce is false.
        boolean isHandled = handleActionCommon(actionId, args, result);
        // When args is null, a params object is taken from EvveVelParams.obtain() and recycled
        // before returning; caller-supplied args are left to the caller.
        boolean needRecycleParams = false;
        boolean handledOnce = false;
        if (args == null) {
            needRecycleParams = true;
            args = EvveVelParams.obtain();
        }
        // The same args object travels to children and parents, so this list accumulates every
        // controller visited in one dispatch. Example: parent P visits child A, and A forwards up
        // to P. P finds its own code already listed and returns the IsHandled flag rather than
        // looping forever.
        List<Integer> handledList = EvveVelParams.get(args, EvveVelParamsKey.HandledList, List.class, null);
        if (handledList == null) {
            handledList = new ArrayList<>();
            args.put(EvveVelParamsKey.HandledList, handledList);
        } else if (handledList.contains(mHashCode)) {
            return EvveVelParams.get(args, EvveVelParamsKey.IsHandled, Boolean.class, false); //避免重复调用
        }
        handledList.add(mHashCode);
        // HandledOnce defaults to true, in which case the first handler stops the walk. Set it to
        // false to let every unvisited reachable controller see the action.
        handledOnce = EvveVelParams.get(args, EvveVelParamsKey.HandledOnce, Boolean.class, true);
        if (isHandled)
            args.put(EvveVelParamsKey.IsHandled, true);
        for (WeakReference<EvveVelBaseController> controller : mChildControllers) {
            if (isHandled && handledOnce)
                break;
            if (controller == null || controller.get() == null)
                continue;
            // The child call sits on the left of || so it still runs when the action is already
            // handled and HandledOnce is false.
            isHandled = controller.get().handleAction(actionId, args, result) || isHandled;
            if (isHandled) {
                args.put(EvveVelParamsKey.IsHandled, true);
            }
        }
        // pass on to the parent unless a child already handled it and one handler is enough
        if (!isHandled || !handledOnce)
            isHandled = (null != mParentAction && mParentAction.handleAction(actionId, args, result)) || isHandled;
        if (needRecycleParams) {
            args.recycle();
        }
        return isHandled;
    }

    public void registerInBusinessTreeController(IULiveAction parentAction) {
        // Only controller parents keep child lists; any other IULiveAction parent gets no child
        // link.
        if (!(parentAction instanceof EvveVelBaseController))
            return;
        ((EvveVelBaseController) parentAction).registerChildController(this);
    }

    public void registerInLifeCycle() {
        // Sends action 503 with this controller as payload to the parent; unRegisterInLifeCycle
        // sends the paired 504.
        EvveVelParams.handleParam(mParentAction, 503, this);
    }

    public void unRegisterInLifeCycle() {
        EvveVelParams.handleParam(mParentAction, 504, this);
    }

    /**
     * Used by merged controllers in place of the child link; unRegisterInBaseController sends 506
     * to undo it.
     */
    public void registerInBaseController() {
        EvveVelParams.handleParam(mParentAction, 505, this);
    }

    public void unRegisterInBaseController() {
        EvveVelParams.handleParam(mParentAction, 506, this);
    }

    /**
     * Stores actionId under ProcessCommandID and sends action 507 to the parent. Returns false
     * when there is no parent.
     */
    public boolean processCommandToDecorView(int actionId, EvveVelParams args, EvveVelParams result) {
        if (null == mParentAction)
            return false;
        boolean needRecycleParams = false;
        if (args == null) {
            needRecycleParams = true;
            args = EvveVelParams.obtain();
        }
        args.put(EvveVelParamsKey.ProcessCommandID, actionId);
        boolean isHandled = mParentAction.handleAction(507, args, result);
        if (needRecycleParams) {
            args.recycle();
        }
        return isHandled;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregistering goes through mParentAction, so it must run before the parent is cleared.
        // Process listeners are not removed here.
        unRegisterInLifeCycle();
        unRegisterInBaseController();
        clearChildController();
        setParentAction(null);
    }

    @Override
    public <T> void startProcess(int processId, final ProcessListener listener, T... params) {
        // The listener stays registered after the process ends; callers remove it with
        // removeProcessListener.
        addProcessListener(processId, listener);
        startProcess(processId, params);
    }

    @Override
    public void addProcessListener(int processId, final ProcessListener listener) {
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null == listeners) {
            listeners = new ArrayList<>();
            mProcessSPArray.put(processId, listeners);
        }
        // Duplicates are allowed, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    @Override
    public void removeProcessListener(int processId, final ProcessListener listener) {
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null != listeners) {
            // Removes only the first matching entry, and the list stays in the array even when
            // empty.
            listeners.remove(listener);
        }
    }

    @Override
    public void removeProcessListener(int processId) {
        mProcessSPArray.remove(processId);
    }

    @Override
    public <T> void startProcess(int processId, T... params) {

    }

    @Override
    public <T> void endProcess(int processId, T... params) {

    }

    @Override
    public <T> void cancelProcess(int processId, T... params) {

    }

    protected <T> void notifyProcessed(int processId, T... params) {
        // An id with no listeners is ignored; otherwise listeners are called in the order they
        // were added.
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null == listeners)
            return;
        for (ProcessListener listener : listeners)
            listener.onProcessed(params);
    }

    protected <T> void notifyProcessing(int processId, int precent, T... params) {
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null == listeners)
            return;
        for (ProcessListener listener : listeners)
            listener.onProcessing(precent, params);
    }

    protected <T> void notifyProcessFail(int processId, T... params) {
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null == listeners)
            return;
        for (ProcessListener listener : listeners)
            listener.onProcessFail(params);
    }

    protected <T> void notifyProcessCancel(int processId, T... params) {
        List<ProcessListener> listeners = mProcessSPArray.get(processId, null);
        if (null == listeners)
            return;
        for (ProcessListener listener : listeners)
            listener.onProcessCancel(params);
    }

    public Activity getActivity() {
        // Queries the parent with action 500, passing null as the fallback value; the two Context
        // getters below do the same with 501 and 502.
        return EvveVelParams.getResult(mParentAction, 500, Activity.class, null);
    }

    public Context getBaseContext() {
        return EvveVelParams.getResult(mParentAction, 501, Context.class, null);
    }

    public Context getApplicationContext() {
        return EvveVelParams.getResult(mParentAction, 502, Context.class, null);
    }

    public void setParentAction(IULiveAction parentAction) {
        mParentAction = parentAction;
    }

    /**
     * Same as onDestroy, for callers not driven by a Lifecycle.
     */
    public void destroy() {
        onDestroy();
    }
}
