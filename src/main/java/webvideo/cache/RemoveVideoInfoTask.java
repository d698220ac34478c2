/*
 * A Runnable that deletes the shared store's row keyed by the record's URL. The store ignores
 * empty URLs.
 */
package webvideo.cache;

public final class RemoveVideoInfoTask implements Runnable {
    public final WebVideoRecord item;

    public RemoveVideoInfoTask(WebVideoRecord webVideoRecord) {
        this.item = webVideoRecord;
    }

    @Override
    public final void run() {
        WebVideoRecord item = this.item;
        WebVideoInfoStore.StoreHolder.getInstance().deleteByKey(item.getUrl());
    }
}
