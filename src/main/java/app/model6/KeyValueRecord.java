/*
 * Data record that pairs a text string with a string-to-string map. setMap keeps the given
 * reference, so later changes to that map show through getMap.
 */
package app.model6;

import java.util.Map;

public class KeyValueRecord extends DataRecord {
    private String text;
    private Map<String, String> map;

    public String getText() {
        return this.text;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
