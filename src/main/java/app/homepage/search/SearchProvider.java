/*
 * Holds SearchView2, the empty view marker that SearchDataManager.setView accepts.
 */
package app.homepage.search;

public interface SearchProvider {
    public interface SearchView2 {
    }
}
