/*
 * A private constructor plus a volatile, nullable companion field that any thread can read or
 * replace.
 */
package com.talvovex.home.tab.editor.card

/**
 * 持有一个可变的共享实例引用
 */
class InstanceHolder private constructor() {
    companion object {
        @Volatile
        var instance: InstanceHolder? = null
    }
}
