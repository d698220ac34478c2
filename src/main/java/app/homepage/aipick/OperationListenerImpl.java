package app.homepage.aipick;

/**
 * Listener that hands CMS updates to the given {@link HomeAiPickOperation}.
 */
public final class OperationListenerImpl implements HomeAiPickLottieCms.Listener {

    /**
     * Read by the CMS model through a cast to reach the operation when a lottie becomes ready.
     */
    public final HomeAiPickOperation operation;

    public OperationListenerImpl(HomeAiPickOperation outerOperationInstance) {
        this.operation = outerOperationInstance;
    }
}
