/*
 * A plain mutable pair of an int value and a String label. It does not implement Parcelable,
 * unlike the other beans in this package.
 */
package com.veltatix.editor.bean;

public class LabelValue {
    private int value;
    private String label;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
