/*
 * Empty final type; AiBubbleManager's constructor takes one and ignores it, and its singleton
 * passes null.
 */
package app.navi2;

public final class AiBubbleToken {

}
