package synccommand;

import com.alrivik.sync.model.AbsSyncItem;

/**
 * One change of a sync round: the item it is about, what is done with it (add, update, delete:
 * com.uc.base.sync.SyncItemType) and the status the server gave it (SyncItemStatus).
 */
public interface SyncCommand {

    AbsSyncItem getData();

    int getType();

    int getStatus();
}
