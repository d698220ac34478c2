/*
 * Node of a doubly linked list that carries an arbitrary cached value.
 */
package zf;

/**
 * 缓存链表节点类
 * 1.prev/next:前后节点引用
 * 2.value:节点对应的缓存值
 *
 */
public class LinkedNode {

    public Object value;
    public LinkedNode prev;
    public LinkedNode next;

    public LinkedNode(Object value, LinkedNode prev, LinkedNode next) {
        this.value = value;
        this.prev = prev;
        this.next = next;
    }

    /**
     * Both neighbours must be non-null, as with sentinel head and tail nodes, or this throws; the
     * node's own links are cleared afterwards.
     */
    public void unlink() {
        prev.next = next;
        next.prev = prev;
        prev = next = null;
    }

    @Override
    public String toString() {
        if (value != null) {
            return value.toString();
        }
        return "null";
    }
}
