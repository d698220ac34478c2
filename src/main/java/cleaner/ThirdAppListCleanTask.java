/*
 * Runnable that stores a list under slot 0 of the third-app cache and then sets that slot's
 * status.
 */
package cleaner;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;

import java.util.List;

public final class ThirdAppListCleanTask implements Runnable {
    public final List dataList;

    public ThirdAppListCleanTask(List list) {
        this.dataList = list;
    }

    @Override
    public final void run() {
        // The list is stored before setStatus runs.
        ThirdAppCacheManager.getInstance().putItems(0, this.dataList, 3);
        ThirdAppCacheManager.getInstance().setStatus(0, 3, 4);
    }
}
