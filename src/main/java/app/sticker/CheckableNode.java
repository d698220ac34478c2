/*
 * Node with a checked flag that subclasses read when drawing; IconNode changes its look from it.
 */
package app.sticker;

public abstract class CheckableNode extends Node {

    protected boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
