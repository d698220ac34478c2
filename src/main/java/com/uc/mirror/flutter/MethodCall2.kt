/*
 * Abstract method call: a method name plus typed argument lookup by key.
 */
package com.uc.mirror.flutter

abstract class MethodCall2(val method: String) {

    abstract fun <T> argument(key: String?) : T?
}
