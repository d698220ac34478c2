/*
 * Value holder for one language: a code, a display label, an English name and the codes listed as
 * its targets.
 */
package app.translate2;

import java.util.ArrayList;
import java.util.List;

public class LanguageItem {
    private String code;
    private String label;
    private String englishName;
    /**
     * The varargs targets are copied in one by one, and an empty call leaves this list empty.
     * getTargets returns this same list, so changes a caller makes alter the item.
     */
    private List<String> targets = new ArrayList<>();

    public LanguageItem(String code, String label, String englishName, String... targets) {
        this.code = code;
        this.label = label;
        this.englishName = englishName;
        for (String target : targets) {
            this.targets.add(target);
        }
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getEnglishName() {
        return englishName;
    }

    public List<String> getTargets() {
        return targets;
    }
}
