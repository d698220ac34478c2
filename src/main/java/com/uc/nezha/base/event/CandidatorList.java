/*
 * ArrayList of EventListener2 entries with one extra flag, isUseing, which callers set and read.
 */
package com.uc.nezha.base.event;

import java.util.ArrayList;

import app.event5.EventListener2;

public class CandidatorList extends ArrayList<EventListener2> {
    private boolean isUseing = false;

    public boolean isUseing() {
        return isUseing;
    }

    public void setUseing(boolean isUseing) {
        this.isUseing = isUseing;
    }
}
