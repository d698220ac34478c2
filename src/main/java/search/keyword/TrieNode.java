/*
 * One state of a keyword-matching automaton. Keywords are added by walking getOrCreate one
 * character at a time, giving each child a depth one greater than its parent, and the final node
 * records the keyword as an output. A later pass sets failure links and copies the failure node's
 * outputs into each node, so a match step reads only the current node's outputs.
 */
package search.keyword;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TrieNode<T> {

    private final int depth;
    private final Map<Character, TrieNode<T>> children = new HashMap<>();
    private final TrieNode<T> root;
    private Set<KeyedValue<T>> outputs;
    private TrieNode<T> failure;

    public TrieNode() {
        this(0);
    }

    public TrieNode(int depth) {
        this.depth = depth;
        // Only the depth-0 node points to itself, so only the root falls back to itself on an
        // unknown character and ends failure walks.
        this.root = (depth == 0) ? this : null;
    }

    public TrieNode<T> getOrCreate(Character character) {
        TrieNode<T> node = this.children.get(character);
        if (node == null) {
            node = new TrieNode<>(this.depth + 1);
            this.children.put(character, node);
        }
        return node;
    }

    public void addOutput(KeyedValue<T> output) {
        if (outputs == null) {
            // Outputs sort by key, so adding the same keyword twice keeps one entry.
            outputs = new TreeSet<>();
        }
        outputs.add(output);
    }

    public Collection<KeyedValue<T>> getOutputs() {
        return outputs == null ? Collections.emptyList() : outputs;
    }

    public TrieNode<T> getFailure() {
        return failure;
    }

    public Collection<TrieNode<T>> getChildren() {
        return children.values();
    }

    public Collection<Character> getChildKeys() {
        return children.keySet();
    }

    public TrieNode<T> transition(Character character) {
        TrieNode<T> target = children.get(character);
        if (target == null) {
            if (root != null) {
                target = root;
            }
        }
        return target;
    }

    public void setFailure(TrieNode<T> failureState) {
        this.failure = failureState;
    }
}
