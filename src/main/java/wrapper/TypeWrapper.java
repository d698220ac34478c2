/*
 * Declares an empty generic class with one type parameter and no members.
 */
package wrapper;

public class TypeWrapper<T> {
}
