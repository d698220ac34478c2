package cardtask;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import cardstat.IntegrateCardLog;

/**
 * Posted to the UI thread once a card was allowed in: records which card was chosen.
 */
public class CardDataRunnable implements Runnable {

    private final CardDataParam param;

    public CardDataRunnable(CardDataParam param) {
        this.param = param;
    }

    @Override
    public void run() {
        CalveRenCommonCmsData data = param != null ? param.getData() : null;
        if (data == null) {
            return;
        }
        IntegrateCardLog.log("integrate card:card data chosen, taskId=" + data.taskId + " priority=" + data.getPriority());
    }
}
