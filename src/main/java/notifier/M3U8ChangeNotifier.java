package notifier;

import app.eventbus.EventWatcher;
import app.eventbus.WatcherRegistry;

/**
 * Tells the registered m3u8 watchers (the open m3u8 manager) that m3u8 files on the device were
 * added, removed or changed, so they refresh their list.
 */
public final class M3U8ChangeNotifier {

    public interface Listener extends EventWatcher {
        void onM3U8FilesChanged();
    }

    private M3U8ChangeNotifier() {
    }

    public static void notifyChanged() {
        WatcherRegistry.getProxy(Listener.class).onM3U8FilesChanged();
    }
}
