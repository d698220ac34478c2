// Stand-in for the maker's binary data-object library (not served by any registry): the struct used by message-style objects.
package com.uc.base.data.core;

public class Struct extends DataStruct {
    public Struct(String name, int typeId) {
        super(name, typeId);
    }

    @Override
    public Struct next() {
        return null;
    }

    @Override
    public Struct getNext() {
        return null;
    }
}
