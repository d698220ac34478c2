/*
 * Command callback that gets the dialog, a command, an int argument and an object.
 */
package com.alrivik.ui.prodialog;

/**
 * 弹窗命令事件的回调接口
 */
public interface OnDialogCmdListener {
    void onDialogCmd(ProDialog4 proDialog4, int cmd, int arg, Object obj);
}
