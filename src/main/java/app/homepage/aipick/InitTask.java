package app.homepage.aipick;

import com.alrivik.feature.homepage.HomeSearchBarConfig;

/**
 * Hooks the operation up to the lottie CMS model and starts the model when the feature is enabled.
 */
public final class InitTask implements Runnable {

    public final HomeAiPickOperation operation;

    public InitTask(HomeAiPickOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void run() {
        HomeAiPickOperation operation = this.operation;
        // Nothing is wired or loaded when the feature is off, so the CMS model never registers for
        // updates.
        if (HomeSearchBarConfig.isAiPickEnabled()) {
            {
                HomeAiPickLottieCms cmsModel = HomeAiPickLottieCms.Holder.INSTANCE;
                // The listener must be set before init, because init may trigger a display that
                // casts this listener to reach the operation.
                cmsModel.setListener(new OperationListenerImpl(operation));
            }

            HomeAiPickLottieCms instance = HomeAiPickLottieCms.Holder.INSTANCE;
            instance.init();
        }
    }
}
