/*
 * Hooks a sync engine calls to convert between local sync items and their protobuf form, and to
 * build, update, merge and finish the protobuf metadata of a sync. The three type parameters tie
 * the item, item message and metadata message types together.
 */
package app.sync5;

import com.uc.base.data.core.protobuf.ProtoMessage;
import com.uc.sync.coretask.SyncItem;

public interface SyncAdapter<CloudSyncItem extends SyncItem, SyncItemPb extends ProtoMessage, SyncMetaDataPb extends ProtoMessage>  {
    CloudSyncItem createCloudItem();                 // 新建同步元素
    SyncItemPb createItemPb();                     // 新建同步元素pb
    byte[] serializeItem(SyncItemPb itemPb);         // 序列化同步元素到字节
    CloudSyncItem mergeItem(CloudSyncItem dst, SyncItemPb remote); // 合并pb到检索对象
    SyncItemPb toItemPb(CloudSyncItem item);         // CloudSyncItem转换成SyncItemPb
    SyncMetaDataPb createMetaData();                 // 创建meta结构pb
    SyncMetaDataPb updateMetaData(SyncMetaDataPb dst, SyncItem item); // 更新meta结构
    SyncMetaDataPb mergeMetaData(SyncMetaDataPb remote); // meta合并
    SyncMetaDataPb finishMetaData(SyncMetaDataPb finalMeta); // meta节点完成提交
}
