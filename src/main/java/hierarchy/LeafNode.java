package hierarchy;

/**
 * Adds no members to BaseNode2; it exists only as a distinct subtype.
 */
class LeafNode extends BaseNode2 {
}
