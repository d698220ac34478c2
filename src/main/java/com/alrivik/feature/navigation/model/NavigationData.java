package com.alrivik.feature.navigation.model;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.Quake;

import java.util.ArrayList;

/**
 * The stored navigation: its items in order, and whether the user emptied it on purpose (so an
 * empty list is not replaced by the defaults).
 */
public class NavigationData extends DataObject2 {
    protected static final int classType = DataObject2.generateClassType(1, 1314201602, NavigationData.class);

    private ArrayList<NavigationItem> items = new ArrayList<>();
    private boolean emptyMarked;

    static {
        new NavigationItem();
    }

    @Override
    protected Quake createQuake(int type) {
        if (getId(type) == 1 && type == classType) {
            return new NavigationData();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(Quake.USE_DESCRIPTOR ? "NavigationData" : "", classType);
    }

    public ArrayList<NavigationItem> getItems() {
        return items;
    }

    public ArrayList<NavigationItem> getWidgetList() {
        return items;
    }

    public ArrayList<NavigationItem> getWidgets() {
        return items;
    }

    public boolean isEmptyMarked() {
        return emptyMarked;
    }

    public void setEmptyMarked(boolean emptyMarked) {
        this.emptyMarked = emptyMarked;
    }

    public void setEmpty(boolean empty) {
        setEmptyMarked(empty);
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        boolean d = Quake.USE_DESCRIPTOR;
        for (NavigationItem item : items) {
            if (item != null) {
                struct.addRepeatedObject(1, d ? "items" : "", item);
            }
        }
        struct.setBoolean(2, d ? "emptyMarked" : "", emptyMarked);
        return true;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            return true;
        }
        int count = struct.getCount(1);
        ArrayList<NavigationItem> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            NavigationItem item = struct.getRepeatedObject(1, i, new NavigationItem());
            if (item != null) {
                list.add(item);
            }
        }
        items = list;
        emptyMarked = struct.getBoolean(2, false);
        return true;
    }

    @Override
    public byte version() {
        return (byte) 2;
    }
}
