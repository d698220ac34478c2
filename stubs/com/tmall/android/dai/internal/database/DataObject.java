// Stand-in for the maker's on-device data SDK (not taken from any registry): base of row objects.
package com.tmall.android.dai.internal.database;

public class DataObject {
    protected long id;

    public long getId() {
        return id;
    }
}
