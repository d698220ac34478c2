package rs;

/**
 * Called when the user accepts the confirmation ConfirmHelper asked for.
 */
public interface ConfirmCallback {

    void onConfirm();
}
