/*
 * Listens for changes to the home guide CMS entry. For every notification, regardless of key or
 * changed flag, it schedules a DataChangeTask through ThreadManager.execute instead of parsing
 * inside the callback.
 */
package homepage.guide;

import com.meltabex.homepage.view.guide.SKHomeGuideData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

class GuideConfigListener implements MultiDataConfigListener<SKHomeGuideData> {
    final GuideDataRepository repository;

    GuideConfigListener(GuideDataRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SKHomeGuideData> data, boolean changed) {
        ThreadManager.execute(new DataChangeTask(this, data));
    }
}
