/*
 * Circular doubly linked list with a sentinel head node, where the front of the list is head.next.
 * Nodes are added or moved to the front and popped from the front. An empty list is the sentinel
 * pointing to itself in both directions.
 */
package com.bririlin.publish.business.base.thumbnail;

import zf.LinkedNode;

public class ChainList {

    public enum LOOP_ORDER {
        ORDER_HEAD_TO_TAIL,
        ORDER_TAIL_TO_HEAD
    }

    private LinkedNode head;

    public ChainList() {
        // The sentinel holds the string "head" as data and is never returned by pop.
        head = new LinkedNode("head", null, null);
        head.prev = head;
        head.next = head;

    }

    /**
     * 将此节点归位
     */
    public LinkedNode pushNode(LinkedNode node) {
        // 先脱钩
        node.unlink();

        // 后插入到队列头部
        node.next = head.next;
        // On an empty list the old first node is the sentinel, so the pushed node becomes both
        // first and last.
        node.prev = head;

        head.next = node;
        node.next.prev = node;

        return node;
    }

    public LinkedNode pop() {
        // Returns null when the list is empty.
        LinkedNode node = head.next == head ? null : head.next;
        if (node != null) {
            node.unlink();
        }
        return node;
    }

    public LinkedNode push(Object data) {
        // Null data is rejected: null is returned and the list is unchanged.
        if (data == null) {
            return null;
        }
        LinkedNode node = new LinkedNode(data, head, head.next);

        // After construction, the new node's neighbours are pointed back at it to complete the
        // splice.
        node.prev.next = node;
        node.next.prev = node;

        return node;
    }

    @Override
    public String toString() {
        // Returns an empty string, not the list contents.
        return "";
    }
}
