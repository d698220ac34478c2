/*
 * Empty base class with no members; MidNode and LeafNode extend it.
 */
package app.sort;

class BaseNode2 {
}
