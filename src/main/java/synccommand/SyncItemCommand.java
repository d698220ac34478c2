package synccommand;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.SyncItem;
import com.alrivik.sync.model.AbsSyncItem;

import syncprovider.SyncProvider;

/**
 * A command made from one item of the sync SDK. A local item is used as it is; cloud content is
 * parsed into a fresh item of the provider's business and keeps the cloud's sync id.
 */
public class SyncItemCommand implements SyncCommand {

    private final SyncProvider provider;
    private final SyncItem item;
    private AbsSyncItem data;

    public SyncItemCommand(SyncProvider provider, SyncItem item) {
        this.provider = provider;
        this.item = item;
    }

    @Override
    public synchronized AbsSyncItem getData() {
        if (data == null && item != null) {
            DataItem dataItem = item.getData();
            if (dataItem instanceof AbsSyncItem) {
                data = (AbsSyncItem) dataItem;
            } else if (dataItem != null && dataItem.getContent() != null && provider != null) {
                AbsSyncItem parsed = provider.getLatestItem();
                if (parsed != null && parsed.parseFrom(dataItem.getContent())) {
                    parsed.setSyncId(dataItem.getId());
                    data = parsed;
                }
            }
        }
        return data;
    }

    @Override
    public int getType() {
        return item == null ? 0 : item.getType();
    }

    @Override
    public int getStatus() {
        return item == null ? 0 : item.getStatus();
    }

    @Override
    public String toString() {
        return "type = " + getType() + ", status = " + getStatus() + ", data = " + getData();
    }
}
