package velsaro.store;

import com.taobao.android.behavix.node.ScrollNode;

/**
 * One point of a list scroll: when it was taken and the two offsets at that moment, with the
 * scroll node (node graph) or scroll state (user action store) that the scroll start created.
 */
public class NodeSnapshot {
    public long timestamp;
    public int startIndex;
    public int endIndex;
    public ScrollNode scrollNode;
    public UserActionNode state;
}
