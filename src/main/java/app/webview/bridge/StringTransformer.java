/*
 * Single-method contract mapping one string to another, usable as a lambda.
 */
package app.webview.bridge;

public interface StringTransformer {
    String transform(String input);
}
