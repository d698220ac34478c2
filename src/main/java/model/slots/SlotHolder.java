/*
 * Holds four JsBridge references in plain fields with getters and setters, and exposes them again
 * under socket-callback names. Open maps to the first slot, message to the second, close to the
 * third and error to the fourth. Both sets of accessors read and write the same fields, so a value
 * set through one is seen through the other. Nothing is checked, and unset slots return null.
 */
package model.slots;

import app.jsbridge4.JsBridge;

public class SlotHolder {
    private JsBridge first;
    private JsBridge fourth;
    private JsBridge second;
    private JsBridge third;

    /**
     * The name argument is ignored, and all four slots start as null.
     */
    public SlotHolder(String name) {
    }

    public JsBridge getThird() {
        return this.third;
    }

    public JsBridge getFourth() {
        return this.fourth;
    }

    public JsBridge getSecond() {
        return this.second;
    }

    public JsBridge getFirst() {
        return this.first;
    }

    public void setThird(JsBridge jsBridge) {
        this.third = jsBridge;
    }

    public void setFourth(JsBridge jsBridge) {
        this.fourth = jsBridge;
    }

    public void setSecond(JsBridge jsBridge) {
        this.second = jsBridge;
    }

    public void setFirst(JsBridge jsBridge) {
        this.first = jsBridge;
    }

    // Socket callback names for the slots, in the order of a socket's life: open, message, close, error.

    public JsBridge getOpenCallback() {
        return getFirst();
    }

    public void setOpenCallback(JsBridge jsBridge) {
        setFirst(jsBridge);
    }

    public JsBridge getMessageCallback() {
        return getSecond();
    }

    public void setMessageCallback(JsBridge jsBridge) {
        setSecond(jsBridge);
    }

    public JsBridge getCloseCallback() {
        return getThird();
    }

    public void setCloseCallback(JsBridge jsBridge) {
        setThird(jsBridge);
    }

    public JsBridge getErrorCallback() {
        return getFourth();
    }

    public void setErrorCallback(JsBridge jsBridge) {
        setFourth(jsBridge);
    }
}
