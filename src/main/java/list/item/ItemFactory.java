package list.item;

/**
 * Pairs creation with a check: matches decides whether a created item meets the need.
 */
public interface ItemFactory<ITEM> {

    // 创建一个新的方案
    ITEM create();

    // 新的方案是否能满足需求
    boolean matches(ITEM newItem);
}
