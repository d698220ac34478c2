/*
 * Mutable holder for two strings, with public fields and no checks.
 */
package app.model5;

public class StringPair {
    public String first;
    public String second;
}
