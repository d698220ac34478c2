/*
 * Interval holding a matched keyword without payload; getValue returns the same keyword, and
 * toString adds it after an equals sign.
 */
package search.keyword;

public class TrieMatch extends org.ahocorasick.interval.Interval {

    private final String keyword;

    public TrieMatch(int start, int end, String keyword) {
        super(start, end);
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getValue() {
        return getKeyword();
    }

    @Override
    public String toString() {
        return super.toString() + "=" + keyword;
    }
}
