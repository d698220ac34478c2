package search.keyword;

import java.util.Collection;

public class Trie {

    private final Trie2<String> trie;

    Trie(Trie2 trie) {
        this.trie = trie;
    }

    public static TrieBuilder builder() {
        return new TrieBuilder();
    }

    public TrieMatch search(CharSequence sourceText) {
        PayloadHit<String> hit = trie.firstMatch(sourceText);
        return hit == null ? null : new TrieMatch(hit.getStart(), hit.getEnd(), hit.getKeyword());
    }

    public TrieMatch match(CharSequence sourceText) {
        return search(sourceText);
    }

    public TrieMatch firstMatch(CharSequence sourceText) {
        return search(sourceText);
    }

    /**
     * Factory class for creating of instance of {@link Trie}.
     */
    public static class TrieBuilder {

        private Trie2.TrieBuilder<String> trieBuilder;

        TrieBuilder() {
            trieBuilder = new Trie2.TrieBuilder<>();
        }

        /**
         * Adds a keyword to the {@link Trie2} that is being built.
         *
         * @param keyword to be added.
         * @return The {@link Trie} builder.
         */
        public TrieBuilder addKeyword(String keyword) {
            this.trieBuilder.addKeyword(keyword, null);
            return this;
        }

        public TrieBuilder add(String keyword) {
            return addKeyword(keyword);
        }

        /** Drops the keywords added so far. */
        public TrieBuilder reset() {
            trieBuilder = new Trie2.TrieBuilder<>();
            return this;
        }

        public TrieBuilder prepare() {
            return reset();
        }

        /**
         * Adds each of the given keywords.
         */
        public TrieBuilder addKeywords(Collection<String> keywords) {
            for (String keyword : keywords) {
                this.trieBuilder.addKeyword(keyword, null);
            }
            return this;
        }

        /**
         * Sets the allow-overlaps flag on the trie config.
         *
         * @return The {@link Trie} builder.
         */
        public TrieBuilder allowOverlaps() {
            trieBuilder.allowOverlaps();
            return this;
        }

        /**
         * Build an instance of {@link Trie}.
         *
         * @return Instance of {@link Trie}.
         */
        public Trie build() {
            Trie2<String> innerTree = trieBuilder.build();
            return new Trie(innerTree);
        }

    }
}
