/*
 * Declares a generic marker interface with a type parameter and no members.
 */
package app.base;

public interface TypeHolder<T> {


}
