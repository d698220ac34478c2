/*
 * Empty marker interface that declares no methods and no constants.
 */
package flags;

public interface Tag {
}
