/*
 * Empty subclass of MidNode that adds no members to the chain.
 */
package app.sort;

class LeafNode extends MidNode {
}
