/*
 * Function object taking a key and optional value, doing nothing.
 */
package com.brarelor.panel.edit.viewmodel

// 忽略所有事件的空监听
class NoOpKeyListener : (String, Any?) -> Unit {
    override fun invoke(key: String, value: Any?) {}
}
