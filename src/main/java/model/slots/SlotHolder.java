package model.slots;

import bridge.JsBridge;

/**
 * Holds four independent JsBridge slots, each null until its setter is called.
 */
public class SlotHolder {
    private JsBridge first;
    private JsBridge fourth;
    private JsBridge second;
    private JsBridge third;

    /**
     * The name argument is not stored.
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
}
