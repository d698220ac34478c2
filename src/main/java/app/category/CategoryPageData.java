/*
 * Serializable container for a category string and a list of account item beans, written to and
 * read from a DataStruct. serializeTo stores the category under field 1 and each item under
 * repeated field 2, and parseFrom reads the same field numbers back, so the two must change
 * together. createStruct, createQuake and parseFrom all key on one classType value.
 */
package app.category;

import app.net.model.AccountItemBean;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryPageData extends DataObjectBase {
    /**
     * Class id shared by struct creation, instance creation and parsing; a struct carrying another
     * id is not read as this class.
     */
    protected static final int classType = DataObjectBase.generateClassType(1, 1128164887, CategoryPageData.class);
    static {
        new CategoryPageData();
    }

    @Override
    public byte version() {
        return 2;
    }

    private ArrayList<AccountItemBean> items = new ArrayList();

    private String category;

    public ArrayList<AccountItemBean> getItems() {
        return items;
    }

    @Override
    protected DataObject2 createQuake(int type) {
        DataObject2 quake;
        // Only a type equal to classType whose getId is 1 produces a new instance; anything else
        // yields null.
        if ((getId(type) != 1) || (type != classType))
            quake = null;
        else {
            quake = new CategoryPageData();
        }

        return quake;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "CategoryPageData" : "",
                classType);
    }

    @Override
    protected boolean parseFrom(DataStruct raw) {
        boolean parsed = false;
        // A null struct counts as success and leaves the current fields untouched.
        if (null == raw)
            return true;
        // walk the chained structs until the one matching this class type
        if (raw.getClassType() > classType) {
            while (true) {
                raw = raw.getNext();

                if (null == raw)
                    break;
                if ((raw.getClassType() != classType)) {
                    continue;
                }
                parsed = true;
                break;
            }
        } else
            parsed = true;

        // Reached only when the chain ended before any struct with this class id; an id at or
        // below classType is read directly without searching.
        if (!parsed)
            return false;
        category = (String)raw.getString(1, null);
        int i, j;
        i = raw.getCount(2);
        // Replaces the list instead of appending, sized to the stored count, so a count of zero
        // yields an empty list.
        items = new ArrayList(i);
        for (j = 0; j < i; ++j) {
            items.add((AccountItemBean)raw.getObject(2, j, AccountItemBean.getInstance()));
        }
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct out) {
        // A null category is left out, so parsing it back gives null through the getString
        // default.
        if (category != null)
            out.setString(1, DataObject2.USE_DESCRIPTOR ? "category" : "", category);
        Iterator iterator;
        if (items != null)
            for (iterator = items.iterator(); iterator.hasNext();)
                out.addObject(2, (DataObject2.USE_DESCRIPTOR ? "accountItemBeanList" : ""), (AccountItemBean) iterator.next());

        return true;
    }
}
