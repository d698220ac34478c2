package uitag;

/**
 * Tags marking web-menu entries that carry a special look (e.g. a badge).
 */
public final class UiTags {
    public static final String SEND_TEXT_TO_PC_TAG = "send_text_to_pc";
    public static final String TRANSLATE_TAG = "translate";

    private UiTags() {
    }
}
