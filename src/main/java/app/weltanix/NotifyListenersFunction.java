/*
 * RxJava map step that forwards the Boolean save result and the item to
 * HistoryManager.notifyListeners and passes the result on unchanged.
 */
package app.weltanix;

import io.reactivex.functions.Function;

public final class NotifyListenersFunction implements Function {

    public final HistoryManager manager;

    public final HistoryItem item;

    public NotifyListenersFunction(HistoryManager manager, HistoryItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final Object apply(Object p) {
        return HistoryManager.notifyListeners(this.manager, this.item, (Boolean) p);
    }
}
