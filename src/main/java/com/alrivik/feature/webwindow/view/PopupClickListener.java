package com.alrivik.feature.webwindow.view;

/**
 * WebPopupsBanner calls onTextClick, onLinkClick, onClose and onCheckedChanged on its listener.
 */
public interface PopupClickListener {

    // The listeners across the app override the same events under several names. Each event is
    // one chain: the banners call its first form, every form passes on to the next, and the last
    // does nothing, so an override of any form is reached.

    default void onPrimaryAction() {
        onButtonClick();
    }

    default void onSecondaryAction() {
        onCancel();
    }

    default void onCheckedChanged(boolean checked) {
        onCheckChanged(checked);
    }

    /**
     * banner 曝光
     */
    void onShow();

    /**
     * 点击主要按钮回调
     */
    default void onTextClick() {
        onActionClick();
    }

    /**
     * banner 消失
     */
    default void onDismissed(WebPopupsBanner.DismissType type) {
        onDismiss(type);
    }
    /**
     * 点击次要按钮回调
     */
    default void onLinkClick() {
        onCancelClick();
    }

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
        onTextClick();
    }

    /** The toolbar banner closed itself after its loading delay. */
    default void onAutoDismiss() {
        onDismissed(WebPopupsBanner.DismissType.TIME_END);
    }

    // Later forms of the main-button chain (onTextClick -> onActionClick -> onPrimaryAction -> ...).

    default void onActionClick() {
        onPrimaryAction();
    }

    default void onButtonClick() {
        onConfirm();
    }

    default void onConfirm() {
        onSaveClick();
    }

    default void onSaveClick() {
    }

    // Later forms of the secondary-button chain (onLinkClick -> onCancelClick -> onSecondaryAction -> onCancel).

    default void onCancelClick() {
        onSecondaryAction();
    }

    default void onCancel() {
        onConfirmClick();
    }

    /** The secondary button's last form: a banner whose left button is a plain "got it". */
    default void onConfirmClick() {
    }

    // Later forms of the check-box chain.

    default void onCheckChanged(boolean checked) {
        onCheckClick();
    }

    default void onCheckClick() {
    }

    default void onDismiss(WebPopupsBanner.DismissType type) {
    }

    // A tap on the banner body. No banner reports it yet.

    default void onBannerClick() {
        onContentClick();
    }

    default void onContentClick() {
        onTitleClick();
    }

    default void onTitleClick() {
    }

    // Events no banner reports yet.

    default void onTimeout() {
    }

    default void onFinish() {
    }

    default void onActiveChanged(boolean active) {
    }

    default void onPositionChanged(boolean isToolBar) {
    }

    default void onBannerAttached() {
    }

    default void onBannerDetached() {
    }

    default void onVisibilityChanged(boolean show) {
    }

    default void onStateChanged(boolean state) {
    }

    default void onRemoved() {
    }
}
