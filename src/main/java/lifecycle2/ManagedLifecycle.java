/*
 * Subtype of Lifecycle2 that adds no methods of its own.
 */
package lifecycle2;

public interface ManagedLifecycle extends Lifecycle2{
}
