/*
 * Runnable that stores a keyword and an index at construction and, when run, passes both to
 * SubtitleManager.access$29900 on SubtitleManager.INSTANCE.
 */
package app.subtitle;

public final class DispatchTask implements Runnable {
    public final String keyword;
    public final int index;

    public DispatchTask(String keyword, int index) {
        this.keyword = keyword;
        this.index = index;
    }

    @Override
    public final void run() {
        String keyword = this.keyword;
        int index = this.index;
        SubtitleManager.access$29900(SubtitleManager.INSTANCE, keyword, index, null, 4, null);
    }
}
