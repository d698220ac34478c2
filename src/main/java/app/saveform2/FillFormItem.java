/*
 * One menu row: the text shown and its position in the page's values array.
 */
package app.saveform2;

public class FillFormItem {
    public FillFormItem(String content, int index) {
        this.text = content;
        this.index = index;
    }

    public String text;
    public int index;
}
