/*
 * Maps a search query to a direct link, or returns null when there is none.
 */
package talvabex;

public interface DirectMatcher {
    String matchDirect(String query);
}
