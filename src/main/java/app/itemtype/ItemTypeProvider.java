/*
 * Contract for objects that expose an integer item type to callers.
 */
package app.itemtype;

public interface ItemTypeProvider {

    int getItemType();
}
