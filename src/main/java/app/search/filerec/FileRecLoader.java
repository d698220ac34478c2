package app.search.filerec;

import com.alrivik.feature.searchpage.searchbar.filerec.SearchFileRecView;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Loads the search suggestions for the file the user attached with a query. The suggestion
 * service is not reachable from this build, so no suggestions come back and the strip falls back
 * to its CMS recommendations (SearchFileRecView.updateSuggestions with null).
 */
public final class FileRecLoader {
    private FileRecLoader() {
    }

    public static void load(String query, final SearchFileRecHolder holder) {
        if (holder == null || holder.view == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                SearchFileRecView.updateSuggestions(null, holder.view);
            }
        });
    }
}
