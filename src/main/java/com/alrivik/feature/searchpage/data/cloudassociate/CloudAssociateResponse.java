package com.alrivik.feature.searchpage.data.cloudassociate;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoDataObject;

import java.util.ArrayList;

/**
 * A proto-backed list of associate items, stored in field 1.
 */
public class CloudAssociateResponse extends ProtoDataObject {
    /**
     * items
     */
    private ArrayList<CloudAssociateItem> items = new ArrayList<CloudAssociateItem>();

    public ArrayList<CloudAssociateItem> getItems() {
        return items;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        // The list is cleared first so a repeated parse does not add to the items from the last
        // parse.
        items.clear();
        int size = struct.getCount(1);
        for (int i = 0; i < size; i++) {
            CloudAssociateItem item = (CloudAssociateItem) struct.getElement(1, i, new CloudAssociateItem());
            items.add(item);
        }
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        if (items != null) {
            for (CloudAssociateItem item : items) {
                struct.addElement(1, item);
            }
        }
        return true;
    }

    @Override
    protected DataObject2 createQuake(int pri) {
        return new CloudAssociateResponse();
    }

    @Override
    protected DataStruct createStruct() {
        DataStruct struct = new DataStruct(
                "CloudAssociateResponse", 50);
        // Field 1 is the repeated "items" field, and it must match the tag used in parseFrom and
        // serializeTo.
        struct.addField(1, "items", 3, new CloudAssociateItem());
        return struct;
    }
}
