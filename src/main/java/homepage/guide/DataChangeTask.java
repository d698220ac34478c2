/*
 * Runnable that reparses a CMS data update into the repository of the listener that received it,
 * by calling GuideDataRepository.applyConfig when run.
 */
package homepage.guide;

import com.uc.sdk.cms.data.CMSMultiData;

public final class DataChangeTask implements Runnable {
    public final GuideConfigListener listener;
    public final CMSMultiData data;

    public DataChangeTask(GuideConfigListener guideConfigListener, CMSMultiData data) {
        this.listener = guideConfigListener;
        this.data = data;
    }

    @Override
    public final void run() {
        GuideDataRepository.applyConfig(this.listener.repository, this.data);
    }
}
