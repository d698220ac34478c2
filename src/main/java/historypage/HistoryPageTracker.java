package historypage;

/**
 * State of the history page that its stats read: whether the bookmark page is the one shown, and the
 * highest item index exposed so far on each history tab (push, link, video, tts, docs).
 */
public class HistoryPageTracker {

    private static final HistoryPageTracker INSTANCE = new HistoryPageTracker();

    private boolean bookmarkPage;
    private int pushMaxIndex;
    private int linkMaxIndex;
    private int videoMaxIndex;
    private int ttsMaxIndex;
    private int docMaxIndex;

    public static HistoryPageTracker getInstance() {
        return INSTANCE;
    }

    public boolean isBookmarkPage() {
        return bookmarkPage;
    }

    public int getPushMaxIndex() {
        return pushMaxIndex;
    }

    public int getLinkMaxIndex() {
        return linkMaxIndex;
    }

    public int getVideoMaxIndex() {
        return videoMaxIndex;
    }

    public int getTtsMaxIndex() {
        return ttsMaxIndex;
    }

    public int getDocMaxIndex() {
        return docMaxIndex;
    }
}
