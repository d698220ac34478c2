/*
 * Carries no fields; the overlap setter stores nothing.
 */
package search.keyword;

public class TrieConfig  {

    public void setAllowOverlaps(boolean allow) {

    }

}
