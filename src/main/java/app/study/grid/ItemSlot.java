/*
 * Pairs an item with a start and end int. Both default to 0, and setBounds stores them together
 * exactly as given.
 */
package app.study.grid;

public class ItemSlot<T extends ItemData> {

    private T item;

    private int start;
    private int end;

    public void setBounds(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
