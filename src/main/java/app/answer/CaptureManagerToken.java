/*
 * Empty marker type; the ScreenCaptureManager constructor accepts one but never reads it.
 */
package app.answer;

public final class CaptureManagerToken {
}
