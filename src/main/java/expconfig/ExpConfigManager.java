package expconfig;

import com.alrivik.feature.exp.model.ExpConfigParser;
import com.alrivik.feature.exp.model.ExpPelreToManager;

/**
 * App-wide access to the experiment configs of the "cms_experience_config" CMS data, by biz name
 * (for example "ai_search"); backed by one {@link ExpPelreToManager}.
 */
public final class ExpConfigManager {

    private static final ExpConfigManager INSTANCE = new ExpConfigManager();

    private final ExpPelreToManager manager = new ExpPelreToManager();

    private ExpConfigManager() {
    }

    public static ExpConfigManager getInstance() {
        return INSTANCE;
    }

    /** The config of a biz, loading the CMS data on first use; null when there is none. */
    public ExpConfigParser getData(String bizName) {
        manager.ensureLoaded();
        return manager.getBizConfigByName(bizName);
    }
}
