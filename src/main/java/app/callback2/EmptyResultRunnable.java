/*
 * Reports an empty, unsuccessful list load to the held callback when run, passing false, a null
 * list and zero; a null callback makes the run do nothing.
 */
package app.callback2;

import com.talvovex.xchannel.mvp.ListDataSource;

public final class EmptyResultRunnable implements Runnable {

    public final ListDataSource.ListLoadCallback listener;

    public EmptyResultRunnable(final ListDataSource.ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ListDataSource.ListLoadCallback localListener = this.listener;
        if (localListener != null) {
            localListener.onLoaded(false, null, 0);
        }
    }
}
