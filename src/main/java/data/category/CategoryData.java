/*
 * Holds a list of category strings as a DataObject2 record and converts it to and from a
 * DataStruct. serializeTo writes each string as a repeated field 1. parseFrom first moves along
 * the struct chain to the entry whose type id equals classType, then reads field 1 back by index.
 * createQuake and createStruct let the base class build new instances and empty structs for this
 * class type.
 */
package data.category;

import com.uc.base.data.core.DataElement;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.Quake;

import java.util.ArrayList;

public class CategoryData extends DataObject2 {
    /**
     * The class type that createQuake, createStruct and parseFrom all match against.
     */
    protected static final int classType = DataObject2.generateClassType(1, 590071272, CategoryData.class);
    private ArrayList<String> categories;

    static {
        new CategoryData();
    }

    @Override // com.uc.base.data.core.DataObject2
    protected Quake createQuake(int type) {
        // A new instance is built only when the requested type is exactly this class type and its
        // id part is 1; any other request gets null.
        if (getId(type) == 1 && type == classType) {
            return new CategoryData();
        }
        return null;
    }

    @Override // com.uc.base.data.core.DataObject2
    protected DataStruct createStruct() {
        return new DataStruct(Quake.USE_DESCRIPTOR ? "CategoryData" : "", classType);
    }

    public ArrayList<String> getCategories() {
        return this.categories;
    }

    public CategoryData() {
        this.categories = new ArrayList<>();
    }

    @Override // com.uc.base.data.core.DataObject2
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            // A null struct counts as success and leaves the current list untouched.
            return true;
        }
        // A struct with a higher type id is skipped by following next() until one with exactly
        // classType appears, and running off the chain fails the parse. A struct with a type id at
        // or below classType is read as is.
        if (struct.getTypeId() > classType) {
            do {
                struct = struct.next();
                if (struct == null) {
                    return false;
                }
            } while (struct.getTypeId() != classType);
        }
        int count = struct.getCount(1);
        // The list is replaced, not appended to, and sized to the element count of field 1.
        this.categories = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DataStruct field = (DataStruct) struct.getField(1);
            DataElement element = field != null ? field.getElement(i) : null;
            // A missing element adds a null, so list positions still match element indexes.
            this.categories.add(element != null ? (String) element.getValue() : null);
        }
        return true;
    }

    @Override // com.uc.base.data.core.DataObject2
    protected boolean serializeTo(DataStruct struct) {
        ArrayList<String> list = this.categories;
        // A null list writes no fields and still reports success.
        if (list != null) {
            for (String str : list) {
                struct.addString(1, Quake.USE_DESCRIPTOR ? "categoryList" : "", str);
            }
            return true;
        }
        return true;
    }

    @Override // com.uc.base.data.core.DataObject2
    public byte version() {
        return (byte) 2;
    }
}
