/*
 * Empty public class with no members or behavior.
 */
package app.walle;

public class EdgePlaceholderStub {}
