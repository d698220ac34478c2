/*
 * A pair of a string label and an integer code, fixed at construction and exposed only through
 * getters.
 */
package model;

public class CodedLabel {
    private int code;
    private String label;

    public CodedLabel(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }
}
