/*
 * Empty final class that declares no fields, methods or constructors.
 */
package app.category;

public final class CategoryConstants {
}
