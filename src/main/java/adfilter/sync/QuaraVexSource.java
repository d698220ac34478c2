/*
 * Item store bound to the ad-mark biz id; newItem supplies empty QuaraVexItem instances.
 */
package adfilter.sync;

import com.alrivik.sync.model.JsonSyncItem;
import com.alrivik.sync.model.SyncItemStore;

public class QuaraVexSource extends SyncItemStore {

    @Override
    public String bizId() {
        return "quark_adfilter";
    }

    @Override
    public JsonSyncItem newItem() {
        return new QuaraVexItem();
    }
}
