package app.animation2;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Identifies a part of the animation by a path of keys.
 * <p>
 * Normal use will look something like:
 * <code>
 * KeyPath path = KeyPath("Layer 1", "Shape 1", "Group 2");
 * </code>
 * <p>
 * You can also use the wildcard, globstar, and globstar dot syntax:
 * Wildcard: <code>KeyPath("*", "Shape 1")</code>
 * Globstar: <code>KeyPath("**")</code>
 * Globstar Dot: <code>KeyPath("**", "*", "blur")</code>
 */
public class KeyPath  {

  private final List<String> keys;
  @Nullable
  private KeyPathListener resolver;

  /**
   * Arrays.asList gives a fixed-size list, so addKey copies into an ArrayList before adding.
   */
  public KeyPath(String... keys) {
    this.keys = Arrays.asList(keys);
  }

  /**
   * Copies keys so the source path is not changed, and keeps the resolver.
   */
  private KeyPath(KeyPath keyPath) {
    this.keys = new ArrayList<>(keyPath.keys);
    this.resolver = keyPath.resolver;
  }

  /**
   * Returns a copy of this keypath with key added to the end.
   */
  @CheckResult
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public KeyPath addKey(String key) {
    KeyPath newKeyPath = new KeyPath(this);
    newKeyPath.keys.add(key);
    return newKeyPath;
  }

  /**
   * True when the key ends the path: an exact or "*" match at the last element, or at the element
   * before a trailing "**". Example: ["a","**"] matches "a" at depth 0.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean matches(String key, int depth) {
    if (depth >= keys.size()) {
      return false;
    }

    boolean isLastDepth = depth == keys.size() - 1;

    String keyPathElement = keys.get(depth);
    boolean isGlobstar = keyPathElement.equals("**");
    if (!isGlobstar) {
      boolean matches = keyPathElement.equals(key) || keyPathElement.equals("*");
      return (isLastDepth || (depth == keys.size() - 2 && endsWithGlobstar())) && matches;
    }

    // If the current component is a globstar, there are 3 possible matches:
    // 1. The globstar is called on itself. (depth - 1 globstar)
    // 2. The globstar is called on the current key (depth - 2 globstar)
    // 3. (1 || 2)

    boolean nextComponentMatches = !isLastDepth && keys.get(depth + 1).equals(key);
    // Example: ["**","c"] with key "c" at depth 0 matches, because "c" is the last element.
    if (nextComponentMatches) {
      // depth - 2 globstar
      return  depth == keys.size() - 2 || (depth == keys.size() - 3 && endsWithGlobstar());
    }

    if (isLastDepth) {
      // depth - 1 globstar
      return true;
    }

    if (depth + 1 < keys.size() - 1) {
      // We are a globstar but there is more than 1 element left and the next part doesn't match.
      return false;
    } else {
      // depth + 1 == keyPath.length - 1
      return keys.get(depth + 1).equals(key);
    }
  }

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public KeyPathListener getResolver() {
    return resolver;
  }

  /**
   * Returns how many elements this key consumes: 0 for a container or a skipped "**", 2 when "**"
   * is followed by this key, 1 otherwise. depth must be below the key count.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public int getDepth(String key, int depth) {
    if (key.equals("__container")) {
      return 0;
    }

    String keyPathElement = keys.get(depth);
    if (keyPathElement.equals("**")) {
      // This matches both layers deep or 0 layers deep.
      if (depth == keys.size() - 1) {
        return 0;
      }
      boolean nextComponentMatches = keys.get(depth + 1).equals(key);
      return nextComponentMatches ? 2 : 0;
    }

    return 1;
  }

  /**
   * Whether the key matches the element at the given depth, counting "*" and "**" as matches.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean partiallyMatches(String key, int depth) {
    if (key.equals("__container")) {
      return true;
    }

    if (depth >= keys.size()) {
      return false;
    }

    return keys.get(depth).equals(key) || keys.get(depth).equals("**") || keys.get(depth).equals("*");
  }

  /**
   * If child values (children of the key that this keypath matches) should be propagated.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean shouldPropagate(String key, int depth) {
    if (key.equals("__container")) {
      return true;
    }

    return depth < keys.size() - 1 || keys.get(depth).equals("**");
  }

  /**
   * Returns a copy bound to the callback, and this path stays unresolved.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public KeyPath resolve(KeyPathListener callback) {
    KeyPath newKeyPath = new KeyPath(this);
    newKeyPath.resolver = callback;
    return newKeyPath;
  }

  @Override public String toString() {
    return "KeyPath{" +
        "keys=" + keys +
        ",resolved=" + (resolver != null) +
        '}';
  }

  /**
   * Throws on an empty key list.
   */
  private boolean endsWithGlobstar() {
    return keys.get(keys.size() - 1).equals("**");
  }

}
