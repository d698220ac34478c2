/*
 * Declares an empty final class with no fields, methods or state.
 */
package cms.toolbar;

public final class CropContext {
}
