package app.license.genre;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.view.LicenseOcrItem;
import com.uc.sdk.cms.CMSService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Built-in defaults of the license scan: the fallback type list, the OCR item used when a type
 * brings none, the default filter type, and the CMS switches of the license pipeline.
 */
public class GenreDefaults {

    private static final String KEY_NEW_DETECT = "cms_license_new_detect";
    private static final String KEY_NEW_FILTER = "cms_license_new_filter";
    private static final String KEY_REMOTE_FILTER = "cms_license_remote_filter";

    /** OCR item of a type without its own OCR config: nothing to recognise. */
    public static LicenseOcrItem DEFAULT_VALUE() {
        return new LicenseOcrItem("", "", "light", "", false, -1);
    }

    public static LicenseOcrItem getDefaultOcrItem() {
        return DEFAULT_VALUE();
    }

    public static LicenseOcrItem createOcrItem() {
        return DEFAULT_VALUE();
    }

    /** Number of built-in types reachable by classify name. */
    public static int getDefaultCode() {
        return LicenseType.TYPES_BY_NAME.size();
    }

    /** The built-in types, in the order LicenseType declares them. */
    public static List<LicenseType> getDefaultLicenseTypes() {
        List<LicenseType> types = new ArrayList<>();
        for (Field field : LicenseType.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && field.getType() == LicenseType.class) {
                try {
                    Object value = field.get(null);
                    if (value != null) {
                        types.add((LicenseType) value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return types;
    }

    public static List<LicenseType> getDefaultTypes() {
        return getDefaultLicenseTypes();
    }

    /** Filter type a license page starts on: the corrected image. */
    @PaperImageType
    public static int getDefaultGenreId() {
        return PaperImageType.TYPE_CORRECT;
    }

    @PaperImageType
    public static int createDefaultConfig() {
        return getDefaultGenreId();
    }

    /** New detection pipeline (no local crop rect, new filter node). */
    public static boolean isEnabled() {
        return isOn(KEY_NEW_DETECT);
    }

    public static boolean isNewFilterEnabled() {
        return isOn(KEY_NEW_FILTER);
    }

    public static boolean isRemoteFilterEnabled() {
        return isOn(KEY_REMOTE_FILTER);
    }

    private static boolean isOn(String key) {
        return "1".equals(CMSService.getInstance().getParamConfig(key, "0"));
    }
}
