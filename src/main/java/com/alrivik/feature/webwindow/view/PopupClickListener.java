package com.alrivik.feature.webwindow.view;

/**
 * WebPopupsBanner calls onTextClick, onLinkClick, onClose and onCheckedChanged on its listener.
 */
public interface PopupClickListener {

    void onPrimaryAction();
    void onSecondaryAction();

    void onCheckedChanged(boolean checked);

    /**
     * banner 曝光
     */
    void onShow();

    /**
     * 点击主要按钮回调
     */
    void onTextClick();

    /**
     * banner 消失
     */
    void onDismissed(WebPopupsBanner.DismissType type);
    /**
     * 点击次要按钮回调
     */
    void onLinkClick();

    /**
     * 点击关闭回调
     */
    void onClose();


    // The toolbar banner's events, passed on to the ones above.

    /** Right (primary) button of the toolbar banner. */
    default void onRightButtonClick() {
        onTextClick();
    }

    /** Left (secondary) button of the toolbar banner. */
    default void onLeftButtonClick() {
        onLinkClick();
    }

    /** The toolbar banner's smart-text row, its main action. */
    default void onSmartClick() {
        onPrimaryAction();
    }

    /** The toolbar banner closed itself after its loading delay. */
    default void onAutoDismiss() {
        onDismissed(WebPopupsBanner.DismissType.TIME_END);
    }
}
