/*
 * Mutable holder for a single string that code can fill in and read back.
 */
package textmodel;

public class TextHolder {
    public String text;
}
