/*
 * Plain mutable holder pairing a filter label with its strength.
 */
package app.editor.filter;

public class FilterParam {
    public String label;
    public float strength;
}
