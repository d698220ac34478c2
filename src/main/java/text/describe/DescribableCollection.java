/*
 * Interface that adds no members of its own to SelfDescribing.
 */
package text.describe;

public interface DescribableCollection<T> extends SelfDescribing {
}
