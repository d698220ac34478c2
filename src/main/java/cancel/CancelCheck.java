package cancel;

/**
 * Implemented by a running upload request: checkCancel throws once its upload has been cancelled.
 */
public interface CancelCheck {
    void checkCancel() throws Exception;
}
