/*
 * Empty interface with no methods; RecentUsedStore implements it.
 */
package app.docfilter2;

public interface RecentUsedRepository {
}
