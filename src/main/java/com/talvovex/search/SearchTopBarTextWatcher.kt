/*
 * Reports the click-input statistic once, on the first edit made while the top bar is not
 * composing, and asks the top bar to refresh its state after every text change.
 */
package com.talvovex.search

import android.text.Editable
import android.text.TextWatcher

class SearchTopBarTextWatcher(
    private val topBar: ASSearchTopBar
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 当输入框开始编辑时
        if (!topBar.composing && !topBar.typed) {
            // 上报点击输入统计
            SearchStatReporter.clickInput()
            // Setting typed keeps later edits from reporting the statistic again.
            topBar.typed = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // 输入前回调，默认无操作
    }

    override fun afterTextChanged(s: Editable) {
        topBar.refreshState(true)
    }
}
