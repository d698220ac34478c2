/*
 * Mutable holder for one folder window's settings: a path, an ordered list of item strings, a flag
 * and a string-to-string parameter map. The getters return the internal list and map themselves,
 * so changes made through them show up in this config.
 */
package file.export;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportConfig {
    private String path;
    @NonNull
    private final List<String> items = new ArrayList<>();
    /**
     * Starts false; ExportDirPresenter uses it to show or hide the indicator.
     */
    private boolean flag = false;
    @NonNull
    private final HashMap<String ,String> params = new HashMap<>();

    public ExportConfig(String path) {
        this.path = path;
    }

    public void addParams(Map<String ,String> paramsMap) {
        // A null map is skipped; keys already present are overwritten by the new values.
        if(paramsMap != null) {
            this.params.putAll(paramsMap);
        }
    }

    public void addItem(String item) {
        this.items.add(item);
    }

    /**
     * Duplicates are kept, and a null list throws NullPointerException from ArrayList.addAll.
     */
    public void addItems(List<String> items) {
        this.items.addAll(items);
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public String getPath() {
        return path;
    }

    @NonNull
    public List<String> getItems() {
        return items;
    }

    @NonNull
    public HashMap<String, String> getParams() {
        return params;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
