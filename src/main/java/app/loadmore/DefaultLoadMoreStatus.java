/*
 * Concrete LoadMoreStatus that keeps all base state handling unchanged.
 */
package app.loadmore;

public final class DefaultLoadMoreStatus extends LoadMoreStatus {
}
