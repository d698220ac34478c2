package synccommand;

import com.uc.base.sync.DataItem;

import java.util.List;

/**
 * The cloud's items after a pull: the raw items, their number on the server and the changes
 * they mean for the local items.
 */
public interface SyncDataSet {

    List<SyncCommand> getCommands();

    int getItemCount();

    List<DataItem> getItems();
}
