/*
 * Adapts a DataItem to the sync SDK's SyncItem interface by pairing it with the operation type
 * that SyncDiffer chose. Both fields are final and the status is always 0, so an instance can't
 * change after it is built.
 */
package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.SyncItem;
import com.alrivik.sync.model.AbsSyncItem;

/**
 * sync sdk的接口方法中要求item为SyncItem，这里对SyncItem进行包装
 */
class WrappedSyncItem implements SyncItem {
    final int type;
    final DataItem data;

    WrappedSyncItem(int type, DataItem dataItem) {
        this.type = type;
        data = dataItem;
    }

    @Nullable
    @Override
    public DataItem getData() {
        return data;
    }

    /**
     * 数据的状态
     */
    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * 用于区分数据
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * 用于打印
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("type:" + type + ",");
        // An AbsSyncItem prints through its own toString, while any other DataItem prints a fixed
        // placeholder instead.
        if (data instanceof AbsSyncItem) {
            builder.append("item:" + data.toString() + ",");
        } else {
            builder.append("item: 待补充,");
        }
        return builder.toString();
    }
}
