package guide;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the guides deep links ask for: a pinned page's url with the tab key the guide points at
 * (WebUrlOpenHandler, "show_guide"). showGuide is called when the multi-window page is entered with its
 * show_guide flag; the kept guides then count as shown and are dropped.
 */
public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    private final Map<String, String> pendingGuides = new LinkedHashMap<>();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addGuide(String url, String tabKey) {
        pendingGuides.put(url, tabKey);
    }

    public synchronized void showGuide() {
        pendingGuides.clear();
    }
}
