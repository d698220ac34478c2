package webvideo.cache;

/**
 * A Runnable that inserts or updates the record in the shared store by URL. A null record or an
 * empty URL is skipped.
 */
public final class UpdateVideoInfoTask implements Runnable {
    public final WebVideoRecord item;

    public UpdateVideoInfoTask(WebVideoRecord webVideoRecord) {
        this.item = webVideoRecord;
    }

    @Override
    public final void run() {
        WebVideoRecord item = this.item;
        WebVideoInfoStore.StoreHolder.getInstance().addOrUpdate(item);
    }
}
