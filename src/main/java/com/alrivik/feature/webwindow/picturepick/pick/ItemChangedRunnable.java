/*
 * Asks the adapter to refresh one position with an Integer payload, so RecyclerView runs a partial
 * bind for that cell and does not rebind the whole grid.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

public final class ItemChangedRunnable implements Runnable {
    public final PicPickAdapter adapter;
    public final int position;

    public ItemChangedRunnable(PicPickAdapter picPickAdapter, int i) {
        this.adapter = picPickAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        Integer num = 2;
        this.adapter.notifyItemChanged(this.position, num);
    }
}
