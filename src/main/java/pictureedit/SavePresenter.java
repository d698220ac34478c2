package pictureedit;

/**
 * The picture edit dialog's save handler; the cloud-drive path hands it to SaveCompleteListener.
 */
public class SavePresenter implements SaveHandler {
}
