/*
 * Describes the password sync store: its business id and LoginRecord as the item type that newItem
 * creates.
 */
package app.telvonex;

import formmodel.LoginRecord;

import com.alrivik.sync.model.JsonSyncItem;
import com.alrivik.sync.model.SyncItemStore;

public class FormDataSyncConfig extends SyncItemStore {
    @Override
    public String bizId() {
        return "quark_pwd";
    }

    @Override
    public JsonSyncItem newItem() {
        return new LoginRecord();
    }
}
