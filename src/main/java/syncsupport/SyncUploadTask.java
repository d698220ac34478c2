package syncsupport;

import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one local item of its business: the item is marked changed, so the sync manager sends
 * it with the business's next upload.
 */
public class SyncUploadTask implements Runnable {

    private final SyncableItem root;

    public SyncUploadTask(SyncableItem root) {
        this.root = root;
    }

    @Override
    public void run() {
        if (!(root instanceof AbsSyncItem)) {
            return;
        }
        root.setModified(true);
        List<AbsSyncItem> items = new ArrayList<>();
        items.add((AbsSyncItem) root);
        SyncManager.getInstance().syncItems(root.bizId(), (List) items);
    }
}
