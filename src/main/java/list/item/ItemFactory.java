package list.item;

/**
 * Pairs creation with preparation: prepare readies a created item for use and tells whether it meets the need.
 */
public interface ItemFactory<ITEM> {

    // 创建一个新的方案
    ITEM create();

    // 新的方案是否能满足需求
    boolean prepare(ITEM newItem);
}
