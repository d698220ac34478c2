package visit;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/** The last urls loaded in web windows (newest first, at most 20). */
public class PageVisitTracker {
    private static final int MAX = 20;
    private static final PageVisitTracker INSTANCE = new PageVisitTracker();

    private final Deque<String> urls = new ArrayDeque<>();

    private PageVisitTracker() {
    }

    public static PageVisitTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onUrlLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        urls.remove(url);
        urls.addFirst(url);
        while (urls.size() > MAX) {
            urls.removeLast();
        }
    }
}
