package sniffrecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Keeps what the screen sniffer learned about each recent image, keyed by the MediaStore id: the
 * class the model gave it (with the algorithm version that gave it) and whether it was already
 * shown in a sniff. ScreenImageSniffer skips shown images and reuses a stored class only while
 * the version matches the current module.
 */
public class SniffRecordStore {

    private static final String SP_NAME = "screen_sniff_record";

    private final SharedPreferences preferences;

    public SniffRecordStore(Context context) {
        this.preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored record of the image, or null when the image was never classified or shown.
     */
    public FileCopyDataBean findById(String id) {
        String value = preferences.getString(id, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            FileCopyDataBean bean = new FileCopyDataBean();
            bean.setId(json.optInt("id"));
            bean.setFullPath(json.optString("path", null));
            bean.setFileName(json.optString("name", null));
            bean.setModifyTime(json.optLong("modify_time"));
            bean.setAlgoVersion(json.optString("algo_version", null));
            bean.setAnalyseResult(json.optInt("analyse_result", -1));
            bean.setHasSniffShow(json.optBoolean("sniff_show"));
            bean.setHasOrganizeEdit(json.optBoolean("organize_edit"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the bean's current state, replacing an earlier record of the same image.
     */
    public void save(FileCopyDataBean bean) {
        if (bean == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", bean.getId());
            json.put("path", bean.getFullPath());
            json.put("name", bean.getFileName());
            json.put("modify_time", bean.getModifyTime());
            json.put("algo_version", bean.getAlgoVersion());
            json.put("analyse_result", bean.getAnalyseResult());
            json.put("sniff_show", bean.isHasSniffShow());
            json.put("organize_edit", bean.isHasOrganizeEdit());
            preferences.edit().putString(String.valueOf(bean.getId()), json.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks every image of the shown group, so later sniffs skip them.
     */
    public void markSniffShown(List<FileCopyDataBean> group) {
        if (group == null) {
            return;
        }
        for (FileCopyDataBean bean : group) {
            bean.setHasSniffShow(true);
            save(bean);
        }
    }
}
