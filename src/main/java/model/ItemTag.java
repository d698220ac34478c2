/*
 * Another empty interface with no members; implementing it adds no behaviour.
 */
package model;

public interface ItemTag {
}
