/*
 * Runs one processing step for a caller and reports the outcome through a callback. process takes
 * an executor, a NodeContext and an input, checks the context's global, and then hands off to the
 * subclass's processInner. Each node tracks one run at a time under mStateLock: mProcessContext
 * holds the pending caller, mState holds the state, and two flags decide whether the result or the
 * timeout finishes the run. A result that arrives after a timeout or a cancel is dropped. State
 * changes are also posted to a LiveData.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.walle.IndexedParamHolder;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.ThrottledTaskQueue;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public abstract class IProcessNode<Input, Output, Global> {
    private String mName;

    public static final class NodeContext<Global> {
        @Deprecated
        public Object extra;
        @NonNull
        public final HashMap<String, Object> cache = new HashMap<>(64);
        @Deprecated
        @NonNull
        public HashMap<String, String> legacyCache = new HashMap<>();
        public Global global;
        public String tag;

        public String sessionId;
        public ProcessStatInfo statInfo;

        /**
         * Recycles every Bitmap value in cache that is not yet recycled, then empties both maps.
         * global, tag, sessionId and statInfo are kept, and a bitmap taken from the cache earlier
         * can no longer be drawn.
         */
        public void recycle() {
            CyleRioLog.checkFormat(CyleRioLog.logTag, "recycle all cache data");
            extra = null;
            for (Object obj : cache.values()) {
                if (obj instanceof Bitmap) {
                    if (!(((Bitmap) obj).isRecycled())) {
                        ((Bitmap) obj).recycle();
                    }
                }
            }
            cache.clear();
            legacyCache.clear();
        }
    }

    /**
     * success false comes with a null output when this class ends a run itself: a second process
     * call, a timeout, a cancel or a released source.
     */
    public interface ResultCallback<Output, Global> {
        void onResult(boolean success, @NonNull NodeContext<Global> context, Output output);
    }

    /**
     * Holds the caller's callback and context for the run in flight; mProcessContext holds one
     * while a run is pending and is cleared by the result, the timeout or cancel.
     */
    private static class PendingProcess<Output, Global> {
        private final ResultCallback<Output, Global> callback;
        private final NodeContext<Global> context;

        public PendingProcess(ResultCallback<Output, Global> callback, NodeContext<Global> context) {
            this.callback = callback;
            this.context = context;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NodeState {
        int IDLE = 0;
        int PROCESSING = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int CANCELED = 5;
    }

    /**
     * Any value outside the five constants, such as 1, gives UNKNOWN.
     */
    public static String getStateString(int state) {
        switch (state) {
            case NodeState.IDLE:
                return "IDLE";
            case NodeState.FAIL:
                return "FAIL";
            case NodeState.CANCELED:
                return "CANCELED";
            case NodeState.PROCESSING:
                return "PROCESSING";
            case NodeState.SUCCESS:
                return "SUCCESS";
            default:
                return "UNKNOWN";
        }
    }


    protected String mErrorMessage;
    protected String mErrorCode;
    protected boolean mErrorEnable = false;
    @Deprecated
    @NonNull
    protected final HashMap<String, String> mStatInfo = new HashMap<>();
    /**
     * Guarded by mStateLock together with mProcessContext, mHasCallback and mHasTimeout.
     */
    private int mState = NodeState.IDLE;
    private final MutableLiveData<Integer> mStateObservable = new MutableLiveData<>(mState);
    private final Object mStateLock = new Object();
    private int mProcessIndex = -1;
    private int mFinishMessageId = Integer.MIN_VALUE;
    @NonNull
    private final NodeTimeHolder mTimeHolder;
    private PendingProcess<Output, Global> mProcessContext;
    /**
     * Set by the first result or by the timeout task, and reset when a run starts; a further
     * result while it is set is logged but still delivered.
     */
    private boolean mHasCallback;
    /**
     * Off by default, which makes cancel return without doing anything.
     */
    private boolean mIsCancelable = false;
    private final boolean mEnableStat;

    public IProcessNode(String name) {
        this(name, false);
    }

    public IProcessNode(String name, boolean enableStat) {
        mName = name;
        mTimeHolder = new NodeTimeHolder();
        mEnableStat = enableStat;
        changeState(NodeState.IDLE);
    }

    public final boolean isEnableStat() {
        return mEnableStat;
    }

    public final void setErrorMessage(String message) {
        mErrorMessage = message;
    }

    public final void setErrorMessage(String code, String message) {
        mErrorCode = code;
        setErrorMessage(message);
    }

    /**
     * 是否开启缓存功能 如果开启 可通过consume取出结果
     */
    private boolean mEnableCacheOutput;

    protected final boolean isCancel() {
        synchronized (mStateLock) {
            return mState == NodeState.CANCELED;
        }
    }

    /**
     * 通过返回值判断是否结束
     */
    protected boolean doNodeCancel(ResultCallback<Output, Global> callback, NodeContext<Global> context) {
        // Returning false lets cancel call the caller's callback with success false; an override
        // that returns true takes that duty on itself.
        return false;
    }

    /**
     * Under the lock it sets CANCELED and detaches the pending run. Unless doNodeCancel returned
     * true, the caller's callback then gets success false and null output, after the lock is
     * released. A second cancel returns early and notifies no one.
     */
    public final IProcessNode<Input, Output, Global> cancel() {
        if (!mIsCancelable) {
            return this;
        }
        ResultCallback<Output, Global> callback = null;
        NodeContext<Global> context = null;
        synchronized (mStateLock) {
            if (isCancel()) {
                Logger2.d();
                return this;
            }
            changeState(NodeState.CANCELED);
            if (mProcessContext != null) {
                if (!doNodeCancel(mProcessContext.callback, mProcessContext.context)) {
                    callback = mProcessContext.callback;
                    context = mProcessContext.context;
                }
                mProcessContext = null;
            }
        }
        if (callback != null) {
            callback.onResult(false, context, null);
        }
        return this;
    }

    /**
     * postValue may be called from any thread. If several states are posted before the main thread
     * handles them, observers see only the last, while getState returns the current one.
     */
    public final void changeState(int state) {
        synchronized (mStateLock) {
            mState = state;
            mStateObservable.postValue(mState);
        }
    }

    /**
     * Only a positive value arms a timeout when process starts; the default -1 leaves runs without
     * one. The value is read again for the timeout message.
     */
    public IProcessNode<Input, Output, Global> setErrorTimeout(long errorTimeout) {
        mProcessTimeout = errorTimeout;
        return this;
    }

    private Runnable mCheckTimeoutRunnable;
    private long mProcessTimeout = -1;
    private boolean mHasTimeout = false;

    /**
     * Returns the output kept by the last finished run and clears it, so a second call gives null.
     * Outputs are kept only after setEnableCacheOutput(true), and a run the subclass reports as
     * failed keeps its output too.
     */
    public Output consume() {
        Output res = mCacheOutput;
        mCacheOutput = null;
        return res;
    }

    public final void process(@NonNull PaperTaskManager.TaskExecutor2 executor, @NonNull NodeContext<Global> context, Input input, @NonNull ResultCallback<Output, Global> callback) throws JSONException {
        boolean isProcessing;
        synchronized (mStateLock) {
            // A canceled node returns here without ever calling callback.
            if (isCancel()) {
                return;
            }
            isProcessing = mProcessContext != null;
        }
        // If a run is already pending, this call fails at once with success false and the pending
        // run is left as it is.
        if (isProcessing) {
            Logger2.e(String.format(Locale.CHINA, "not process node multi times [%s]", getNodeName()));
            callback.onResult(false, context, null);
            return;
        }
        synchronized (mStateLock) {
            // The flags restart for each run, so the previous run's result or timeout cannot block
            // this one.
            mHasCallback = false;
            mHasTimeout = false;
            mProcessContext = new PendingProcess<>(callback, context);
            changeState(NodeState.PROCESSING);
        }
        ThreadManager.D(mCheckTimeoutRunnable);
        // The timeout work is posted through executor; an exception from execute is only logged,
        // and that run then ends without a timeout.
        mCheckTimeoutRunnable = () -> {
            try {
                executor.execute(() -> {
                    synchronized (mStateLock) {
                        if (mHasCallback || mHasTimeout) {
                            return;
                        }
                        // Marked even when canceled; a later result is then logged as repeated and
                        // dropped by the cancel check.
                        mHasCallback = true;
                        if (isCancel()) {
                            return;
                        }
                        // Once a timeout has fired, mHasTimeout stays set until the next run
                        // starts. Any later result for this run is ignored.
                        mHasTimeout = true;
                        mProcessContext = null;
                        changeState(NodeState.FAIL);
                    }
                    // Runs outside the lock; with setErrorTimeout(3000) the message becomes
                    // "timeout:3000" and the caller gets success false.
                    setErrorMessage("timeout:" + mProcessTimeout);
                    callback.onResult(false, context, null);
                });
            } catch (Exception e) {
                Logger2.d();
            }
        };
        if (mProcessTimeout > 0) {
            ThreadManager.x(2, mCheckTimeoutRunnable, mProcessTimeout);
        }
        // Every subclass result passes through this wrapper. After a timeout or cancel it is
        // dropped; otherwise it is cached if enabled, the run is detached, and the state is set to
        // SUCCESS or FAIL before the caller is told.
        process(context, input, (success, context1, output) -> {
            synchronized (mStateLock) {
                if (mHasTimeout) {
                    return;
                }
                if (mHasCallback) {
                    Logger2.e("call back node result multi times :" + getNodeName());
                }
                mHasCallback = true;
                if (isCancel()) {
                    return;
                }
                if (mEnableCacheOutput) {
                    mCacheOutput = output;
                }
                mProcessContext = null;
                changeState(success ? NodeState.SUCCESS : NodeState.FAIL);
            }
            // Passes on context1, the context the subclass reported, which may differ from the one
            // given to process.
            callback.onResult(success, context1, output);
        });
    }

    private void process(@NonNull NodeContext<Global> context, Input input, @NonNull ResultCallback<Output, Global> callback) throws JSONException {
        // If global is an IndexedParamHolder whose isReady() returns true, the run fails with
        // "source has released" before processInner runs; any other global goes straight through.
        boolean isCopyReady = context.global instanceof IndexedParamHolder && ((IndexedParamHolder) context.global).isReady();
        if (isCopyReady) {
            setErrorMessage("source has released");
            callback.onResult(false, context, null);
            return;
        }
        processInner(context, input, callback);
    }

    /**
     * 将节点进行单独处理
     *
     * @param context  数据上下文
     * @param input    输入数据
     * @param callback 处理后的finish回调
     */
    protected abstract void processInner(@NonNull NodeContext<Global> context, Input input, @NonNull ResultCallback<Output, Global> callback) throws JSONException;

    /**
     * Returns the live map, so writes by callers change this node's stats.
     */
    @NonNull
    public final HashMap<String, String> getStatInfo() {
        return mStatInfo;
    }

    public final IProcessNode<Input, Output, Global> setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        return this;
    }

    public final String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public boolean isEnableCacheOutput() {
        return mEnableCacheOutput;
    }

    public final boolean isErrorEnable() {
        return mErrorEnable;
    }

    public final IProcessNode<Input, Output, Global> setEnableCacheOutput(boolean enableCacheOutput) {
        mEnableCacheOutput = enableCacheOutput;
        return this;
    }

    public final IProcessNode<Input, Output, Global> setErrorEnable(boolean errorEnable) {
        mErrorEnable = errorEnable;
        return this;
    }

    /**
     * 当节点结束时发送通知
     *
     * @param message the message id to send
     * @return IProcessNode
     */
    public final IProcessNode<Input, Output, Global> sendWhenFinish(int message) {
        mFinishMessageId = message;
        return this;
    }

    public final int getFinishMessageId() {
        return mFinishMessageId;
    }

    public final String getNodeName() {
        return mName;
    }

    private boolean isDupNode = false;

    public boolean isDuplicateNode() {
        return isDupNode;
    }

    /**
     * Also flags the node as a duplicate; nothing in this class clears that flag.
     */
    public final IProcessNode<Input, Output, Global> renameNode(String name) {
        mName = name;
        isDupNode = true;
        return this;
    }

    public final int getState() {
        synchronized (mStateLock) {
            return mState;
        }
    }

    @NonNull
    public NodeTimeHolder timeHolder() {
        return mTimeHolder;
    }

    private ThrottledTaskQueue<Global> mNodeThreadExecutor;

    public ThrottledTaskQueue getNodeThreadExecutor() {
        return mNodeThreadExecutor;
    }

    public void setNodeThreadExecutor(ThrottledTaskQueue nodeThreadExecutor) {
        mNodeThreadExecutor = nodeThreadExecutor;
    }

    public final MutableLiveData<Integer> getStateObservable() {
        return mStateObservable;
    }

    private Output mCacheOutput;

    public int getProcessIndex() {
        return mProcessIndex;
    }

    public void setProcessIndex(int processIndex) {
        mProcessIndex = processIndex;
    }
}
