/*
 * Empty abstract base type with no members and no behaviour of its own.
 */
package app.search.base;

public abstract class SearchModuleBase {

}
