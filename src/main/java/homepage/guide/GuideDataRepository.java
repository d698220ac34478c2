/*
 * Holds the parsed home guide data as a process-wide singleton and keeps it in step with the CMS
 * entry "cms_sk_home_guide_data". load runs once: it reads the stored config or the hard-coded
 * fallback, parses it, and registers a GuideConfigListener, whose updates come back through
 * DataChangeTask into applyConfig. Reads and writes of guideData go through lock, and delivery to
 * the weakly held callback is posted with ThreadManager.post(2, ...).
 */
package homepage.guide;

import com.meltabex.homepage.model.navi.SourceType;
import com.meltabex.homepage.view.guide.SKGuideDataItem;
import com.meltabex.homepage.view.guide.SKHomeGuideData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class GuideDataRepository implements BitmapWriter {
    private SKHomeGuideData guideData;
    private volatile boolean initialized;
    private final Object lock = new Object();
    /**
     * Held weakly, so a collected callback simply stops receiving data instead of being kept alive
     * by the singleton.
     */
    private WeakReference<GuideDataCallback> callback;

    /**
     * Does nothing if no callback was set or it has been collected; otherwise it snapshots the
     * data under the lock and posts onDataLoaded.
     */
    public static void notifyCallback(GuideDataRepository guideDataRepository) {
        GuideDataCallback guideDataCallback;
        Reference reference = guideDataRepository.callback;
        if (!(reference == null || (guideDataCallback = (GuideDataCallback) reference.get()) == null)) {
            SKHomeGuideData guideData = guideDataRepository.getGuideData();
            ThreadManager.post(2, () -> guideDataCallback.onDataLoaded(guideData));
        }
    }

    static void applyConfig(GuideDataRepository repository, CMSMultiData data) {
        SKHomeGuideData parseGuideData = repository.parseGuideData(data);
        // A null parse result leaves the previous data untouched, so an empty or malformed update
        // never clears the guide.
        if (parseGuideData != null) {
            synchronized (repository.lock) {
                repository.guideData = parseGuideData;
            }
            ThreadManager.post(2, () -> notifyCallback(repository));
        }
    }

    /**
     * Returns null for a missing update, an empty business list, or a first entry without items;
     * only the first entry is used. Items are modified in place: each gets a source type from
     * whether the data ships in assets, and a non-blank lottie name is joined to the save path, so
     * save path "/d" and lottie "a.json" give "/d/a.json".
     */
    private SKHomeGuideData parseGuideData(CMSMultiData<SKHomeGuideData> data) {
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            return null;
        }
        SKHomeGuideData guideData = data.getBizDataList().get(0);
        List<SKGuideDataItem> items = guideData.items;
        if (items == null || items.isEmpty()) {
            return null;
        }
        String torleNiaSavePath = data.getTorleNiaSavePath();
        for (SKGuideDataItem item : guideData.items) {
            item.sourceType = data.isInAssets() ? SourceType.ASSET : SourceType.PATH;
            if (!StringUtils2.isBlank(item.lottie)) {
                item.lottiePath = torleNiaSavePath + "/" + item.lottie;
            }
        }
        return guideData;
    }

    public SKHomeGuideData getGuideData() {
        SKHomeGuideData guideData;
        synchronized (this.lock) {
            guideData = this.guideData;
        }
        return guideData;
    }

    public void load() {
        synchronized (this.lock) {
            // The flag makes load run once; later calls return here without reaching the callback
            // delivery below.
            if (this.initialized) {
                return;
            }
            this.initialized = true;
            CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_sk_home_guide_data", SKHomeGuideData.class);
            if (multiDataConfig == null) {
                multiDataConfig = CMSService.getInstance().getMultiHardcodeDataConfig("cms_sk_home_guide_data", SKHomeGuideData.class);
            }
            // Unlike applyConfig, a null parse result here does store null.
            this.guideData = parseGuideData(multiDataConfig);
            CMSService.getInstance().addMultiDataConfigListener("cms_sk_home_guide_data", false, new GuideConfigListener(this));
        }
        Reference reference = this.callback;
        if (reference != null) {
            GuideDataCallback guideDataCallback = (GuideDataCallback) reference.get();
            if (guideDataCallback != null) {
                SKHomeGuideData data = getGuideData();
                ThreadManager.post(2, () -> guideDataCallback.onDataLoaded(data));
            }
        }
    }

    public void setCallback(WeakReference<GuideDataCallback> weakReference) {
        this.callback = weakReference;
    }

    public static final class RepositoryHolder {
        private static final GuideDataRepository INSTANCE = new GuideDataRepository();

        static GuideDataRepository getInstance() {
            return INSTANCE;
        }
    }
}
