/*
 * Declares an empty final class with no fields or methods.
 */
package app.cms.stat2;

public final class CmsConstants {
}
