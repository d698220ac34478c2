/*
 * Match interval carrying the matched keyword and its payload; toString appends "=keyword" and,
 * only when a payload is present, "->payload".
 */
package search.keyword;

public class PayloadHit<T> extends org.ahocorasick.interval.Interval {

    private final String keyword;
    private final T payload;

    public PayloadHit(int begin, int end, String keyword, T payload) {
        super(begin, end);
        this.keyword = keyword;
        this.payload = payload;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String toString() {
        return super.toString() + "=" + keyword + (null != payload ? "->" + payload : "");
    }
}
