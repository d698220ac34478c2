/*
 * A Kotlin Function0 that, each time it is invoked, asks the JsSdkManager singleton for a context
 * for the wrapped JsBridge, using the bridge's hashCode as its identifier.
 */
package com.alrivik.base.kmp;

import com.uc.base.jssdk.JsSdkManager;

import kotlin.jvm.functions.Function0;

public final class LazyInstanceGetter implements Function0 {

    public final JsBridge target;

    public LazyInstanceGetter(JsBridge target) {
        this.target = target;
    }

    @Override
    public final Object invoke() {
        JsSdkManager jsSdkManager = JsSdkManager.getInstance();
        return jsSdkManager.createContext(target, target.hashCode(), false);
    }
}
