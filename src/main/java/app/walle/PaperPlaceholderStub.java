/*
 * Empty final class with no members or behavior.
 */
package app.walle;

public final class PaperPlaceholderStub {}
