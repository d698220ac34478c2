package cardtask;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

/**
 * The card the controller chose to show (from 布网, CMS or the cache), handed to {@link CardDataRunnable}.
 */
public class CardDataParam {

    private final CalveRenCommonCmsData data;

    public CardDataParam(CalveRenCommonCmsData data) {
        this.data = data;
    }

    public CalveRenCommonCmsData getData() {
        return data;
    }
}
