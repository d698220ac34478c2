/*
 * Builds a fixed table of 17 languages and answers lookups by code. Each entry holds a code, a
 * label read from string resources, an English name and target codes. "auto" comes first and
 * targets only "zh". "zh" targets the 15 other concrete codes, and every other entry targets only
 * "zh". A shared instance is created when the class loads, but the constructor is public, so
 * callers can build separate copies.
 */
package app.translate2;

import app.util5.StringUtils2;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageRepository {

    /**
     * Created eagerly when the class initialises, so the resource strings must already be readable
     * the first time the class is touched.
     */
    private static LanguageRepository instance = new LanguageRepository();

    /**
     * getLanguages returns this list itself, so every caller shares it and sees any change made to
     * it.
     */
    private List<LanguageItem> languages = new ArrayList<>();

    /**
     * Labels are looked up once here, so a later change of app language is not reflected until a
     * new repository is built.
     */
    public LanguageRepository() {
        // 自动检测
        languages.add(new LanguageItem("auto", ResourceUtil.getString(R.string.TranslationDataModel_c468d0ba),
                "auto",
                "zh"));

        // 中文
        languages.add(new LanguageItem("zh", ResourceUtil.getString(R.string.TranslationDataModel_39c35627),
                "chinese",
                "en", "ja", "ko", "fr", "es", "pt", "it", "ru",
                "vi", "de", "ar", "id", "th", "ms", "my"));
        // 英语
        languages.add(new LanguageItem("en", ResourceUtil.getString(R.string.TranslationDataModel_65404f7a),
                "english",
                "zh"));
        // 日语
        languages.add(new LanguageItem("ja", ResourceUtil.getString(R.string.TranslationDataModel_928f6bcb),
                "japanese",
                "zh"));
        // 韩语
        languages.add(new LanguageItem("ko", ResourceUtil.getString(R.string.TranslationDataModel_82f33948),
                "korean",
                "zh"));
        // 法语
        languages.add(new LanguageItem("fr", ResourceUtil.getString(R.string.TranslationDataModel_48e78895),
                "french",
                "zh"));
        // 西班牙语
        languages.add(new LanguageItem("es", ResourceUtil.getString(R.string.TranslationDataModel_4c817a40),
                "spanish",
                "zh"));
        // 葡萄牙语
        languages.add(new LanguageItem("pt", ResourceUtil.getString(R.string.TranslationDataModel_f072d861),
                "portuguese",
                "zh"));
        // 意大利语
        languages.add(new LanguageItem("it", ResourceUtil.getString(R.string.TranslationDataModel_bf78cce1),
                "italy",
                "zh"));
        // 俄语
        languages.add(new LanguageItem("ru", ResourceUtil.getString(R.string.TranslationDataModel_038334e2),
                "russian",
                "zh"));
        // 越南语
        languages.add(new LanguageItem("vi", ResourceUtil.getString(R.string.TranslationDataModel_2cbdab3f),
                "vietnamese",
                "zh"));
        // 德语
        languages.add(new LanguageItem("de", ResourceUtil.getString(R.string.TranslationDataModel_4f59fe0e),
                "german",
                "zh"));
        // 阿拉伯语
        languages.add(new LanguageItem("ar", ResourceUtil.getString(R.string.TranslationDataModel_c579048e),
                "arabic",
                "zh"));
        // 印尼语
        languages.add(new LanguageItem("id", ResourceUtil.getString(R.string.TranslationDataModel_fae46b46),
                "indonesian",
                "zh"));
        // 泰语
        languages.add(new LanguageItem("th", ResourceUtil.getString(R.string.TranslationDataModel_6958332c),
                "thailand",
                "zh"));
        // 马来语
        languages.add(new LanguageItem("ms", ResourceUtil.getString(R.string.TranslationDataModel_9200412c),
                "malaysia",
                "zh"));
        // 缅甸语
        languages.add(new LanguageItem("my", ResourceUtil.getString(R.string.TranslationDataModel_41502bf4),
                "myanmar",
                "zh"));
    }

    public static LanguageRepository getInstance() {
        return instance;
    }

    public List<LanguageItem> getLanguages() {
        return languages;
    }

    /**
     * Linear scan that compares each entry's code with StringUtils2.equalsIgnoreCaseLength and
     * returns the first match. A blank code skips every entry, so blank and unknown codes both
     * yield null.
     */
    public LanguageItem findByCode(String code) {
        for (LanguageItem item : languages) {
            if (StringUtils2.isBlank(code)) {
                continue;
            }
            if (StringUtils2.equalsIgnoreCaseLength(item.getCode(), code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as findByCode but returns the matched entry's label. For example, "zh" gives the
     * second entry's label, while "" or an unlisted code gives null.
     */
    public String getNameByCode(String code) {
        for (LanguageItem item : languages) {
            if (StringUtils2.isBlank(code)) {
                continue;
            }
            if (StringUtils2.equalsIgnoreCaseLength(item.getCode(), code)) {
                return item.getLabel();
            }
        }
        return null;
    }
}
