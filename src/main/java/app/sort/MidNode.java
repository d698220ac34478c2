/*
 * Empty middle class that extends BaseNode2 and is extended by LeafNode.
 */
package app.sort;

class MidNode extends BaseNode2 {
}
