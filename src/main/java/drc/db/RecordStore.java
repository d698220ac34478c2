/*
 * Marker interface with no members; callers cast to DrcRecordStore to use its operations.
 */
package drc.db;

public interface RecordStore<T> {

}
