/*
 * Persists one object of type T as JSON text in a single file under the app data directory. It
 * uses fastjson for conversion and FileUtils3 for file I/O. The path is fixed in the constructor,
 * and load and save each open that path again. Both methods log and swallow every error instead of
 * throwing, so callers only ever see null or a silent no-op.
 */
package app.storage.json;

import com.alibaba.fastjson.JSON;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import app.file2.FileUtils3;

import java.io.File;

public class JsonFileCache<T> {

    private final String filePath;
    private final Class<T> dataClass;

    public JsonFileCache(Class<T> dataClass, String name, boolean inDataDir) {
        this.dataClass = dataClass;

        StringBuilder filePathBuilder = new StringBuilder();
        String applicationInfo = AppContextHolder.getContext().getApplicationInfo().dataDir;
        File file = new File(applicationInfo, "main");
        if (!file.exists()) {
            file.mkdir();
        }
        // The path resolves to dataDir/main/simple_json/name, and only the main directory is
        // created here.
        filePath = filePathBuilder.append(file).append("/simple_json/").append(name).toString();
    }

    public T load() {
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                return null;
            }
            String s = FileUtils3.readText(file);
            if (s == null) {
                return null;
            }
            // A missing file, null text and a parse failure all end as null, so callers cannot
            // tell an empty cache from a failed read.
            return JSON.parseObject(s, this.dataClass);
        } catch (Throwable e) {
            Logger2.error("load data error", e);
        }
        return null;
    }

    public void save(T data) {
        try {
            File file = new File(this.filePath);

            if (file.exists()) {
                // The old file is removed before the null check, so save(null) clears the cache
                // and a later load returns null.
                file.delete();
            }
            if (data == null) {
                return;
            }
            FileUtils3.writeText(file, JSON.toJSONString(data));
        } catch (Throwable e) {
            Logger2.error("save data error", e);
        }
    }
}
