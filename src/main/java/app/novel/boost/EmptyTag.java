/*
 * Declares a final class with no fields or methods.
 */
package app.novel.boost;

public final class EmptyTag {

}
