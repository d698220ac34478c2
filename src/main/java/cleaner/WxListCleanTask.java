/*
 * Runnable that stores a list under slot 1 of the third-app cache and then sets that slot's
 * status.
 */
package cleaner;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;

import java.util.List;

public final class WxListCleanTask implements Runnable {
    public final List dataList;

    public WxListCleanTask(List list) {
        this.dataList = list;
    }

    @Override
    public final void run() {
        // The list is stored before setStatus runs.
        ThirdAppCacheManager.getInstance().putItems(1, this.dataList, 3);
        ThirdAppCacheManager.getInstance().setStatus(1, 3, 4);
    }
}
