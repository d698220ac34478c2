/*
 * Type parameter for ConfigDiffer.diff; declares no methods.
 */
package patch.diff;

public interface DiffAlgorithm<T> {
}
