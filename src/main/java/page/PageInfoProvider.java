package page;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The page ids of scenes whose page view came from the UT plugin ("ut" source). Such page views are
 * not cached per scene and session by the tracker, so a later tap, expose or custom event of the
 * scene takes its session from here. Each marking starts a new page id for the scene.
 */
public class PageInfoProvider {
    private static final PageInfoProvider INSTANCE = new PageInfoProvider();

    private final Map<String, String> pageIds = new HashMap<>();

    public static PageInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Marks scene as the page tracked now and gives it a new page id. */
    public synchronized void markTrackedPage(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        // Bounded as the tracker's other maps: past 200 scenes all are dropped.
        if (pageIds.size() > 200) {
            pageIds.clear();
        }
        pageIds.put(scene, scene + "_" + System.currentTimeMillis());
    }

    /** The page id of the scene's last tracked page; "" when the scene was never marked. */
    public synchronized String getPageId(String scene) {
        String pageId = scene == null ? null : pageIds.get(scene);
        return pageId == null ? "" : pageId;
    }
}
