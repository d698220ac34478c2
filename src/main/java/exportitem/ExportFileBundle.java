package exportitem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.context2.AppContextHolder;

/**
 * Collects the pages of a large export and, on finish, writes them as one JSON array to a file in
 * the cache directory, for upload in place of an inline body. If the write fails, file still
 * returns the path, but nothing exists there.
 */
public class ExportFileBundle implements ExportItemCollector {

    private final JSONArray items = new JSONArray();
    private File file;

    @Override
    public void add(JSONObject item) {
        items.add(item);
    }

    @Override
    public void finish() {
        File dir = AppContextHolder.getApplication().getCacheDir();
        file = new File(dir, "export_bundle_" + UUID.randomUUID() + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(items.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ULog.e("oss_export", "write export bundle failed: " + e.getMessage());
            file.delete();
        }
    }

    @Override
    public JSONArray files() {
        return items;
    }

    /**
     * The file written by finish, or null before finish.
     */
    public File file() {
        return file;
    }
}
