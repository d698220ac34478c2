// Stand-in for the ad SDK's click-type value (the SDK's constants are not in the tree and no registry
// serves them): how an ad was clicked (1 plain click, 4 shake, ...), as the adapters record it.
package com.elravo.sdk.constant;

public class ClickType {

    private int type;

    public ClickType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setClickType(int type) {
        this.type = type;
    }
}
