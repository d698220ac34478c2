/*
 * Single-method callback applied to each element; both dispatchers implement it raw, so visit
 * takes Object.
 */
package app.listeners3;

public interface Visitor<T> {
    void visit(T t);
}
