/*
 * After each edit, while the top bar is active, switches the search window to widget 2 when there
 * is input or widget 1 when it is empty. It then posts a WidgetTextRunnable carrying that input
 * text to update the widget's content.
 */
package com.talvovex.search

import android.text.Editable
import android.text.TextWatcher

class SearchWindowTextWatcher(
    private val searchWindow: ASSearchWindow
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 无操作
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // 无操作
    }

    override fun afterTextChanged(s: Editable) {
        // Text changes made while the top bar is inactive leave the window untouched.
        if (searchWindow.topBar.isActive()) {
            val inputText = searchWindow.topBar.getInputText(true)
            // 如果输入框不为空，切换到状态 2
            if (inputText.isNotEmpty()) {
                searchWindow.switchWidget(2, false)
            } else {
                // 如果输入框为空，切换到状态 1
                searchWindow.switchWidget(1, false)
            }
            // 通过 post 更新Widget的内容
            searchWindow.post(WidgetTextRunnable(searchWindow, inputText))
        }
    }
}
