/*
 * An empty final class that declares no members.
 */
package app.empty;

public final class EmptyHolder {

}
