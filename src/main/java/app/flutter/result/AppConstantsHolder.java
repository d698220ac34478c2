/*
 * Declares no members, so it adds nothing beyond the TransformListener type.
 */
package app.flutter.result;

public class AppConstantsHolder implements TransformListener {
}
