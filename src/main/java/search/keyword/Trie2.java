package search.keyword;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingDeque;

public class Trie2<T> {

    private final TrieNode<T> root;
    private final TrieConfig config;

    protected Trie2(TrieConfig config) {
        this.config = config;
        this.root = new TrieNode<>();
    }

    public PayloadHit<T> firstMatch(CharSequence sourceText) {
        config.getClass();
        TrieNode<T> currentState = this.root;

        for (int position = 0; position < sourceText.length(); position++) {
            Character character = sourceText.charAt(position);
            TrieNode<T> nextState = currentState.transition(character);

            TrieNode<T> prevState = currentState;

            currentState = nextState;
            while (currentState == null) {
                prevState = prevState.getFailure();
                currentState = prevState.transition(character);
            }

            // 返回第一个匹配
            Collection<KeyedValue<T>> outputs = currentState.getOutputs();
            if (outputs != null && !outputs.isEmpty()) {
                for (KeyedValue<T> out : outputs) {
                    // 提前终止
                    return new PayloadHit<>(
                            position - out.getKey().length() + 1,
                            position,
                            out.getKey(),
                            out.getValue()
                    );
                }
            }
        }
        return null;
    }

    /**
     * Factory class for creating of instance of {@link Trie2}.
     */
    public static class TrieBuilder<T> {

        private final Trie2<T> trie;

        TrieBuilder() {
            TrieConfig trieConfig = new TrieConfig();
            this.trie = new Trie2<>(trieConfig);
        }

        /**
         * Adds a keyword to the {@link Trie2} that is being built.
         *
         * @param keyword to be added.
         * @return The {@link Trie2} builder.
         */
        public TrieBuilder<T> addKeyword(String keyword, T paylod) {
            Trie2.addKeyword(this.trie, keyword, paylod);
            return this;
        }

        /**
         * Sets the allow-overlaps flag on the trie config.
         *
         * @return The {@link Trie2} builder.
         */
        public TrieBuilder<T> allowOverlaps() {
            this.trie.config.setAllowOverlaps(true);
            return this;
        }

        /**
         * Build an instance of {@link Trie2}.
         *
         * @return Instance of {@link Trie2}.
         */
        public Trie2<T> build() {
            Trie2<T> trie = this.trie;
            Trie2.buildFailureLinks(trie);
            return trie;
        }

    }

    static void buildFailureLinks(Trie2 trie) {
        trie.getClass();
        LinkedBlockingDeque<TrieNode> queue = new LinkedBlockingDeque<>();

        // Initialize failure state of children of root
        TrieNode root = trie.root;
        for (TrieNode rootD : (Collection<TrieNode>) root.getChildren()) {
            rootD.setFailure(root);
            queue.add(rootD);
        }

        // Calculate failure states for other states using fail states of
        // root and intermediate nodes.
        while (!queue.isEmpty()) {
            // remove a node from the queue
            TrieNode node = queue.remove();

            for (Character transition : (Collection<Character>) node.getChildKeys()) {
                TrieNode child = node.transition(transition);
                queue.add(child);

                TrieNode parentFailure = node.getFailure();
                while (parentFailure.transition(transition) == null) {
                    parentFailure = parentFailure.getFailure();
                }

                child.setFailure(parentFailure.transition(transition));

                // Calculate outputs of this node
                for (KeyedValue output : (Collection<KeyedValue>) child.getFailure().getOutputs()) {
                    child.addOutput(output);
                }
            }
        }
    }


    static void addKeyword(Trie2 trie, String keyword, Object paylod) {
        trie.getClass();
        if (!keyword.isEmpty()) {
            TrieNode current = trie.root;
            char[] chars = keyword.toCharArray();
            int size = chars.length;
            for (int i = 0; i < size; ++i) {
                Character character = chars[i];
                trie.config.getClass();
                TrieNode currentND = current.getOrCreate(character);
                current = currentND;
            }
            current.addOutput(new KeyedValue<>(keyword, paylod));
        }
    }

}
