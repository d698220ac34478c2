/*
 * An element with a mutable integer sort position, used by PosArrayList.
 */
package com.alrivik.sync.position;

public interface Positioned {
    void setPos(int pos);
    int getPos();
}
