/*
 * Empty class; FunctionCardManager's constructor takes one, and its singleton holder passes null.
 */
package app.calveren;

public final class CardConstants {
}
