/*
 * Final class with no members, so it holds no state or behavior.
 */
package app.veltefen;

public final class GardaDexListener {
}
