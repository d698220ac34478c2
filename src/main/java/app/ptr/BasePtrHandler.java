/*
 * Abstract base implementing PtrHandler with no members, leaving its methods to subclasses.
 */
package app.ptr;

public abstract class BasePtrHandler implements PtrHandler {
}
