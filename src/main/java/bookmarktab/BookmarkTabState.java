package bookmarktab;

/**
 * State of the bookmark/history tab view that the bookmark stats read: whether the bookmark tab is
 * the current one (it is the first page, so the default) and the largest item index exposed.
 */
public class BookmarkTabState {

    private static final BookmarkTabState INSTANCE = new BookmarkTabState();

    private boolean bookmarkTab = true;
    private int maxIndex;

    public static BookmarkTabState getInstance() {
        return INSTANCE;
    }

    public boolean isBookmarkTab() {
        return bookmarkTab;
    }

    public int getMaxIndex() {
        return maxIndex;
    }
}
