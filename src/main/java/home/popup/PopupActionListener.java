package home.popup;

/**
 * The three user actions a popup dialog forwards to its owner.
 */
public interface PopupActionListener {
    void onConfirm();

    void onSecondary();

    void onClose();
}
