package galmevik;

import com.uc.base.data.core.DataElement;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.Quake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What NavLocalDataHolder stores under "ai_tool_dynamic"/"ai_tool_data": the per-tool counters and
 * which navigation slot holds which tool (slot index -> bizId, null for a cleared slot).
 */
public class DynamicAiToolData extends DataObject2 {
    protected static final int classType = DataObject2.generateClassType(1, "DynamicAiToolData".hashCode(), DynamicAiToolData.class);

    private ArrayList<GalmeVikItem> dynamicAiToolItems = new ArrayList<>();
    private HashMap<Integer, String> positionMap = new HashMap<>();

    static {
        new GalmeVikItem();
    }

    @Override
    protected Quake createQuake(int type) {
        if (getId(type) == 1 && type == classType) {
            return new DynamicAiToolData();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(Quake.USE_DESCRIPTOR ? "DynamicAiToolData" : "", classType);
    }

    public ArrayList<GalmeVikItem> getDynamicAiToolItems() {
        return dynamicAiToolItems;
    }

    public void setDynamicAiToolItems(ArrayList<GalmeVikItem> dynamicAiToolItems) {
        this.dynamicAiToolItems = dynamicAiToolItems;
    }

    public HashMap<Integer, String> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(HashMap<Integer, String> positionMap) {
        this.positionMap = positionMap;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        boolean d = Quake.USE_DESCRIPTOR;
        if (dynamicAiToolItems != null) {
            for (GalmeVikItem item : dynamicAiToolItems) {
                if (item != null) {
                    struct.addRepeatedObject(1, d ? "dynamicAiToolItems" : "", item);
                }
            }
        }
        // The slot map goes as two parallel string lists; a cleared slot keeps its index with "".
        if (positionMap != null) {
            for (Map.Entry<Integer, String> entry : positionMap.entrySet()) {
                struct.addString(2, d ? "positionKeys" : "", String.valueOf(entry.getKey()));
                struct.addString(3, d ? "positionValues" : "", entry.getValue() != null ? entry.getValue() : "");
            }
        }
        return true;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            return true;
        }
        int count = struct.getCount(1);
        ArrayList<GalmeVikItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            GalmeVikItem item = struct.getRepeatedObject(1, i, new GalmeVikItem());
            if (item != null) {
                items.add(item);
            }
        }
        dynamicAiToolItems = items;
        HashMap<Integer, String> map = new HashMap<>();
        int slots = Math.min(struct.getCount(2), struct.getCount(3));
        DataStruct keys = (DataStruct) struct.getField(2);
        DataStruct values = (DataStruct) struct.getField(3);
        for (int i = 0; i < slots; i++) {
            DataElement key = keys != null ? keys.getElement(i) : null;
            DataElement value = values != null ? values.getElement(i) : null;
            if (key == null || key.getValue() == null) {
                continue;
            }
            String bizId = value != null ? (String) value.getValue() : null;
            map.put(Integer.valueOf((String) key.getValue()), bizId == null || bizId.isEmpty() ? null : bizId);
        }
        positionMap = map;
        return true;
    }

    @Override
    public byte version() {
        return (byte) 1;
    }
}
