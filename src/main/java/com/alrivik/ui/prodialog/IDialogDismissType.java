package com.alrivik.ui.prodialog;

/**
 * Dialog 消失原因类型
 */
public enum IDialogDismissType {
    /**
     * 点击“是”或“确定”
     */
    YES_BTN,
    /**
     * 点击“否”或取消
     */
    NO_BTN,
    /**
     * 点击关闭按钮
     */
    CLOSE_BTN,
    /**
     * 其他原因
     */
    OTHER

}
