/*
 * An empty final class with no fields or methods.
 */
package app.formdata;

public final class FormDataUtils {
}
