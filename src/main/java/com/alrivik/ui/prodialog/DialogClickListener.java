/*
 * Click callback that gets the dialog, an int command and an object, and returns a boolean.
 */
package com.alrivik.ui.prodialog;

/**
 * 弹窗点击事件的回调接口
 */
public interface DialogClickListener {
    boolean onDialogClick(ProDialog4 proDialog4, int cmd, Object obj);
}
