package calveren;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import app.calveren.FunctionCardManager;
import cardstat.IntegrateCardLog;

/**
 * Queued on the first load of the card: makes sure the card manager has its 布网 (activation) card loaded
 * besides the CMS item the controller read, so a later onCardChanged/onReady can show it.
 */
public class CmsCardDataTask implements Runnable {

    private final CalveRenController controller;
    private final CalveRenCommonCmsData data;

    public CmsCardDataTask(CalveRenController controller, CalveRenCommonCmsData data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public void run() {
        IntegrateCardLog.log("integrate card:cms card data task, cms item " + (data != null ? data.taskId : -1));
        FunctionCardManager.getInstance().ensureLoaded();
    }
}
