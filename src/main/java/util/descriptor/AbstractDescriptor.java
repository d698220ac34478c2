/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package util.descriptor;

public abstract class AbstractDescriptor {
}
