package callback;

/** Told when the user leaves an editor tool panel, discarding or keeping the edit. */
public interface EditCallback {
    void onCancel();

    void onConfirm();
}
