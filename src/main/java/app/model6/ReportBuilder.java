/*
 * Data record holding a label, a path, a size, an attribute map and a list of touch-point
 * SensorReadings, on top of the inherited value. Each setter stores its argument as given and
 * checks nothing.
 */
package app.model6;

import java.util.List;
import java.util.Map;

import app.sensordata.TouchPointDataNode;

public class ReportBuilder extends DataRecord {
    private String label;
    private Map<String, Object> attributes;
    /**
     * Stored apart from items; nothing here keeps it equal to the list's length.
     */
    private int size;
    private List<TouchPointDataNode.SensorReading> items;
    private String path;

    public String getPath() {
        return this.path;
    }

    public int getSize() {
        return this.size;
    }

    public String getLabel() {
        return this.label;
    }

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }

    public List<TouchPointDataNode.SensorReading> getItems() {
        return this.items;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setItems(List<TouchPointDataNode.SensorReading> items) {
        this.items = items;
    }
}
