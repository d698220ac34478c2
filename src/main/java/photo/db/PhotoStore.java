/*
 * Type handed out by DatabaseManager.getStore; declares no methods itself.
 */
package photo.db;

public interface PhotoStore {

}
