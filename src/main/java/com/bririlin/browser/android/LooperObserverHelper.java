/*
 * Connects the app's LooperObserver to the platform Looper.Observer hook and records what is
 * installed. setObserver wraps the app observer through createObserver, installs the wrapper with
 * Looper.setObserver, and stores both objects plus a flag in static fields; passing null later
 * removes the hook and clears all three. Each wrapper callback forwards its arguments unchanged,
 * so the token returned by messageDispatchStarting reaches messageDispatched or
 * dispatchingThrewException as is. Any Throwable from these platform calls surfaces as
 * LooperObserverException.
 */
package com.bririlin.browser.android;

import android.os.Looper;
import android.os.Message;

/**
 * Looper观察者工具类
 */
public class LooperObserverHelper {

    /**
     * Looper的内部观察者类实例
     */
    private static Looper.Observer sObserver;
    /**
     * 应用侧的looper观察者
     */
    private static LooperObserver sAppObserver;
    /**
     * 是否已经设置了looper观察者
     */
    private static boolean mHasSetObserver;

    /**
     * 基于应用侧观察者创建Looper内部观察者，创建前先调用一次空实现观察者的各个方法
     */
    public static Looper.Observer createObserver(final LooperObserver observer) {
        // The no-op observer is built and each of its three methods is called with null arguments
        // before the wrapper is made; any error this raises is not caught here and goes to the
        // caller.
        Looper.Observer dummyObserver = createTestObserver();
        dummyObserver.messageDispatchStarting();
        dummyObserver.messageDispatched(null, null);
        dummyObserver.dispatchingThrewException(null, null, null);
        return new Looper.Observer() {
            @Override
            public void dispatchingThrewException(Object token, Message msg, Exception exception) {
                observer.dispatchingThrewException(token, msg, exception);
            }

            @Override
            public Object messageDispatchStarting() {
                return observer.messageDispatchStarting();
            }

            @Override
            public void messageDispatched(Object token, Message msg) {
                observer.messageDispatched(token, msg);
            }
        };
    }

    private static Looper.Observer createTestObserver() {
        return new Looper.Observer() {
            @Override
            public void dispatchingThrewException(Object token, Message msg, Exception exception) {

            }

            @Override
            public Object messageDispatchStarting() {
                return null;
            }

            @Override
            public void messageDispatched(Object token, Message msg) {

            }
        };
    }

    /**
     * gets looper observer
     *
     * @return Object
     */
    public static Object getObserver() {
        return sObserver;
    }

    /**
     * app侧 observer getter
     */
    public static LooperObserver getAppObserver() {
        return sAppObserver;
    }

    /**
     * 为主线程Looper设置应用侧观察者,如果当前传入的参数为空且之前设置过observer,那么会设置观察者为空来停止应用侧的消息分发回传
     *
     * @param observer 观察者对象
     * @throws LooperObserverException 设置失败时抛出
     */
    public static void setObserver(LooperObserver observer) throws LooperObserverException {
        try {
            // Null with nothing installed matches neither branch and does nothing; null after a
            // successful set uninstalls the hook and resets the state so a later call can install
            // again.
            if (observer == null && mHasSetObserver) {
                Looper.setObserver(null);
                sObserver = null;
                sAppObserver = null;
                mHasSetObserver = false;
            } else if (observer != null) {
                Looper.Observer looperObserver = createObserver(observer);
                Looper.setObserver(looperObserver);
                sObserver = looperObserver;
                sAppObserver = observer;
                mHasSetObserver = true;
            }
        } catch (Throwable e) {
            // Catching Throwable also turns linkage errors from the platform hook into the checked
            // exception; the static fields are written only after Looper.setObserver returns, so a
            // failed call leaves them unchanged.
            throw new LooperObserverException(e);
        }
    }
}
