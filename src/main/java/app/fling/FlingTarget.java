/*
 * Memberless marker type; FlingAnimator casts it to FlingHolder to reach the helper.
 */
package app.fling;

public interface FlingTarget {
}
