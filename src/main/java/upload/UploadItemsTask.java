package upload;

import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.List;

/**
 * Uploads a batch of local items of one sync business to the cloud through SyncManager.
 */
public class UploadItemsTask<T extends AbsSyncItem<T>> implements Runnable {
    private final String bizId;
    private final List<T> items;

    public UploadItemsTask(String bizId, List<T> items) {
        this.bizId = bizId;
        this.items = items;
    }

    @Override
    public void run() {
        SyncManager.getInstance().syncItems(bizId, items);
    }
}
