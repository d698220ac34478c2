package recent;

import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.recently.model.FilterRecentlyModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import app.filter.recent.FilterItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Recently used filters of one tab, kept in the process-wide FilterRecentlyModel and mapped to the
 * filter infos of the tab's config (types the config does not know are skipped).
 */
public class RecentlyManagerImpl implements RecentlyManager {

    private final String tabId;
    private final CyleRioFilterManager filterManager;
    private final List<Listener> listeners = new ArrayList<>();
    private List<FilterInfo2> items = new ArrayList<>();

    public RecentlyManagerImpl(String tabId, CyleRioFilterManager filterManager) {
        this.tabId = tabId;
        this.filterManager = filterManager;
    }

    /** Reads the stored recent filters (from disk on first use) into the item list. */
    public void load() {
        List<FilterItem> recent = FilterRecentlyModel.getInstance().getRecentFilters();
        List<FilterInfo2> list = new ArrayList<>();
        if (recent != null) {
            for (FilterItem item : new ArrayList<>(recent)) {
                FilterInfo2 info = filterManager.findFilter(item.getType());
                if (info != null && !list.contains(info)) {
                    list.add(info);
                }
            }
        }
        items = list;
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public List<FilterInfo2> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Records the filter each page shows (its primary image, else its fallback image) as used now
     * and reloads the list when anything was stored. The listeners are not called here: the
     * window's updateFilterList posts into the filter panel's list, whose observer
     * (FilterSelectPanelObserver) casts the value to Boolean.
     */
    public void recordPages(List<PagePreviewViewModel<PaperPageModel>> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        LinkedHashSet<FilterItem> used = new LinkedHashSet<>();
        for (PagePreviewViewModel<PaperPageModel> page : pages) {
            PaperImage image = page.getPrimaryImage();
            if (image == null) {
                image = page.getFallbackImage();
            }
            if (image != null && filterManager.findFilter(image.getType()) != null) {
                used.add(new FilterItem(image.getType(), now));
            }
        }
        if (FilterRecentlyModel.getInstance().addRecentFilters(used)) {
            load();
        }
    }
}
