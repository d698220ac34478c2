/*
 * When run, asks the adapter to refresh one row and passes the integer 3 as the change payload, so
 * binding can tell a partial update from a full rebind.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

public final class NotifyItemChangedRunnable implements Runnable {
    public final PicPickAdapter adapter;
    public final int position;

    public NotifyItemChangedRunnable(PicPickAdapter picPickAdapter, int i) {
        this.adapter = picPickAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.notifyItemChanged(this.position, 3);
    }
}
