/*
 * Adapts a Boolean ValueCallback to a no-argument action that runs only on an explicit true; false
 * and null are ignored.
 */
package com.talvovex.home.detail

import android.webkit.ValueCallback

/**
 * ValueCallback实现类，仅在收到true时执行action
 * @param action 收到true时执行的操作
 */
class TrueValueCallback(@JvmField val action: () -> Unit) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        if (value == true) {
            action.invoke()
        }
    }
}
