/*
 * Adds a single string value to the common result fields.
 */
package oss;

public class OssStringResult extends OssResult{
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
