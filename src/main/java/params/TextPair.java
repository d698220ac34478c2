/*
 * Mutable holder for two strings with getters and setters. The nested Builder2 collects both
 * values through chained with-calls, and build copies them into a new TextPair.
 */
package params;

public class TextPair {
    private String first;
    private String second;

    public TextPair() {
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public static class Builder2 {
        private String first;
        private String second;

        /**
         * Each call makes a fresh pair, so one builder can produce several independent pairs;
         * values never set stay null.
         */
        public TextPair build() {
            TextPair pair = new TextPair();
            pair.setFirst(first);
            pair.setSecond(second);
            return pair;
        }

        /**
         * Returns this builder so that calls can be chained.
         */
        public Builder2 withFirst(String first) {
            this.first = first;
            return this;
        }

        public Builder2 withSecond(String second) {
            this.second = second;
            return this;
        }
    }
}
